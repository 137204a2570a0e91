package com.huawei.hms.framework.network.grs;

/**
 * Stand-in for the GRS lookup callback.
 */
public interface IQueryUrlCallBack {
    void onCallBackSuccess(String url);

    void onCallBackFail(int code);
}
