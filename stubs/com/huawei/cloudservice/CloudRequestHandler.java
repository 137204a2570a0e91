package com.huawei.cloudservice;

import android.os.Bundle;

import com.huawei.hwid.core.helper.handler.ErrorStatus;

/**
 * Stand-in for the account SDK's request callback.
 */
public interface CloudRequestHandler {
    void onError(ErrorStatus error);

    void onFinish(Bundle data);
}
