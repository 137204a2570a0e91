package com.huawei.cloudservice;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hwid.core.helper.handler.ErrorStatus;

import standin.DeviceAccount;

/**
 * Stand-in for the older account SDK's manager: it hands the app the device's signed-in account
 * (standin.DeviceAccount) and answers error 3001 when none is signed in. All answers come on the
 * main thread after the call has returned.
 */
public final class CloudAccountManager {
    public static final int NOT_SIGNED_IN = 3001;

    private CloudAccountManager() {
    }

    static ErrorStatus notSignedIn() {
        return new ErrorStatus(NOT_SIGNED_IN, "no account signed in");
    }

    public static void initial(Context context, Bundle config, final CloudRequestHandler handler) {
        DeviceAccount.answer(new Runnable() {
            @Override
            public void run() {
                handler.onFinish(new Bundle());
            }
        });
    }

    /**
     * The only accounts the stand-in has are its own kind.
     */
    public static boolean isThirdAccount(String accountType) {
        return !CloudAccount.OWN_ACCOUNT_TYPE.equals(accountType);
    }

    public static CloudAccount getCloudAccountByUserId(Context context, String userId) {
        return CloudAccount.getCloudAccountByUserID(context, userId);
    }

    public static void getAccountsByType(final Context context, String packageName, Bundle config,
            final LoginHandler handler) {
        DeviceAccount.answer(new Runnable() {
            @Override
            public void run() {
                DeviceAccount account = DeviceAccount.get();
                if (account == null) {
                    handler.onError(notSignedIn());
                } else {
                    handler.onLogin(new CloudAccount[] {new CloudAccount(context.getApplicationContext(), account)}, 0);
                }
            }
        });
    }

    /**
     * The account's password is checked by the account service itself; here the check passes for
     * the signed-in account.
     */
    public static void checkHwIdPassword(Context context, final String userId, boolean flag,
            final CloudRequestHandler handler, Bundle config) {
        DeviceAccount.answer(new Runnable() {
            @Override
            public void run() {
                if (DeviceAccount.get(userId) == null) {
                    handler.onError(notSignedIn());
                } else {
                    Bundle data = new Bundle();
                    data.putString("userId", userId);
                    handler.onFinish(data);
                }
            }
        });
    }

    /**
     * The stand-in registers no receivers, so there is nothing to release.
     */
    public static void release(Context context, Bundle config) {
    }
}
