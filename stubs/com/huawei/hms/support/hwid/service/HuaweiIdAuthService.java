package com.huawei.hms.support.hwid.service;

import android.content.Intent;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

import standin.DeviceAccount;
import unnamed.Task;
import unnamed.TaskCompleter;

/**
 * Stand-in for the HMS account kit's sign-in service: it signs in the device's account
 * (standin.DeviceAccount). With none signed in it fails with status 2001, which the app answers by
 * asking for an interactive sign-in; this device has no sign-in screen, so there is no intent.
 */
public class HuaweiIdAuthService {
    public static final int SIGN_IN_NEEDED = 2001;

    public Task<AuthHuaweiId> silentSignIn() {
        final TaskCompleter<AuthHuaweiId> completer = new TaskCompleter<>();
        DeviceAccount.answer(new Runnable() {
            @Override
            public void run() {
                signIn(completer);
            }
        });
        return completer.getTask();
    }

    /**
     * Completes the task with the signed-in account, or fails it when no account is signed in.
     */
    public void signIn(TaskCompleter<AuthHuaweiId> completer) {
        DeviceAccount account = DeviceAccount.get();
        if (account == null) {
            completer.setException(new ApiException(new Status(SIGN_IN_NEEDED, "no account signed in")));
        } else {
            completer.setResult(new AuthHuaweiId(account.serviceToken));
        }
    }

    public Intent getSignInIntent() {
        return null;
    }
}
