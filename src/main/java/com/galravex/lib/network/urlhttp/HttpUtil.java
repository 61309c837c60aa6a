/*
 * Collects stateless static helpers for building and judging HTTP requests: argument checks,
 * header and query assembly, time conversion, the success range, and copying objects through Java
 * serialization. No method keeps anything between calls, and the only data changed is the header
 * map or the new objects a call is handed or builds.
 */
package com.galravex.lib.network.urlhttp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class HttpUtil {

    public static void checkThrowNullPointException(Object object, String message) {
        if (object == null) {
            throwNullPointException(message);
        }
    }

    public static void throwNullPointException(String message) {
        throw new NullPointerException(message);
    }

    public static boolean isEmpty(String string) {
        return string == null || string.length() == 0;
    }

    /**
     * A set replaces the key's values; an add appends one.
     */
    public static void saveHeader(Map<String, List<String>> headers, String key, String value, boolean isSet) {
        List<String> values = headers.get(key);
        // For example, adding A=1 and then A=2 gives [1, 2], and setting A=3 afterwards gives [3].
        // A key seen for the first time gets a new list either way.
        if (isSet || values == null) {
            values = new ArrayList<>();
            headers.put(key, values);
        }
        values.add(value);
    }

    public static int toMillis(int time, TimeUnit timeUnit) {
        // The long result is narrowed to int, so anything above 2,147,483,647 ms wraps. For
        // example, 30 days is 2,592,000,000 ms and comes back as -1,702,967,296.
        return (int) timeUnit.toMillis(time);
    }

    public static boolean isSucceedRequestWithCode(int code) {
        return code >= 200 && code < 300;
    }

    /**
     * Values are url-encoded; the url comes back alone when there are no params.
     */
    public static String appendUrlAndParams(String url, Map<String, Object> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder builder = new StringBuilder(url);
        if (!url.contains("?")) {
            builder.append('?');
        } else if (!url.endsWith("?") && !url.endsWith("&")) {
            builder.append('&');
        }
        try {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Only values are url-encoded, so a space in a value becomes +, while keys are
                // appended exactly as given.
                builder.append(entry.getKey()).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8")).append('&');
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run.
            throw new IllegalStateException(e);
        }
        // This drops the & left after the last pair. The map is non-empty here, so at least one
        // pair was written.
        builder.setLength(builder.length() - 1);
        return builder.toString();
    }

    /**
     * A deep copy through serialization, so the copy shares no mutable part with the original.
     */
    public static Object deepClone(Object object) {
        // The object and everything it references must be Serializable. Otherwise the
        // NotSerializableException, an IOException, comes back wrapped in an
        // IllegalStateException.
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(object);
            }
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
                return in.readObject();
            }
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
