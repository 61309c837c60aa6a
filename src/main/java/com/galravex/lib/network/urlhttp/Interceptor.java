/*
 * Defines one step of a request chain: intercept receives a Chain exposing the call and current
 * request, and returns a Response.
 */
package com.galravex.lib.network.urlhttp;

import java.io.IOException;

public interface Interceptor {
    Response intercept(Chain chain) throws IOException;

    interface Chain {
        Call call();

        Response proceed(Request request) throws IOException;

        Request request();
    }
}
