/*
 * Logs this app out when the system broadcasts that the stored account was removed. onReceive
 * checks the broadcast and loads stored login info, then logoutIfAccountRemoved matches the
 * removed user id against it. An asynchronous login check then decides whether to clear state.
 * Local logout runs in the login callback, while call teardown and exiting or clearing data run on
 * an executor thread.
 */
package com.huawei.remoteassistant.contact.hwaccount;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.remoteassistant.agreement.AgreementModel;
import com.huawei.remoteassistant.call.CallManager;
import com.huawei.remoteassistant.system.SystemManager;
import com.huawei.secure.android.common.encrypt.hash.HMACSHA256;
import com.huawei.secure.android.common.encrypt.hash.SHA;

import unnamed.LoginCallback;
import unnamed.HwAccountManager;
import unnamed.ExecutorProvider;
import unnamed.UserInfoStore;
import unnamed.NetworkUtils2;
import unnamed.DeviceLoginManager;
import unnamed.AccountManager;
import unnamed.AccountLogout;
import unnamed.AppContext;
import unnamed.IntentBundleHelper;
import unnamed.Logger2;

public class AccountReceiver extends BroadcastReceiver {
    /**
     * Set in onReceive and read later by the background task to test whether the app is in the
     * foreground.
     */
    private Context appContext = null;

    private UserInfoStore accountStore = UserInfoStore.getInstance();

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger2.trace("AccountReceiver", "-------------------------------logoutHwIDByUserID---onReceive -------");

        if (context == null || intent == null || intent.getAction() == null) {
            Logger2.trace("AccountReceiver", "no context or intent");
            return;
        }
        // Stored login info must be loaded first, because logoutIfAccountRemoved compares user ids
        // against it.
        this.appContext = context;
        accountStore.loadLoginInfo(context);

        // Only the account removal action is handled; every other action is logged and dropped.
        if ("com.huawei.hwid.ACTION_REMOVE_ACCOUNT".equals(intent.getAction())) {
            logoutIfAccountRemoved(context, intent);
        } else {
            Logger2.trace("AccountReceiver", "the account was not same with the system");
        }
        Logger2.debug("AccountReceiver", "receive account removed broadcast, userId :");
    }

    private void logoutIfAccountRemoved(final Context context, Intent intent) {
        // A missing or empty userId extra ends processing with no logout.
        String userIds = IntentBundleHelper.getStringExtra(intent, "userId");
        if (userIds != null && !TextUtils.isEmpty(userIds)) {
            // The id matches if its HMAC-SHA256 keyed with the literal userId equals the stored
            // getUserIdSha value, or if its SHA-256 equals the SHA-256 of getUserIdShaNew, which
            // amounts to the raw id equalling that stored value.
            if (HMACSHA256.hmacSHA256Encrypt(userIds, "userId").equals(accountStore.getUserIdSha())
                    || SHA.sha256Encrypt(userIds).equals(SHA.sha256Encrypt(accountStore.getUserIdShaNew()))) {
                // A matching broadcast alone does not log out: everything below runs only if this
                // check reports that no account is logged in.
                HwAccountManager.getInstance().checkHwAccountLogin(
                        AppContext.getInstance().getContext().getApplicationContext(), new LoginCallback() {
                            @Override
                            public void onResult(boolean hasLogin) {
                                Logger2.info("AccountReceiver",  "  hasLogin: " + hasLogin);
                                if (hasLogin) {
                                    Logger2.trace("AccountReceiver", "still has account onlogin,ingore this receiver");
                                    return;
                                } else {
                                    Logger2.trace("AccountReceiver", "hasLoginAccount falsefalsefalsefalse");

                                    // Local login and agreement state are reset before the server
                                    // logout, whether or not an auth query is available.
                                    DeviceLoginManager.getInstance().logout();
                                    AgreementModel.getInstance().resetAgreementState();
                                    Logger2.info("AccountReceiver", "the account wa deleted in the system , will logout in remoteass");
                                    Logger2.trace("AccountReceiver", "getAuthToken isEmpty = " + accountStore.buildAuthQuery().isEmpty());
                                    // The server logout is sent only when buildAuthQuery returns a
                                    // non-empty value; the query is rebuilt for each use.
                                    if (!accountStore.buildAuthQuery().isEmpty()) {
                                        AccountLogout.logoutAccount(accountStore.buildAuthQuery(),
                                                accountStore.getDeviceId(), false);
                                    }

                                    // Call teardown and app exit move to the executor, off the
                                    // thread that delivered the login callback.
                                    ExecutorProvider.getExecutor().execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            // When AccountManager is not idle, the video call is
                                            // closed before any data is cleared.
                                            if (!AccountManager.getInstance().isIdle()) {
                                                CallManager.getInstance().closeVideoCall();
                                                Logger2.trace("AccountReceiver", "----------------------------------not idle");
                                            } else {
                                                Logger2.trace("AccountReceiver", "---------------------------------- idle");
                                            }
                                            // In the foreground, SystemManager is told of the
                                            // logout; in the background, background data is
                                            // cleared and the app exits.
                                            if (NetworkUtils2.isRunningForeground(appContext)) {
                                                Logger2.info("AccountReceiver", "isRunningForeground will clear data");
                                                SystemManager.getInstance().notifyLogout();
                                            } else {
                                                Logger2.info("AccountReceiver", "isRunningBackGround will clear data");
                                                NetworkUtils2.clearBackgroundData();
                                                Logger2.info("AccountReceiver", "will notifyObservers exitAppforSysAccountLogout ");
                                                // 退出app
                                                SystemManager.getInstance().exitAppForAccountLogout();
                                            }

                                        }
                                    });
                                }
                            }
                        })
                ;
            }
        }
    }
}
