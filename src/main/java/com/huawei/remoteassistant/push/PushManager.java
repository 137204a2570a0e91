/*
 * A process-wide singleton that stores the push token and turns incoming push payloads into call
 * logins. A token passed to receiveDeviceToken is encrypted into the "ra_push_config" preferences.
 * Unless "need_push" is false, it is also sent to the connection API from a retrying thread.
 * receivePushInfo parses a JSON payload and acts only on type 4: it holds a 20-second wake lock,
 * checks for a stored user id and the login state, and hands the call to CallManager for an XMPP
 * login. The handoff happens only when the payload's responder matches the user.
 */
package com.huawei.remoteassistant.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.huawei.phoneplus.xmpp.conn.ConnectionApiFactory;
import com.huawei.phoneplus.xmpp.conn.IConnectionApi;
import com.huawei.remoteassistant.call.CallManager;
import com.huawei.remoteassistant.system.HiAnalyticsManager;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppContext;
import unnamed.Logger2;
import unnamed.LoginChecker;
import unnamed.TextCodec;
import unnamed.UserInfoStore;
import unnamed.WakeLockManager;

public class PushManager {
    /**
     * Stored next to the token. True means the token is in the CBC format; a missing flag marks
     * the legacy format, which getDeviceToken converts on its next read.
     */
    private static final String PREF_TOKEN_CBC = "token_cbc";
    private static PushManager instance;
    /**
     * Set on each loginForPush to the application context, so no activity context is kept.
     */
    private Context appContext;

    /**
     * Makes up to six enablePush attempts (i = 0..5) and sleeps 3 s after each failure. In the
     * worst case it gives up silently after about 18 s of sleeping. The first success ends the
     * task.
     */
    private static class EnablePushTask implements Runnable {
        private String deviceToken;

        public EnablePushTask(String deviceToken) {
            this.deviceToken = deviceToken;
        }

        public void run() {
            Logger2.debug("PushManager", "TaskRunnable");
            // retry enabling push, waiting between failed attempts
            for (int i = 0; i <= 5; i++) {
                IConnectionApi connection = ConnectionApiFactory.getApi();
                try {
                    connection.enablePush(this.deviceToken, "com.huawei.remoteassistant");
                    return;
                } catch (Exception e) {
                    Logger2.error("PushManager", "enablePush error");
                    try {
                        Thread.sleep(3000);
                    } catch (Exception e2) {
                        Logger2.error("PushManager", "enablePush thread sleep error");
                    }
                }
            }
        }
    }

    /**
     * The synchronized method and the inner block both lock PushManager.class. The instance is
     * created lazily on the first call and then reused.
     */
    public static synchronized PushManager getInstance() {
        PushManager pushManager;
        synchronized (PushManager.class) {
            if (instance == null) {
                instance = new PushManager();
            }
            pushManager = instance;
        }
        return pushManager;
    }

    private void startEnablePush(String deviceToken) {
        EnablePushTask task = new EnablePushTask(deviceToken);
        Logger2.debug("PushManager", "enablePush");
        // Each call starts a new thread, so two quick token deliveries run two independent retry
        // loops.
        new Thread(task, "Retry-SendDeviceToken").start();
    }

    private synchronized void enablePushIfNeeded(String deviceToken) {
        if (isNeedPush()) {
            startEnablePush(deviceToken);
        }
    }

    /**
     * A null token is ignored. If encryption yields an empty string, nothing is written and any
     * earlier token stays. The token and its CBC flag are written in one commit, so they stay
     * consistent for getDeviceToken.
     */
    private void saveDeviceToken(String deviceToken) {
        Logger2.debug("PushManager", "resetDeviceToken");
        Context context = AppContext.getInstance().getContext();
        if (deviceToken != null) {
            SharedPreferences pref = context.getSharedPreferences("ra_push_config", 0);
            if (pref == null) {
                Logger2.error("PushManager", "resetDeviceToken error, pref == null");
                return;
            }
            String encryptedToken = TextCodec.encryptCbc(deviceToken);
            if (!TextUtils.isEmpty(encryptedToken)) {
                pref.edit().putString("token", encryptedToken).putBoolean(PREF_TOKEN_CBC, true).commit();
            }
        }
    }

    public void receivePushInfo(String msg) {
        Logger2.error("PushManager", "receivePushInfo");
        if (TextUtils.isEmpty(msg)) {
            Logger2.error("PushManager", HiAnalyticsManager.reportLog("receivePushInfo", "receivePushInfo:msg or token is empty."));
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(msg);
            // getInt throws JSONException when "type" is missing or not numeric; the outer catch
            // logs it and drops the message.
            int pushType = jsonObject.getInt("type");
            Logger2.info("PushManager", HiAnalyticsManager.reportLog("receivePushInfo", "receivePushInfo:pushType=%s", Integer.valueOf(pushType)));
            // only push type 4 is handled
            if (pushType != 4) {
                return;
            }
            try {
                Logger2.error("PushManager", "先保持cpu20S，阻止休眠");
                // The 20000 ms partial wake lock keeps the CPU awake while the login check and
                // login run; if acquiring it fails, the error is only logged.
                WakeLockManager.acquirePartialTime(AppContext.getInstance().getContext().getApplicationContext(), 20000);
            } catch (Exception e) {
                Logger2.error("PushManager", "acquirePartialTime error");
            }
            // getDeviceToken is evaluated here for its argument, and as a side effect it converts
            // a legacy-format token. The decision itself rests on the stored user id.
            if (checkLocalStateBeforeLogin(getDeviceToken())) {
                final JSONObject jsonObject2 = jsonObject;
                // unLogin is empty, so a push that arrives while logged out is dropped. The
                // effectively-final copy lets the anonymous callback reach the parsed payload.
                LoginChecker.checkLogin(AppContext.getInstance().getContext(), UserInfoStore.getInstance().getUserId(), new LoginChecker.Callback() {
                    public void unLogin() {
                    }

                    public void isLogined() {
                        PushManager.this.dispatchIncomingPushCall(jsonObject2);
                    }
                });
            }
        } catch (JSONException e2) {
            Logger2.error("PushManager", "JSONException");
        }
    }

    /**
     * Synchronized on the instance, so saving the token and deciding whether to enable push happen
     * together with respect to other callers.
     */
    public synchronized void receiveDeviceToken(String deviceToken) {
        Logger2.debug("PushManager", "receiveDeviceToken");
        if (deviceToken != null) {
            saveDeviceToken(deviceToken);
            enablePushIfNeeded(deviceToken);
        }
    }

    /**
     * Reloads the login info from storage before reading the user id. It returns true only for a
     * non-empty id; for example, an empty id returns false and receivePushInfo stops there.
     */
    private boolean checkLocalStateBeforeLogin(String localUpToken) {
        boolean z = false;
        Logger2.error("PushManager", "begin checkLocalStateBeforeLoginXmpp");
        Context applicationContext = AppContext.getInstance().getContext().getApplicationContext();
        UserInfoStore.getInstance().loadLoginInfo(applicationContext);
        if (TextUtils.isEmpty(UserInfoStore.getInstance().getUserId())) {
            Logger2.notice("PushManager", "check Local up token is empty，begin deregisterToken");
        } else {
            z = true;
        }
        Logger2.error("PushManager", "end checkLocalStateBeforeLoginXmpp , ret = " + z);
        return z;
    }

    /**
     * Returns the decrypted token, or null when the preferences or the token are missing.
     */
    public String getDeviceToken() {
        String token;
        SharedPreferences pref = AppContext.getInstance().getContext().getSharedPreferences("ra_push_config", 0);
        if (pref == null) {
            Logger2.error("PushManager", "getDeviceToken error, pref == null");
            return null;
        }
        String encryptedToken = pref.getString("token", null);
        if (encryptedToken != null) {
            if (pref.getBoolean(PREF_TOKEN_CBC, false)) {
                token = TextCodec.decryptCbc(encryptedToken);
            } else {
                // migrate a token stored in the old format
                token = TextCodec.decryptLegacy(encryptedToken);
                // Re-encrypting and setting the flag in one commit means the next read takes the
                // CBC branch.
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("token", TextCodec.encryptCbc(token));
                editor.putBoolean(PREF_TOKEN_CBC, true);
                editor.commit();
            }
            return token;
        }
        Logger2.error("PushManager", "getDeviceToken error, token == null");
        return null;
    }

    /**
     * Defaults to true when the key is absent or the preferences are null, so push is enabled
     * unless it was explicitly turned off.
     */
    public boolean isNeedPush() {
        Logger2.error("PushManager", "isNeedPush");
        SharedPreferences pref = AppContext.getInstance().getContext().getSharedPreferences("ra_push_config", 0);
        if (pref != null) {
            return pref.getBoolean("need_push", true);
        }
        Logger2.error("PushManager", "isNeedPush error, pref == null");
        return true;
    }

    /**
     * All five keys are required; a missing key throws JSONException, which is logged, and the
     * call is dropped.
     */
    private void dispatchIncomingPushCall(JSONObject jsonObj) {
        Logger2.error("PushManager", "dispatchIncomingPushCall");
        try {
            String initiator = jsonObj.getString("initiator");
            String responder = jsonObj.getString("responder");
            String sid = jsonObj.getString("sid");
            String callTime = jsonObj.getString("callTime");
            int type = jsonObj.getInt("type");
            // The local part of the responder is compared with the user id: for "12345@host",
            // "12345" must equal the stored id. On a mismatch, the call was addressed to another
            // user, so it is reported and ignored.
            if (!responder.split("@")[0].equals(UserInfoStore.getInstance().getUserId())) {
                HiAnalyticsManager.reportLog("PushManager", "[dispatchIncomingPushCall]，A拨打到B的电话发送到C了");
                return;
            }
            PushInfo callInfo = new PushInfo(initiator, responder, sid, callTime, type);
            loginForPush(callInfo);
        } catch (JSONException e) {
            Logger2.error("PushManager", "[dispatchIncomingPushCall] parse push msg error");
        }
    }

    private void loginForPush(PushInfo callInfo) {
        Logger2.error("PushManager", "begin login for push");
        this.appContext = AppContext.getInstance().getContext().getApplicationContext();
        CallManager.getInstance().loginXmppForPush(this.appContext, callInfo);
        Logger2.error("PushManager", "end login for push");
    }
}
