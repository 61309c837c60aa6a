/*
 * Notifies a call's start, end or failure, and Factory creates one listener per Call.
 */
package com.galravex.lib.network.urlhttp;

public interface EventListener {
    void callStart(Call call);

    void callEnd(Call call);

    void callFailed(Call call, Throwable throwable);

    interface Factory {
        EventListener create(Call call);
    }
}
