package com.galravex.lib.network.urlhttp;

public class HttpConstant {
    /**
     * Set by every URLHttpClient that is built; CallServerInterceptor logs while it is true.
     */
    public static boolean isOpenLog = false;
}
