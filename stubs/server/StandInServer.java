/*
 * STAND-IN for the SDK's own backend and its statistics log store, serving this machine only.
 * Run: java stubs/server/StandInServer.java PORT
 * - POST /logstores/<store>/shards/lb, or the same under /aliyun/: the log is kept, printed and
 *   answered with success.
 * - POST /security/sceneDataCheck: answered with a ResponseBean JSON whose data lists the fields
 *   that it received.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every request passes through one synchronized handler, so the kept logs list is touched by one
 * thread at a time. The scene check lists each quoted word key followed by a colon, nested keys
 * included, and any other path or method gets 404.
 */
public class StandInServer {
    private static final Pattern LOG_STORE = Pattern.compile("(/aliyun)?/logstores/[^/]+/shards/lb");
    private static final Pattern KEY = Pattern.compile("(?<!\\\\)\"(\\w+)\":");
    private static final List<String> logs = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", StandInServer::handle);
        server.start();
        System.out.println("stand-in server listening on http://127.0.0.1:" + port);
    }

    private static synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        boolean post = "POST".equals(exchange.getRequestMethod());
        int code = 200;
        String reply;
        if (post && LOG_STORE.matcher(path).matches()) {
            logs.add(body);
            reply = "{\"code\":200,\"msg\":\"log " + logs.size() + " kept\"}";
        } else if (post && path.equals("/security/sceneDataCheck")) {
            List<String> keys = new ArrayList<>();
            for (Matcher matcher = KEY.matcher(body); matcher.find(); ) {
                keys.add("\"" + matcher.group(1) + "\"");
            }
            reply = "{\"code\":200,\"msg\":\"checked " + keys.size() + " fields\",\"data\":[" + String.join(",", keys) + "]}";
        } else {
            code = 404;
            reply = "{\"code\":404,\"msg\":\"no such path\"}";
        }
        System.out.println(exchange.getRequestMethod() + " " + path + " " + body + "\n  -> " + code + " " + reply);
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
