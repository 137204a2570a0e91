/*
 * Reacts to CMS-on, connectivity-change and logout broadcasts and moves the real work onto one
 * shared background HandlerThread. A CMS_ON broadcast sends its SessionInfo2 extra as message 1 to
 * startContactService. A connectivity change while the network is up posts message 2 three seconds
 * later; that message either builds a new request or falls back to ServiceUtil.init.
 * startContactService starts ContactMatchService only when the account returned by ContactSyncImpl
 * has this app's package name. CmsInitializer.init runs before any action is dispatched.
 */
package com.huawei.remoteassistant.cms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.huawei.remoteassistant.cms.base.CmsInitializer;
import com.huawei.remoteassistant.service.ContactMatchService;

import unnamed.ContactInfo;
import unnamed.ContactSyncImpl;
import unnamed.IntentBundleHelper;
import unnamed.Logger2;
import unnamed.NetworkUtils;
import unnamed.ServiceUtil;
import unnamed.SessionInfo2;

public class CMSEventReceiver extends BroadcastReceiver {
    /**
     * The thread is static, so every receiver instance shares it. The static block starts it
     * before any instance's Handler asks for its Looper.
     */
    private static HandlerThread handlerThread = new HandlerThread("CMSEventReceiver Handler");
    /**
     * Message 1 carries a SessionInfo2 in obj, and message 2 carries nothing. A failed cast is a
     * RuntimeException, so it is caught and logged.
     */
    private Handler handler = new Handler(handlerThread.getLooper()) {
        @Override
        public void handleMessage(Message msg) {
            try {
                SessionInfo2 taskInfo = (SessionInfo2) msg.obj;
                switch (msg.what) {
                    case 1:
                        Logger2.verbose("onreceive", "WHAT_CMS_ON");
                        CMSEventReceiver.this.startContactService(taskInfo);
                        return;
                    case 2:
                        Logger2.verbose("onreceive", "WHAT_CHANGE");
                        CMSEventReceiver.this.handleServiceChange();
                        return;
                    default:
                        return;
                }
            } catch (RuntimeException e) {
                Logger2.error(CMSEventReceiver.this.tag, "error msg.obj to taskInfo");
            }
        }
    };
    /**
     * Set in onReceive before any message is posted. Read later on the handler thread.
     */
    private Context context = null;
    private String tag = CMSEventReceiver.class.getSimpleName();

    static {
        handlerThread.start();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        if (intent.getAction() != null) {
            // The logout action is matched by suffix, not by equality.
            if (intent.getAction().endsWith("com.huawei.intent.action.logoutfromremoteassis")) {
                Logger2.warn(this.tag, "-------------------------PACKAGE_CMS_LOGOUT_FROM_REMOTEASSIST will kill cms process");
                ServiceUtil.killCurrentProcess();
            }
            try {
                // init creates the manager only once, but calling it here ensures getCmsManager is
                // non-null for the steps that follow.
                CmsInitializer.init(context);
                this.context = context;
                String ourPakagename = this.context.getPackageName();
                String action = intent.getAction();
                if ("com.huawei.intent.action.CMS_ON".equals(action)) {
                    Logger2.verbose("onreceive", "Receiver cms message,message=cms_on:" + ourPakagename);
                    dispatchMessage(intent, 1);
                } else if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
                    // With no network, nothing is queued and ServiceUtil.init runs directly. When
                    // the network is up, any pending message 2 is dropped first, so the
                    // three-second delay restarts from the latest change.
                    if (NetworkUtils.getInstance().isNetworkAvailable()) {
                        Logger2.verbose(this.tag, "Receiver connectivity change");
                        this.handler.removeMessages(2);
                        dispatchMessage(intent, 2);
                        return;
                    }
                    ServiceUtil.init(this.context);
                }
            } catch (SQLiteException exception) {
                Logger2.error(this.tag, "CMSAppInit init exception");
            }
        }
    }

    /**
     * Type 2 carries no payload. Other types carry the SessionInfo2 read from the intent; it may
     * be null, and startContactService then does nothing.
     */
    private void dispatchMessage(Intent intent, int handlerType) {
        Message msg = this.handler.obtainMessage(handlerType);
        if (2 == handlerType) {
            // Connectivity changes are handled after a short delay so bursts collapse into one
            this.handler.sendMessageDelayed(msg, 3000L);
            return;
        }
        msg.obj = (SessionInfo2) IntentBundleHelper.getExtra(intent, SessionInfo2.CLASS_NAME);
        Logger2.verbose("onreceive", "common task sendMessage WHAT_CMS_ON");
        this.handler.sendMessage(msg);
    }

    /**
     * With no current session, the code falls back to ServiceUtil.init. Otherwise it builds an
     * internal request with SDK version 1004, which startContactService treats as exempt from the
     * failure report.
     */
    private void handleServiceChange() {
        if (ContactSyncImpl.getInstance(this.context).getSession() == null) {
            ServiceUtil.init(this.context);
            return;
        }
        SessionInfo2 session = new SessionInfo2();
        session.setSdkVersion(1004);
        session.setSequence(1);
        session.setEnabled(true);
        session.setCancelled(true);
        startContactService(session);
    }

    private void startContactService(SessionInfo2 info) {
        if (info == null) {
            return;
        }
        try {
            Logger2.verbose(CMSEventReceiver.class.getSimpleName(), "Begin to choose service.");
            // A null account means no service was chosen. Otherwise its name is the package that
            // owns the running service.
            ContactInfo account = ContactSyncImpl.getInstance(this.context).createSession(this.context);
            if (account == null) {
                // The 10003 failure is sent only for requests whose SDK version is not 1004, and
                // only while the CMS manager is enabled.
                if (info.getSdkVersion() != 1004 && CmsInitializer.getCmsManager().isEnabled()) {
                    ServiceUtil.sendMatchResult(this.context, info.getSdkVersion(), 10003, "No service is valid, ignore this request!", info.getAppPackageName(this.context));
                }
                return;
            }
            String ourPackName = this.context.getPackageName();
            if (ourPackName.equals(account.getName())) {
                Logger2.verbose(CMSEventReceiver.class.getSimpleName(), "Running Service is " + ourPackName);
                Intent intent = new Intent(this.context, ContactMatchService.class);
                intent.putExtra(SessionInfo2.CLASS_NAME, info);
                try {
                    // From API 26, a background start needs startForegroundService; older versions
                    // use startService. A failed start is only logged.
                    if (Build.VERSION.SDK_INT >= 26) {
                        this.context.startForegroundService(intent);
                        return;
                    }
                    this.context.startService(intent);
                    return;
                } catch (RuntimeException e2) {
                    Log.d(this.tag, "exception in startForegroundService cmseventService");
                    return;
                } catch (Exception e4) {
                    Log.d(this.tag, "exception in startForegroundService cmseventService");
                    return;
                }
            } else {
                Logger2.verbose(CMSEventReceiver.class.getSimpleName(), "Selected service is not owned[" + ourPackName + "], so exit," + "packageName=" + account.getName());
                return;
            }
        } catch (SQLiteException e) {
            Logger2.error(this.tag, "Exception to startService");
        }
    }
}
