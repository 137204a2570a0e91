package com.huawei.cloudservice;

import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;

import com.huawei.hwid.core.datatype.UserInfo;

import standin.DeviceAccount;

/**
 * Stand-in for the older account SDK's account: the device's signed-in account
 * (standin.DeviceAccount), its login info, its profile (no head picture) and its logout.
 */
public class CloudAccount {
    static final String OWN_ACCOUNT_TYPE = "0";

    private final Context context;

    private final DeviceAccount account;

    CloudAccount(Context context, DeviceAccount account) {
        this.context = context;
        this.account = account;
    }

    public Bundle getAccountInfo() {
        Bundle info = new Bundle();
        info.putString("userId", account.userId);
        info.putString("accountName", account.displayName);
        info.putString("serviceToken", account.serviceToken);
        info.putInt("siteId", account.siteId);
        info.putString("accountType", OWN_ACCOUNT_TYPE);
        info.putString("deviceId", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        return info;
    }

    public void getUserInfo(Context context, String requestType, final CloudRequestHandler handler) {
        DeviceAccount.answer(new Runnable() {
            @Override
            public void run() {
                if (DeviceAccount.get(account.userId) == null) {
                    handler.onError(CloudAccountManager.notSignedIn());
                    return;
                }
                Bundle data = new Bundle();
                data.putParcelable("userInfo", new UserInfo(null));
                handler.onFinish(data);
            }
        });
    }

    public static CloudAccount getCloudAccountByUserID(Context context, String userId) {
        DeviceAccount account = DeviceAccount.get(userId);
        return account == null ? null : new CloudAccount(context.getApplicationContext(), account);
    }

    public static void clearAccountData(Context context) {
        DeviceAccount.signOut();
    }

    /**
     * The account service is this stand-in, so it is always there.
     */
    public static boolean checkIsInstallHuaweiAccount(Context context) {
        return true;
    }

    public static void logoutHwIDByUserID(Context context, final String userId, final CloudRequestHandler handler,
            final Bundle data) {
        DeviceAccount.answer(new Runnable() {
            @Override
            public void run() {
                if (DeviceAccount.get(userId) == null) {
                    handler.onError(CloudAccountManager.notSignedIn());
                } else {
                    DeviceAccount.signOut();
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
