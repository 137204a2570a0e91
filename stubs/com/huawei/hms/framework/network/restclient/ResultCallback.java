package com.huawei.hms.framework.network.restclient;

/**
 * Stand-in for the network kit's asynchronous call callback: a response (of any HTTP code), or
 * the failure that kept one from coming.
 */
public interface ResultCallback<T> {
    void onResponse(Response<T> response);

    void onFailure(Throwable throwable);
}
