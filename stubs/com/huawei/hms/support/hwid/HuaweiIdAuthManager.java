package com.huawei.hms.support.hwid;

import android.content.Context;
import android.content.Intent;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;

import unnamed.Task;
import unnamed.TaskCompleter;

/**
 * Stand-in for the HMS account kit's entry point: the sign-in service, and the reading of a
 * sign-in screen's reply (none means the sign-in was not completed).
 */
public final class HuaweiIdAuthManager {
    private HuaweiIdAuthManager() {
    }

    public static HuaweiIdAuthService getService(Context context, HuaweiIdAuthParams params) {
        return new HuaweiIdAuthService();
    }

    public static Task<AuthHuaweiId> parseAuthResultFromIntent(Intent data) {
        TaskCompleter<AuthHuaweiId> completer = new TaskCompleter<>();
        if (data == null) {
            completer.setException(new ApiException(
                    new Status(HuaweiIdAuthService.SIGN_IN_NEEDED, "sign-in not completed")));
        } else {
            new HuaweiIdAuthService().signIn(completer);
        }
        return completer.getTask();
    }
}
