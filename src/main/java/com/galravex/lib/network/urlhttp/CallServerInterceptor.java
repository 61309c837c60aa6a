/*
 * Performs the exchange for a chain's request. The url, method, timeouts and every header value go
 * onto a fresh HttpURLConnection, a body with a positive length is streamed out, and the status,
 * message and full reply text are copied into a new Response. Parameters that have no bytes yet
 * are converted once, and the bytes are kept on the RequestBody. The shared isOpenLog flag decides
 * whether the request and reply are logged under URLHttpClient, and the connection is disconnected
 * on every exit, exceptions included.
 */
package com.galravex.lib.network.urlhttp;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * The last step of every chain: sends the request over HttpURLConnection and reads the reply.
 * A body built from parameters goes out as their JSON.
 */
public class CallServerInterceptor implements Interceptor {
    private static final String TAG = "URLHttpClient";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String url = request.httpUrl.url();
        // Opening does not connect yet, and every property below must be set before
        // getOutputStream or getResponseCode connects, because HttpURLConnection refuses such
        // changes afterwards.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(request.method);
            connection.setConnectTimeout(request.connectTimeOutMillis);
            connection.setReadTimeout(request.readTimeOutMillis);
            if (request.requestHeaders != null) {
                for (Map.Entry<String, List<String>> header : request.requestHeaders.entrySet()) {
                    // addRequestProperty keeps earlier values for the same key, so each value in
                    // the list reaches the connection.
                    for (String value : header.getValue()) {
                        connection.addRequestProperty(header.getKey(), value);
                    }
                }
            }
            RequestBody requestBody = request.requestBody;
            if (requestBody != null) {
                // The JSON bytes are stored on the body, so a body that passes through here a
                // second time skips the conversion.
                if (requestBody.bodyBytes == null && requestBody.paramsMap != null) {
                    try {
                        requestBody.bodyBytes = ObjectToJson.toJson(requestBody.paramsMap).getBytes(StandardCharsets.UTF_8);
                    } catch (Exception e) {
                        // Any conversion error is reported as an IOException, the one checked
                        // exception intercept declares.
                        throw new IOException("Params can not be converted to JSON", e);
                    }
                }
                connection.setRequestProperty("Content-Type", requestBody.contentType());
                long contentLength = requestBody.contentLength();
                // A length of 0 or below means no output stream is opened and nothing is written,
                // though the Content-Type header is still sent.
                if (contentLength > 0) {
                    connection.setDoOutput(true);
                    // Fixed-length mode sends Content-Length up front and streams without
                    // buffering the whole body. The bytes written must then match contentLength
                    // exactly, or the connection fails.
                    connection.setFixedLengthStreamingMode(contentLength);
                    try (OutputStream outputStream = connection.getOutputStream()) {
                        requestBody.writeOrGetBody(outputStream, true);
                    }
                }
            }
            if (HttpConstant.isOpenLog) {
                Log.d(TAG, request.method + " " + url + " headers:" + request.requestHeaders
                        + (requestBody == null ? "" : " body:" + requestBody.bodyString()));
            }

            Response response = new Response();
            response.code = connection.getResponseCode();
            response.responseMessage = connection.getResponseMessage();
            // For 400 and above, getInputStream throws, so the error stream is read instead. It
            // can be null when the server sent no body, and then body stays null.
            InputStream inputStream = response.code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (inputStream != null) {
                try (InputStream in = inputStream) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    // The reply is read in 4096-byte chunks until read returns -1.
                    for (int read; (read = in.read(buffer)) != -1; ) {
                        bytes.write(buffer, 0, read);
                    }
                    // The bytes are decoded as UTF-8 whatever charset the reply's Content-Type
                    // names.
                    response.body = bytes.toString("UTF-8");
                }
            }
            if (HttpConstant.isOpenLog) {
                Log.d(TAG, url + " -> " + response.code + " " + response.responseMessage + " " + response.body);
            }
            return response;
        } finally {
            connection.disconnect();
        }
    }
}
