package com.galravex.lib.network.urlhttp;

/**
 * One run of a Request: asynchronous on the client's pool, or blocking on the calling thread.
 */
public abstract class Call {
    protected abstract void enqueue(CallBack callBack);

    protected abstract Response execute();

    public abstract EventListener getEventListener();

    public abstract Request getRequest();
}
