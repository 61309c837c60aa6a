package com.galravex.lib.network.urlhttp;

/**
 * Runs on the main thread: onResponse for a 2xx code, onFailure otherwise.
 */
public interface CallBack {
    void onResponse(Response response);

    void onFailure(int code, String message, Throwable throwable);
}
