package com.huawei.hms.framework.network.restclient;

import okhttp3.Headers;

/**
 * Stand-in for the network kit's response: HTTP code, headers, and the body read by the converter
 * (only for a 2xx code).
 */
public class Response<T> {
    private final int code;

    private final Headers headers;

    private final T body;

    Response(int code, Headers headers, T body) {
        this.code = code;
        this.headers = headers;
        this.body = body;
    }

    public boolean isOK() {
        return code >= 200 && code < 300;
    }

    public int getCode() {
        return code;
    }

    public Headers getHeaders() {
        return headers;
    }

    public T getBody() {
        return body;
    }
}
