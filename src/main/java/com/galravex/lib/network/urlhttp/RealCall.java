/*
 * Runs one Request, either on the calling thread or on the client's connection pool. It builds an
 * interceptor chain from the client's interceptors, followed by a CallServerInterceptor, and
 * reports start, end or failure to an optional EventListener. An IOException is turned into a
 * Response that carries the exception. Asynchronous results are posted to the callback through the
 * client's main-looper Handler.
 */
package com.galravex.lib.network.urlhttp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class RealCall extends Call {
    private final Request request;
    private EventListener eventListener;

    protected RealCall(Request request) {
        this.request = request;
        // Each call gets its own listener from the factory; the listener stays null when the
        // client has no factory, and every listener hook then does nothing.
        EventListener.Factory factory = request.httpClient.eventListenerFactory;
        if (factory != null) {
            eventListener = factory.create(this);
        }
    }

    private void callEndOrFailed(Response response) {
        if (eventListener == null) {
            return;
        }
        // Whether the call counts as ended or failed depends only on HttpUtil's judgment of the
        // status code. A failure hands the listener the response's throwable.
        if (HttpUtil.isSucceedRequestWithCode(response.code)) {
            eventListener.callEnd(this);
        } else {
            eventListener.callFailed(this, response.throwable);
        }
    }

    private void callStart() {
        if (eventListener != null) {
            eventListener.callStart(this);
        }
    }

    private Response getResponseWithInterceptorChain() throws IOException {
        List<Interceptor> interceptors = new ArrayList<>();
        List<Interceptor> interceptorList = request.httpClient.interceptors;
        if (interceptorList != null) {
            interceptors.addAll(interceptorList);
        }
        // Added last, so user interceptors run first, in the order they were registered.
        interceptors.add(new CallServerInterceptor());
        // Index 0 means the first proceed call invokes the first interceptor in the list.
        Interceptor.Chain chain = new RealInterceptorChain(
                this,
                request,
                interceptors,
                0
        );
        return chain.proceed(request);
    }

    private void mainThreadCallBack(
            final URLHttpClient httpClient,
            final Response response,
            final CallBack callBack
    ) {
        // Runs on the main looper; if the callback is null the result is discarded.
        httpClient.handler.post(() -> {
            if (callBack != null) {
                if (HttpUtil.isSucceedRequestWithCode(response.code)) {
                    callBack.onResponse(response);
                } else {
                    callBack.onFailure(response.code, response.responseMessage, response.throwable);
                }
            }
        });
    }

    @Override
    protected void enqueue(final CallBack callBack) {
        // callStart fires on the caller's thread before the work is queued.
        callStart();
        request.httpClient.connectionPool.execute(() -> {
            // Pre-created so the failure path has an object in which to store the exception; on
            // success it is replaced by the chain's result.
            Response response = new Response();
            try {
                response = getResponseWithInterceptorChain();
            } catch (IOException e) {
                e.printStackTrace();
                response.throwable = e;
            }
            // The listener is notified on the pool thread before the callback is posted to the
            // main thread.
            callEndOrFailed(response);
            mainThreadCallBack(request.httpClient, response, callBack);
        });
    }

    @Override
    protected Response execute() {
        callStart();
        Response response = new Response();
        try {
            response = getResponseWithInterceptorChain();
        } catch (IOException e) {
            e.printStackTrace();
            response.throwable = e;
        }
        callEndOrFailed(response);
        return response;
    }

    @Override
    public EventListener getEventListener() {
        return eventListener;
    }

    @Override
    public Request getRequest() {
        return request;
    }
}
