/*
 * Holds shared settings and the executor used to run Requests: default timeouts, default headers,
 * interceptors, an event listener factory, a request id counter and a main-looper Handler. execute
 * runs a request on the caller's thread. enqueue creates the ConnectionPool on first use and then
 * hands the request over. release shuts the pool down and clears the headers and interceptors, and
 * a later enqueue creates a fresh pool.
 */
package com.galravex.lib.network.urlhttp;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class URLHttpClient {
    /**
     * RealCall uses this Handler to deliver asynchronous callbacks on the main thread.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Null until the first enqueue, and reset to null by release.
     */
    protected ConnectionPool connectionPool;
    protected int connectTimeOutMillis;
    protected int readTimeOutMillis;
    protected Map<String, List<String>> requestHeaders;
    protected List<Interceptor> interceptors;
    protected EventListener.Factory eventListenerFactory;
    /**
     * Each client has its own counter, so request ids are unique only within one client.
     */
    protected AtomicLong requestIdAtomic;


    private URLHttpClient(Builder builder) {
        connectTimeOutMillis = builder.connectTimeOutMillis;
        // An unset timeout of 0 becomes a default of 10000 ms, and requests fall back to this
        // value.
        if (connectTimeOutMillis == 0) {
            connectTimeOutMillis = 10000;
        }
        readTimeOutMillis = builder.readTimeOutMillis;
        if (readTimeOutMillis == 0) {
            readTimeOutMillis = 10000;
        }
        // HttpConstant.isOpenLog is a static flag, so the client built most recently sets logging
        // for every client.
        HttpConstant.isOpenLog = builder.isOpenLog;

        // The builder's map and list are taken by reference, so a builder reused after build
        // shares them with this client.
        requestHeaders = builder.requestHeaders;
        interceptors = builder.interceptors;
        eventListenerFactory = builder.eventListenerFactory;
        requestIdAtomic = new AtomicLong();
    }

    public void enqueue(Request request, CallBack callBack) {
        HttpUtil.checkThrowNullPointException(request, "Request is null");
        if (connectionPool == null) {
            connectionPool = new ConnectionPool();
        }
        request.enqueue(this, callBack);
    }

    public Response execute(Request request) {
        HttpUtil.checkThrowNullPointException(request, "Request is null");
        return request.execute(this);
    }

    public void release() {
        if (connectionPool != null) {
            connectionPool.shutDown();
            connectionPool = null;
        }
        // After release, mergeRequestHeader finds no client headers, and RealCall builds its chain
        // with only the CallServerInterceptor.
        if (requestHeaders != null) {
            requestHeaders.clear();
            requestHeaders = null;
        }
        if (interceptors != null) {
            interceptors.clear();
            interceptors = null;
        }
    }


    public static class Builder {
        private int connectTimeOutMillis = 0;
        private int readTimeOutMillis = 0;
        private boolean isOpenLog = false;
        private EventListener.Factory eventListenerFactory;
        private Map<String, List<String>> requestHeaders;
        private List<Interceptor> interceptors;


        /**
         * Validates the key and value and creates the map lazily; it must run before saveHeader
         * writes into requestHeaders.
         */
        private void checkHeaders(final String key, final String value){
            if (HttpUtil.isEmpty(key)) {
                HttpUtil.throwNullPointException("Header key is null or is empty");
            }
            HttpUtil.checkThrowNullPointException(value, "Header value is null");

            if (requestHeaders == null) {
                requestHeaders = new HashMap<>();
            }
        }

        public Builder addHeader(final String key, final String value) {
            checkHeaders(key, value);
            // Passes isSet false, whereas setHeader passes true; saveHeader decides how the two
            // flags treat existing values for the key.
            HttpUtil.saveHeader(requestHeaders, key, value, false);
            return this;
        }

        public Builder addInterceptor(final Interceptor interceptor) {
            HttpUtil.checkThrowNullPointException(interceptor, "Interceptor name is null");
            if (interceptors == null) {
                interceptors = new ArrayList<>();
            }
            interceptors.add(interceptor);
            return this;
        }

        public URLHttpClient build() {
            return new URLHttpClient(this);
        }

        public Builder connectTimeOut(int time) {
            connectTimeOutMillis = HttpUtil.toMillis(time, TimeUnit.MILLISECONDS);
            return this;
        }

        public Builder connectTimeOut(int time, TimeUnit timeUnit) {
            connectTimeOutMillis = HttpUtil.toMillis(time, timeUnit);
            return this;
        }

        public Builder eventListenerFactory(EventListener.Factory factory) {
            eventListenerFactory = factory;
            return this;
        }

        public Builder openLog(boolean isOpenLog) {
            this.isOpenLog = isOpenLog;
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

        public Builder setHeader(final String key, final String value) {
            checkHeaders(key, value);
            HttpUtil.saveHeader(requestHeaders, key, value, true);
            return this;
        }
    }
}
