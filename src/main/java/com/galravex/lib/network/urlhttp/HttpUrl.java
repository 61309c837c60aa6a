package com.galravex.lib.network.urlhttp;

import java.net.URI;

/**
 * A parsed url: scheme, host, port (-1 when the url names none), path and the query, kept as given.
 */
public class HttpUrl {
    private final String scheme;
    private final String host;
    private final int port;
    private final String path;
    private final String query;

    private HttpUrl(Builder builder) {
        scheme = builder.scheme;
        host = builder.host;
        port = builder.port;
        path = builder.path;
        query = builder.query;
    }

    public static HttpUrl toHttpUrl(String url) {
        URI uri = URI.create(url);
        // getPort gives -1 when the url names no port, and url() then leaves it out. getRawPath
        // keeps percent-escapes as written, and a null path is stored as empty by Builder.path.
        Builder builder = new Builder()
                .scheme(uri.getScheme())
                .host(uri.getHost())
                .port(uri.getPort())
                .path(uri.getRawPath());
        // Builder has no query method, so the field is set directly here. A url without a ? keeps
        // query null, and url() adds no ?.
        builder.query = uri.getRawQuery();
        return builder.build();
    }

    public String getScheme() {
        return scheme;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getPath() {
        return path;
    }

    public Builder newBuilder() {
        // Copies every part, query included, so calling build() on the result without changes
        // gives the same url().
        Builder builder = new Builder().scheme(scheme).host(host).port(port).path(path);
        builder.query = query;
        return builder;
    }

    /**
     * The whole url, query included.
     */
    public String url() {
        return scheme + "://" + host + (port == -1 ? "" : ":" + port) + path
                + (query == null ? "" : "?" + query);
    }

    public static class Builder {
        private String scheme;
        private String host;
        private int port = -1;
        private String path = "";
        private String query;

        public Builder scheme(String scheme) {
            this.scheme = scheme;
            return this;
        }

        public Builder host(String host) {
            this.host = host;
            return this;
        }

        public Builder port(int port) {
            this.port = port;
            return this;
        }

        public Builder path(String path) {
            this.path = path == null ? "" : path;
            return this;
        }

        public HttpUrl build() {
            return new HttpUrl(this);
        }
    }
}
