package com.huawei.cloudservice;

import com.huawei.hwid.core.helper.handler.ErrorStatus;

/**
 * Stand-in for the account SDK's login callback.
 */
public interface LoginHandler {
    void onError(ErrorStatus error);

    void onLogin(CloudAccount[] accounts, int index);

    void onLogout(CloudAccount[] accounts, int index);

    void onFinish(CloudAccount[] accounts);
}
