/*
 * Holds a POST body along with its content type. The body is given as a parameter map or as raw
 * bytes. writeOrGetBody sets contentLength from bodyBytes and writes those bytes only when asked
 * to. contentLength() and bodyString() derive their values lazily through that method. In this
 * class only bodyBytes feeds the length and the written output; paramsMap is only stored.
 */
package com.galravex.lib.network.urlhttp;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestBody {
    protected byte[] bodyBytes;
    protected Map<String, Object> paramsMap;
    /**
     * -1 means the length has not been computed yet; it stays -1 when there are no bytes.
     */
    protected long contentLength = -1;
    protected String bodyString;
    private String contentType;

    protected RequestBody(Builder builder) {
        contentType = builder.contentType;
        paramsMap = builder.paramsMap;
        bodyBytes = builder.bodyBytes;
    }


    /**
     * The decoded text is cached after the first call, and the result is null when there are no
     * bytes.
     */
    public String bodyString() {
        if (bodyBytes == null) {
            try {
                writeOrGetBody(null, false);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (bodyBytes != null && bodyString == null) {
            bodyString = new String(bodyBytes, StandardCharsets.UTF_8);
        }
        return bodyString;
    }

    protected long contentLength() throws IOException {
        if (contentLength == -1) {
            // With no bytes this recomputes on every call and keeps returning -1.
            writeOrGetBody(null, false);
        }
        return contentLength;
    }

    protected String contentType() {
        return contentType;
    }

    protected void writeOrGetBody(OutputStream outputStream, boolean isWrite) throws IOException {
        //检查是否存在bodyByte 存在就计算出长度
        if (bodyBytes != null) {
            contentLength = bodyBytes.length;
        }
        // An empty array records a length of 0 but writes nothing.
        if (isWrite && outputStream != null && bodyBytes != null && bodyBytes.length != 0) {
            outputStream.write(bodyBytes);
            outputStream.flush();
        }
    }


    public static class Builder {
        protected Map<String, Object> paramsMap;
        /**
         * This is the content type used when contentType(String) is never called.
         */
        private String contentType = "text/plain; charset=UTF-8";
        protected byte[] bodyBytes;

        public Builder addParameter(final String name, final Object value) {
            HttpUtil.checkThrowNullPointException(name, "Params name is null");
            HttpUtil.checkThrowNullPointException(value, "Params value is null");

            if (paramsMap == null) {
                // LinkedHashMap keeps parameters in insertion order. Adding a name a second time
                // replaces its value but keeps its original position.
                paramsMap = new LinkedHashMap<>();
            }
            paramsMap.put(name, value);
            return this;
        }

        public Builder addParameter(final Map<String, Object> params) {
            if (params == null || params.isEmpty()) {
                HttpUtil.throwNullPointException("Params is null or is empty");
            }

            if (paramsMap == null) {
                paramsMap = new LinkedHashMap<>();
            }
            paramsMap.putAll(params);
            return this;
        }

        public Builder addParameter(final byte[] bytes) {
            // The array is kept by reference, so changes the caller makes to it later show up in
            // the body.
            bodyBytes = bytes;
            return this;
        }

        public RequestBody build() {
            return new RequestBody(this);
        }

        public Builder contentType(final String contentType) {
            this.contentType = contentType;
            return this;
        }

    }
}
