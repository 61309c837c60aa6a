package com.galravex.lib.network.urlhttp;

/**
 * What came back from the server. After an I/O failure code stays 0 and throwable holds the error.
 */
public class Response {
    public int code;
    public String responseMessage;
    public String body;
    public Throwable throwable;
}
