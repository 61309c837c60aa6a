/*
 * Describes one HTTP request assembled by Builder. The constructor requires a URL, appends any
 * query parameters and defaults the method to GET. Execution goes through startCall, which binds
 * the client, takes a request id, fills in zero timeouts from the client and merges the headers,
 * then creates a RealCall. Headers are merged in a fixed order: the client's defaults first, then
 * this request's add and set entries, and finally the removals.
 */
package com.galravex.lib.network.urlhttp;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class Request {
    public String method;
    public RequestBody requestBody;
    public HttpUrl httpUrl;
    public int connectTimeOutMillis;
    public int readTimeOutMillis;
    /**
     * Stays null until mergeRequestHeader runs, and remains null if neither the client nor the
     * request supplies any headers.
     */
    public Map<String, List<String>> requestHeaders;
    protected URLHttpClient httpClient;
    protected long requestId;
    /**
     * Applied after the merge, so these keys also remove headers that came from the client.
     */
    private final List<String> removeHeaderKeys;
    private final List<HeaderInfo> headerInfoList;

    private Request(Builder builder) {
        String url = builder.url;
        if (HttpUtil.isEmpty(url)) {
            HttpUtil.throwNullPointException("Url is null");
        }
        // urlParams is set only by Builder.get(Map), yet it is appended whatever the final method
        // is. For example, get(params) followed by post(body) gives a POST whose URL still carries
        // the params.
        String urlStrings = HttpUtil.appendUrlAndParams(url, builder.urlParams);

        httpUrl = HttpUrl.toHttpUrl(urlStrings);

        connectTimeOutMillis = builder.connectTimeOutMillis;
        readTimeOutMillis = builder.readTimeOutMillis;

        method = builder.method;
        // The builder's method starts as null, so a builder that never calls get or post produces
        // a GET.
        if (HttpUtil.isEmpty(method)) {
            method = "GET";
        }
        headerInfoList = builder.headerInfoList;
        removeHeaderKeys = builder.removeHeaderKeys;
        requestBody = builder.requestBody;
    }

    private void checkConfig() {
        HttpUtil.checkThrowNullPointException(httpClient, "URLHttpClient is null");
        // Zero means "not set on the request". If the client was also built without a value, its
        // constructor already replaced zero with 10000, so the request ends up with 10000 ms.
        if (connectTimeOutMillis == 0) {
            connectTimeOutMillis = httpClient.connectTimeOutMillis;
        }

        if (readTimeOutMillis == 0) {
            readTimeOutMillis = httpClient.readTimeOutMillis;
        }
    }


    private void mergeRequestHeader() {
        if (httpClient != null && httpClient.requestHeaders != null && !httpClient.requestHeaders.isEmpty()) {
            // Starts from HttpUtil.deepClone of the client's headers instead of the client's map
            // itself, and the saveHeader and remove calls below write into this map.
            requestHeaders = (Map<String, List<String>>) HttpUtil.deepClone(httpClient.requestHeaders);
        }

        if (headerInfoList != null && !headerInfoList.isEmpty()) {
            if (requestHeaders == null) {
                requestHeaders = new HashMap<>();
            }
            // Entries are applied in the order the builder recorded them. isSet is true for
            // setHeader and false for addHeader, and saveHeader decides how each flag treats
            // existing values.
            for (HeaderInfo headerInfo : headerInfoList) {
                String key = headerInfo.getKey();
                String value = headerInfo.getValue();
                boolean isSet = headerInfo.isSet();
                HttpUtil.saveHeader(requestHeaders, key, value, isSet);
            }
        }

        if (requestHeaders != null && !requestHeaders.isEmpty() && removeHeaderKeys != null && !removeHeaderKeys.isEmpty()) {
            for (String key : removeHeaderKeys){
                requestHeaders.remove(key);
            }
        }
    }

    private Response startCall(URLHttpClient httpClient, CallBack callBack, boolean isAsync) {
        this.httpClient = httpClient;
        // The counter starts at 0, so a client's first request gets id 0 and its next gets 1.
        requestId = this.httpClient.requestIdAtomic.getAndIncrement();
        checkConfig();
        mergeRequestHeader();
        Call call = new RealCall(this);
        Response response;
        if (isAsync) {
            // For an asynchronous call there is no response to return, so the caller receives
            // null.
            call.enqueue(callBack);
            response = null;
        } else {
            response = call.execute();
        }
        return response;
    }

    protected void enqueue(URLHttpClient httpClient, CallBack callBack) {
        startCall(httpClient, callBack, true);
    }


    protected Response execute(URLHttpClient httpClient) {
        return startCall(httpClient, null, false);
    }


    public static class Builder {
        private String method;
        private RequestBody requestBody;
        private List<HeaderInfo> headerInfoList;
        private List<String> removeHeaderKeys;
        private String url;
        private Map<String, Object> urlParams;
        private int connectTimeOutMillis;
        private int readTimeOutMillis;

        /**
         * Invalid headers are rejected while the builder is in use: an empty key or a null value
         * throws at once.
         */
        private void saveHeaderInfo(String key, String value, boolean isSet) {
            if (HttpUtil.isEmpty(key)) {
                HttpUtil.throwNullPointException("Header key is null or is empty");
            }
            HttpUtil.checkThrowNullPointException(value, "Header value is null");

            if (headerInfoList == null) {
                headerInfoList = new ArrayList<>();
            }
            headerInfoList.add(new HeaderInfo(key, value, isSet));
        }


        public Builder addHeader(final String key, final String value) {
            saveHeaderInfo(key, value, false);
            return this;
        }

        /**
         * Each entry is forwarded to addHeader, so a single null value in the map throws partway
         * through and leaves the earlier entries recorded.
         */
        public Builder addHeader(final Map<String, String> headerMap) {
            if (headerMap != null && !headerMap.isEmpty()) {
                for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    addHeader(key, value);
                }
            }
            return this;
        }


        public Request build() {
            return new Request(this);
        }

        public Builder connectTimeOut(int time) {
            // This overload takes the value as milliseconds and converts it through the same path
            // as the TimeUnit overload.
            connectTimeOutMillis = HttpUtil.toMillis(time, TimeUnit.MILLISECONDS);
            return this;
        }

        public Builder connectTimeOut(int time, TimeUnit timeUnit) {
            connectTimeOutMillis = HttpUtil.toMillis(time, timeUnit);
            return this;
        }

        public Builder get() {
            method = "GET";
            return this;
        }

        public Builder get(final Map<String, Object> urlParams) {
            method = "GET";
            this.urlParams = urlParams;
            return this;
        }

        public Builder post(RequestBody requestBody) {
            method = "POST";
            this.requestBody = requestBody;
            return this;
        }

        public Builder readTimeOut(int time) {
            readTimeOutMillis = HttpUtil.toMillis(time, TimeUnit.MILLISECONDS);
            return this;
        }

        public Builder readTimeOut(int time, TimeUnit timeUnit) {
            readTimeOutMillis = HttpUtil.toMillis(time, timeUnit);
            return this;
        }

        public Builder removeHeader(String key) {
            // Unlike the header setters, an empty key is silently ignored instead of throwing.
            if (TextUtils.isEmpty(key)) {
                return this;
            }
            if (removeHeaderKeys == null) {
                removeHeaderKeys = new ArrayList<>();
            }
            removeHeaderKeys.add(key);
            return this;
        }

        public Builder setHeader(final String key, final String value) {
            saveHeaderInfo(key, value, true);
            return this;
        }

        public Builder setHeader(final Map<String, String> headerMap) {
            if (headerMap != null && !headerMap.isEmpty()) {
                for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    setHeader(key, value);
                }
            }
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }
    }
}
