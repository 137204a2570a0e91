/*
 * Callback receiving a request bean paired with its response bean.
 */
package com.huawei.updatesdk.sdk.service.storekit.bean;

public interface IStoreCallBack {
    void notifyResult(RequestBean requestBean, ResponseBean responseBean);

    void prePostResult(RequestBean requestBean, ResponseBean responseBean);
}
