/*
 * The constructor calls the subclass's initRestClient to set restClient, so it runs before
 * subclass field initialisers, and createService turns API interfaces into callable proxies.
 */
package com.huawei.remoteassistant.cms.channel;

import android.content.Context;

import com.huawei.hms.framework.network.restclient.RestClient;

public abstract class BaseRestClient {
    protected RestClient restClient;

    protected BaseRestClient(Context context) {
        initRestClient(context);
    }

    protected abstract void initRestClient(Context context);

    public <T> T createService(Class<T> service) {
        return restClient.create(service);
    }
}
