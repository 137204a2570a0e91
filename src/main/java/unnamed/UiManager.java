/*
 * Turns call-signalling status codes from XmppNotifier into UI actions for a video call. The
 * listener registered in attachContext maps each code to a message number, and UiHandler on the
 * main looper does the matching work: starting activities, adding or removing overlay windows,
 * showing toasts and dialogs, handling logout, and registering a call-state listener. A second
 * HandlerThread, started on demand, writes recent-call entries away from the main thread. The
 * singleton keeps the overlay views, dialogs, mute flag and current account in fields that the
 * handler code reads and writes. attachContext must run before any status arrives, because most
 * handlers use context.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.huawei.phoneplus.xmpp.call.HMEAudioManager;
import com.huawei.remoteassistant.R;
import com.huawei.remoteassistant.call.CallManager;
import com.huawei.remoteassistant.call.CallStatusNotifier;
import com.huawei.remoteassistant.call.NotifyManager;
import com.huawei.remoteassistant.call.XmppNotifier;
import com.huawei.remoteassistant.system.HiAnalyticsManager;
import com.huawei.remoteassistant.system.SystemManager;
import com.huawei.remoteassistant.view.activity.CanvasActivity;
import com.huawei.remoteassistant.view.activity.ControlActivity;
import com.huawei.remoteassistant.view.activity.ReceiveCallActivity;
import com.huawei.remoteassistant.view.control.CustomDialog;
import com.huawei.remoteassistant.view.control.FloatDragView;
import com.huawei.remoteassistant.view.control.FloatHintView;
import com.huawei.remoteassistant.view.control.FloatTipView;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;

/**
 * 视频UI控制
 */
public class UiManager {
    /**
     * Single shared instance, created by the first getInstance call.
     */
    private static UiManager instance;
    /**
     * 是否通话中
     */
    private static boolean inCall = false;
    /**
     * Set by attachContext and used for activities, resources, the window service and dialogs, so
     * it is null until then.
     */
    private Context context;
    /**
     * Built by createFloatView2 and passed to all three add methods; only addMainFloatView applies
     * it to a view, and it overwrites most of its fields.
     */
    private WindowManager.LayoutParams layoutParams;
    /**
     * Reassigned by createFloatView2 and by the call and receive add methods; removeFloatViews
     * fetches its own local window manager instead of reading this field.
     */
    private WindowManager windowManager;
    /**
     * Each overlay field is non-null only between being added in createFloatView2 and being
     * removed and nulled in removeFloatViews.
     */
    private FloatDragView mainFloatView;
    private FloatHintView receiveFloatView;
    private FloatTipView callFloatView;
    /**
     * True once createFloatView2 has finished wiring the overlays and false after
     * removeFloatViews; refreshFloatViews does nothing while it is false.
     */
    private boolean floatViewAdded = false;
    /**
     * Network quality icons inside the receive and call overlays, looked up in createFloatView2;
     * removeFloatViews leaves these two fields set, but refreshFloatViews only touches them while
     * floatViewAdded is true.
     */
    private View receiveView = null;
    private View callView = null;
    /**
     * Both dialogs are cached so that repeated requests reuse one instance; button clicks and the
     * dismiss listener set them back to null so that the next request builds a new one.
     */
    private Dialog exitDialog = null;
    private Dialog errorDialog = null;
    /**
     * Toggled by the overlay mute button and reset to false each time the overlays are created.
     */
    private boolean muted = false;
    /**
     * Created when message 0 is handled and unregistered when message 1 is handled.
     */
    private PhoneStateListener phoneStateListener = null;
    /**
     * Handler on the main looper; status reactions are posted here so that view, dialog and
     * activity work runs on the UI thread.
     */
    private Handler uiHandler = new UiHandler(Looper.getMainLooper(), this);
    private HandlerThread recentThread;
    private Handler recentHandler;
    /**
     * Formatted peer account stored by refreshAccount and read by addRecentContact on the recent
     * thread.
     */
    private String account = "";

    /**
     * 是否通话中
     *
     * @return inCall
     */
    public static boolean isInCall() {
        // Set true by the status listener for codes 8, 11, 16, 29 and 30 and false for code 4; no
        // other code in this class changes it.
        return inCall;
    }

    /**
     * The first call starts a HandlerThread and later calls reuse it. Message 19 runs
     * addRecentContact on that thread after 500 ms, so database work stays off the main looper.
     */
    private void startRecentThread() {
        if (recentThread == null) {
            recentThread = new HandlerThread("addRecent");
            recentThread.start();
            // The same UiHandler class serves this looper, so message 19 passes through the
            // default branch of dispatchMessage into dispatchOtherMessage and runs on the
            // background thread.
            recentHandler = new UiHandler(recentThread.getLooper(), this);
        }
        // Each call queues another delayed message, so each call leads to one more recent-entry
        // write.
        recentHandler.sendEmptyMessageDelayed(19, 500);
    }

    /**
     * Maps message numbers to actions: codes 0 to 10 are handled in dispatchMessage and everything
     * else goes on to dispatchOtherMessage. It holds the manager only through a weak reference, so
     * a message handled after the manager has been collected does nothing.
     */
    private static class UiHandler extends Handler {
        private WeakReference<UiManager> managerRef;

        private UiHandler(Looper looper, UiManager controller) {
            super(looper);
            managerRef = new WeakReference<UiManager>(controller);
        }

        private void dispatchMessage(int what) {
            UiManager controller = managerRef.get();
            if (controller == null) {
                return;
            }
            switch (what) {
            case 0: {
                addPhoneStateListener(controller);
                break;
            }
            case 1: {
                removePhoneStateListener(controller);
                break;
            }
            case 2: {
                startControlActivity(controller);
                break;
            }
            case 3: {
                startReceiveCallActivity(controller);
                break;
            }
            case 4: {
                handleNetworkCheck(controller);
                break;
            }
            case 5: {
                SystemManager.getInstance().notifyLogout();
                break;
            }
            case 6: {
                handleStatusSync(controller);
                break;
            }
            case 7: {
                handleKickedRelogin(controller);
                break;
            }
            case 8: {
                handleRelogin(controller);
                break;
            }
            case 9: {
                refreshAccount(controller);
                break;
            }
            case 10: {
                refreshFloatViews(controller);
                break;
            }
            default: {
                // Codes above 10, and unknown codes, are handled by the second switch.
                dispatchOtherMessage(what);
                //CHECKSTYLE:OFF
            }
            }
            //CHECKSTYLE:ON
        }

        /**
         * Second half of the dispatch table, covering codes 11 to 19; any other code is ignored.
         */
        private void dispatchOtherMessage(int what) {
            UiManager controller = managerRef.get();
            if (controller == null) {
                return;
            }
            switch (what) {
            case 16: {
                startCanvasActivity(controller);
                break;
            }
            case 17: {
                // Removes every overlay that is still attached and dismisses the exit dialog.
                controller.removeFloatViews();
                break;
            }
            case 15: {
                showErrorToast(controller);
                break;
            }
            case 12: {
                showErrorDialog56(controller);
                break;
            }
            case 13: {
                showErrorDialog33(controller);
                break;
            }
            case 11: {
                showErrorDialog51(controller);
                break;
            }
            case 14: {
                ToastUtils.showToast(R.string.receive_bye);
                break;
            }
            // Shows a toast, drops the existing overlays and rebuilds them. On O and above they
            // are rebuilt only if the overlay permission is granted; below O they are always
            // rebuilt. Removing first matters because createFloatView2 overwrites the view fields,
            // which would leave older windows on screen with no reference to remove them.
            case 18: {
                controller.showToast();
                controller.removeFloatViews();
                if (Settings.canDrawOverlays(controller.context)
                        && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    controller.createFloatView2();
                    break;
                }
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    controller.createFloatView2();
                }
                break;
            }
            case 19: {
                // Runs on the recent HandlerThread, where startRecentThread queues this message.
                addRecentContact(controller);
            }
            default:
                //CHECKSTYLE:OFF
            }
            //CHECKSTYLE:ON
        }

        /**
         * Creates or refreshes the recent-call row for the stored account and raises its
         * unreceived count by one. The contact comes from the group table, or is built from the
         * account if it is not there, and an empty name falls back to the account. The row is
         * written first, then its stored count is read back, incremented and written again, so the
         * count update always targets a row that exists. Example: a stored count of 2 becomes 3.
         */
        private void addRecentContact(UiManager controller) {
            ContactItem item = GroupContactTable.getContact(controller.account);
            if (item == null) {
                item = ContactResolver.buildContactItem(controller.account);
            }
            if (item.getName().isEmpty()) {
                item.setName(controller.account);
            }
            item.setCallType(1);
            item.setReadStatus(0);
            RecentContactTable.insertOrUpdate(item);
            Logger2.warn("UiManager", "...................addRecentrunnable");
            Logger2.info("UiManager", "before--getunReceivedCount:" + item.getUnreceivedCount());
            int unReadCount = RecentContactTable.getUnreceivedCount(item) + 1;
            item.setUnreceivedCount(unReadCount);
            Logger2.warn("UiManager", "after--getunReceivedCount" + item.getUnreceivedCount());
            RecentContactTable.updateContactUnReceivedCount(item);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only msg.what is used; the arguments and object of the message are ignored.
            dispatchMessage(msg.what);
        }

        /**
         * Ends the video call when the phone starts ringing; the idle and off-hook states do
         * nothing.
         */
        private static class CallStateListener extends PhoneStateListener {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    CallManager.getInstance().closeVideoCall();
                    break;
                default:
                    break;
                }
            }
        }

        /**
         * Uses the application context from AppContext rather than the manager's context; if the
         * telephony service is unavailable, no listener is created or registered.
         */
        private void addPhoneStateListener(UiManager controller) {
            Logger2.info("UiManager", "addPhoneStateListener");
            Context context = AppContext.getInstance().getContext();
            TelephonyManager telMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            if (null != telMgr) {
                controller.phoneStateListener = new CallStateListener();
                telMgr.listen(controller.phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        }

        /**
         * Unregisters the stored listener by passing LISTEN_NONE; the field keeps its value
         * afterwards.
         */
        private void removePhoneStateListener(UiManager controller) {
            Logger2.info("UiManager", "removePhoneStateListener");
            TelephonyManager telMgr = (TelephonyManager)AppContext.getInstance().getContext().getSystemService(
                    Context.TELEPHONY_SERVICE);
            if (null != telMgr && null != controller.phoneStateListener) {
                telMgr.listen(controller.phoneStateListener, PhoneStateListener.LISTEN_NONE);
            }
        }

        /**
         * Updates the network quality icons on both overlays, then shows the exit dialog when
         * NetworkQualityUtil reports -1 and its check is enabled. Choosing the waiting button in
         * that dialog disables the check, so later refreshes stop showing the dialog.
         */
        private void refreshFloatViews(UiManager controller) {
            if (!controller.floatViewAdded) {
                return;
            }
            if (controller.receiveView != null) {
                NetworkQualityUtil.updateNetQualityView(controller.receiveView);
            }
            if (controller.callView != null) {
                NetworkQualityUtil.updateNetQualityView(controller.callView);
            }
            if (NetworkQualityUtil.getNetQuality() == -1
                    && NetworkQualityUtil.isEnabled()) {
                controller.showExitDialog();
            }
        }

        /**
         * Stores the formatted current account. If it differs from the formatted account of the
         * signed-in user, it schedules a recent-contact write and posts a missed-call notification
         * for it; if the two are equal, only the field changes.
         */
        private void refreshAccount(UiManager controller) {
            controller.account = AccountManager.getInstance().getAccount();
            controller.account = ContactResolver.formatAccount(controller.account);
            if (!ContactResolver.formatAccount(UserInfoStore.getInstance().getAuthAccount())
                    .equals(controller.account)) {
                controller.startRecentThread();
                NotifyManager.getInstance().setContext(controller.context);
                NotifyManager.getInstance().notifyMissedCall("", controller.account);
            }
        }

        /**
         * Plays the end-call sound, then shows the error dialog with 51 inserted into the format
         * string.
         */
        private void showErrorDialog51(UiManager controller) {
            CallStatusNotifier.getInstance().playSound(R.raw.end_call_sound);
            String message = String.format(controller.context.getResources().getString(R.string.xmpp_51_toast_message),
                    "51");
            controller.showErrorDialog(message);
        }

        /**
         * Plays the end-call sound and shows a toast rather than a dialog.
         */
        private void showErrorToast(UiManager controller) {
            CallStatusNotifier.getInstance().playSound(R.raw.end_call_sound);
            String message = controller.context.getResources().getString(R.string.incompatible_version_tips2);
            ToastUtils.showToastText(message, 1);
        }

        /**
         * Plays the end-call sound, then shows the error dialog with 56 inserted into the format
         * string.
         */
        private void showErrorDialog56(UiManager controller) {
            CallStatusNotifier.getInstance().playSound(R.raw.end_call_sound);
            String message = String.format(controller.context.getResources().getString(R.string.error_result_56),
                    "56");
            controller.showErrorDialog(message);
        }

        /**
         * Shows a toast with (33) appended to the message, not a dialog.
         */
        private void showErrorDialog33(UiManager controller) {
            CallStatusNotifier.getInstance().playSound(R.raw.end_call_sound);
            String message = controller.context.getResources().getString(R.string.cloud_busy) + "(33)";
            ToastUtils.showToastText(message, 1);
        }

        /**
         * Posts a missed-call notification for the current account, writes its recent entry on a
         * new plain thread instead of the recent HandlerThread, and then sets the missing-call
         * audio flag.
         */
        private void handleStatusSync(UiManager controller) {
            String account = ContactResolver.formatAccount(AccountManager.getInstance().getAccount());
            NotifyManager.getInstance().setContext(controller.context);
            NotifyManager.getInstance().notifyMissedCall("", account);
            controller.startAddRecentTask(account);
            SystemUtils.setMissingCallNoAudioPermission(true);
        }

        private void startControlActivity(UiManager controller) {
            // FLAG_ACTIVITY_NEW_TASK is needed because the stored context need not be an Activity,
            // and a non-activity context cannot start an activity without it.
            Intent intent = new Intent(controller.context, ControlActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            controller.context.startActivity(intent);
        }

        private void startReceiveCallActivity(UiManager controller) {
            Intent intent = new Intent(controller.context, ReceiveCallActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            controller.context.startActivity(intent);
        }

        /**
         * When isForeground returns false while the user is still logged in, it notifies logout at
         * once. Otherwise it shows the no-network toast, closes the call if logged out, and queues
         * message 5, which notifies logout after 3000 ms.
         */
        private void handleNetworkCheck(UiManager controller) {
            boolean hasNw = NetworkUtils2.isForeground(controller.context);
            boolean hasLogin = AccountManager.getInstance().isLoggedIn();
            if (!hasNw && hasLogin) {
                SystemManager.getInstance().notifyLogout();
            } else {
                ToastUtils.showToastText(controller.context.getResources().getString(R.string.join_error_no_network), 1);
                if (!hasLogin) {
                    CallManager.getInstance().closeVideoCall();
                }
                controller.uiHandler.sendEmptyMessageDelayed(5, 3000L);
            }
        }

        /**
         * Closes the call if logged out and shows the push-failure toast. If isForeground returns
         * false while the user is still logged in, it clears user data and closes all activities;
         * otherwise it notifies logout.
         */
        private void handleRelogin(UiManager controller) {
            if (!AccountManager.getInstance().isLoggedIn()) {
                CallManager.getInstance().closeVideoCall();
            }
            ToastUtils.showToastText(controller.context.getResources().getString(R.string.join_error_no_network_push), 1);
            if (!NetworkUtils2.isForeground(controller.context) && AccountManager.getInstance().isLoggedIn()) {
                Logger2.warn("UiManager", "in background ,just delete data and close all activities");
                NetworkUtils2.clearUserData();
                SystemManager.getInstance().notifyCloseAllActivities();
            } else {
                Logger2.debug("UiManager", "go to relogin");
                SystemManager.getInstance().notifyLogout();
            }
        }

        /**
         * Same steps as handleRelogin; only the log level in the first branch differs.
         */
        private void handleKickedRelogin(UiManager controller) {
            if (!AccountManager.getInstance().isLoggedIn()) {
                CallManager.getInstance().closeVideoCall();
            }
            ToastUtils.showToastText(controller.context.getResources().getString(R.string.join_error_no_network_push), 1);
            if (!NetworkUtils2.isForeground(controller.context) && AccountManager.getInstance().isLoggedIn()) {
                Logger2.debug("UiManager", "in background ,just delete data and close all activities");
                NetworkUtils2.clearUserData();
                SystemManager.getInstance().notifyCloseAllActivities();
            } else {
                Logger2.debug("UiManager", "go to relogin");
                SystemManager.getInstance().notifyLogout();
            }
        }

        /**
         * Marks the canvas as active before launching it. CLEAR_TASK together with NEW_TASK
         * replaces the target task, and NO_HISTORY keeps the activity off the back stack once the
         * user leaves it.
         */
        private void startCanvasActivity(UiManager controller) {
            CanvasManager.getInstance().setActive(true);
            Intent intent = new Intent(controller.context, CanvasActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            controller.context.startActivity(intent);
        }
    }

    /**
     * 增加会话未读数。
     */
    private static class AddRecentRunnable implements Runnable {
        private String recentKey;

        public AddRecentRunnable(String account) {
            this.recentKey = account;
        }

        @Override
        public void run() {
            // Same steps as addRecentContact, but for the account passed in and on a one-off
            // thread.
            ContactItem item = GroupContactTable.getContact(recentKey);
            if (item == null) {
                item = ContactResolver.buildContactItem(recentKey);
            }
            // Like addRecentContact, an empty name falls back to the key so the recent entry
            // still shows a label.
            if (item.getName().isEmpty()) {
                item.setName(recentKey);
            }
            item.setCallType(1);
            item.setReadStatus(0);
            RecentContactTable.insertOrUpdate(item);
            int unReadCount = RecentContactTable.getUnreceivedCount(item) + 1; // 未读数加1
            item.setUnreceivedCount(unReadCount);
            RecentContactTable.updateContactUnReceivedCount(item);
        }
    }

    /**
     * Adds the current account as a friend only when it is non-empty and not already in the group
     * contact table. It is posted to the main-looper handler, so the table lookup runs on the UI
     * thread.
     */
    private static class AddFriendRunnable implements Runnable {
        @Override
        public void run() {
            String account = AccountManager.getInstance().getAccount();
            if (!TextUtils.isEmpty(account) && GroupContactTable.getContact(account) == null) {
                FriendManager.getInstance().addFriend(account);
            }
        }
    }

    /**
     * Starts a new thread for each call.
     */
    private void startAddRecentTask(String account) {
        // CHECKSTYLE:OFF
        new Thread(new AddRecentRunnable(account)).start();
        // CHECKSTYLE:ON
    }

    /**
     * getInstance
     * 
     * @return UiManager
     */

    public static synchronized UiManager getInstance() {
        // Synchronized so that two threads cannot both see null and create separate instances.
        if (instance == null) {
            instance = new UiManager();
        }
        return instance;
    }

    /**
     * attachContext
     * 
     * @param context context
     */
    public void attachContext(Context context) {
        // Must run before any status arrives, because handlers and the analytics report read
        // context; each call registers the listener with XmppNotifier.
        this.context = context;
        XmppNotifier.getInstance().addObserver(xmppListener);
    }

    /**
     * Initialized while the manager is constructed, so it exists before attachContext registers
     * it.
     */
    @SuppressLint("StringFormatMatches")
    private XmppStatusListener xmppListener = new XmppStatusListener() {
        // Sends each status as an analytics event whose value is the code as a string; context is
        // already set, because the listener is only registered in attachContext.
        private void reportStatus(int status) {
          LinkedHashMap<String, String> map = new LinkedHashMap<>();
          map.put("status", "" + status);
          HiAnalyticsManager.onEvent(context, "xmpp_status_change", map);
      }

       @Override
       public void onXmppStatusChanged(int status) {
           // Every status is reported and logged first. Codes not matched here go on to
           // dispatchXmppStatus, and the branches post to uiHandler so that UI work runs on the
           // main thread whichever thread delivers the status.
           reportStatus(status);
           Logger2.info("UiManager", "status" + status);
           // Code 6 posts message 18, which rebuilds the overlays.
           if (status == 6) {
               requestFloatViewReset();
           } else if (status == 11 || status == 16) {
               inCall = true;
               showFloatView();
           } else if (status == 4) {
               Logger2.verbose("UiManager", "收到来电了");
               requestReceiveCallActivity();
               inCall = false;
           } else if (status == 5) {
               requestControlActivity();
           } else if (status == 8
                 || status == 29
                 || status == 30) {
               // Same handling as codes 11 and 16.
               inCall = true;
               showFloatView();
           } else if (status == 14) {
               requestCanvasActivity();
           } else if (status == 21) {
               requestAddPhoneListener();
           } else if (status == 22) {
               requestRemovePhoneListener();
           } else if (status == 25) {
               requestToastError();
           } else {
               dispatchXmppStatus(status);
           }
       }
   };

    /**
     * Posts message 17, whose handler removes the overlays and dismisses the exit dialog; overlays
     * are only created through message 18.
     */
    private void showFloatView() {
        uiHandler.sendEmptyMessage(17);
    }

    /**
     * Removes each overlay that is still referenced and nulls its field, so a second call finds
     * nothing to remove. It then clears floatViewAdded, which stops refreshFloatViews from
     * touching the icons, and dismisses the exit dialog. It is also reached from the hang-up
     * button and the exit dialog's exit button.
     */
    private void removeFloatViews() {
        WindowManager windowManager = (WindowManager)context.getApplicationContext().getSystemService(
                Context.WINDOW_SERVICE);
        if (windowManager != null) {
            if (callFloatView != null) {
                windowManager.removeView(callFloatView);
                callFloatView = null;
            }
            if (receiveFloatView != null) {
                windowManager.removeView(receiveFloatView);
                receiveFloatView = null;
            }
            if (mainFloatView != null) {
                windowManager.removeView(mainFloatView);
                mainFloatView = null;
            }
        }
        if (floatViewAdded) {
            floatViewAdded = false;
            Logger2.warn("UiManager", "removeFloatView setUiCount，isAdd=false");
        }
        dismissExitDialog();
    }

    private void requestAddPhoneListener() {
        uiHandler.sendEmptyMessage(0);
    }

    private void requestRemovePhoneListener() {
        uiHandler.sendEmptyMessage(1);
    }

    private void requestToastError() {
        uiHandler.sendEmptyMessage(15);
    }

    /**
     * Second status table: codes 34 and 35 both refresh the account, and unmatched codes are
     * ignored.
     */
    private void dispatchXmppStatus(int status) {
        if (status == 36) {
            requestToast14();
        } else if (status == 26) {
            requestErrorDialog33();
        } else if (status == 38) {
            requestErrorDialog56();
        } else if (status == 39) {
            requestErrorDialog();
        } else if (status == 31) {
            requestRefreshFloatView();
        } else if (status == 34) {
            requestAccountRefresh();
        } else if (status == 35) {
            requestAccountRefresh();
        } else if (status == 1) { //token非法，自动登录
            requestReactivate();
        } else if (status == 32) { //被踢下线，提示重新登录
            requestKickedOff();
        } else if (status == 40) {
            requestSessionStart();
        } else if (status == 41) {
            requestConnectionCheck();
        } else if (44 == status) {
            HwAccountManager.getInstance().checkHwAccountLogin(AppContext.getInstance().getContext().getApplicationContext(),
                    new LoginCallback() {
                @Override
                public void onResult(boolean hasLogin) {
                    Logger2.verbose("UiManager", " hasLogin: " + hasLogin);
                    if (hasLogin) {
                        onAddFriendReceived();
                    }
                }
            });
        }
    }

    /**
     * Runs AddFriendRunnable on the main looper instead of on the login callback's thread.
     */
    private void onAddFriendReceived() {
        Logger2.info("UiManager", "receive AddFriend message");
        uiHandler.post(new AddFriendRunnable());
    }

    private void requestToast14() {
        uiHandler.sendEmptyMessage(14);
    }

    private void requestErrorDialog33() {
        uiHandler.sendEmptyMessage(13);
    }

    private void requestErrorDialog56() {
        uiHandler.sendEmptyMessage(12);
    }

    private void requestErrorDialog() {
        uiHandler.sendEmptyMessage(11);
    }

    private void requestFloatViewReset() {
        uiHandler.sendEmptyMessage(18);
    }

    private void requestAccountRefresh() {
        Logger2.warn("UiManager", "...................");
        uiHandler.sendEmptyMessage(9);
    }

    private void requestConnectionCheck() {
        uiHandler.sendEmptyMessage(4);
    }

    private void requestKickedOff() {
        Logger2.info("UiManager", "receive token is invalid (reason kick off),so go to reactive");
        uiHandler.sendEmptyMessage(7);
    }

    private void requestReactivate() {
        Logger2.info("UiManager", "receive token is invalid ,so go to reactive");
        uiHandler.sendEmptyMessage(8);
    }

    private void requestSessionStart() {
        uiHandler.sendEmptyMessage(6);
    }

    private void requestRefreshFloatView() {
        uiHandler.sendEmptyMessage(10);
    }

    private void requestReceiveCallActivity() {
        uiHandler.sendEmptyMessage(3);
    }

    private void requestControlActivity() {
        Logger2.info("UiManager", "CALLER_GOTO_CONTROL_MSG");
        uiHandler.sendEmptyMessage(2);
    }

    private void requestCanvasActivity() {
        uiHandler.sendEmptyMessage(16);
    }

    private void showToast() {
            ToastUtils.showToast(R.string.receive_toast_message);
    }

    /**
     * Fills the shared layoutParams for the top-centred drag view, overwriting the size, flags,
     * gravity and position set by createFloatView2. The type is first set to system overlay and
     * then replaced by the version check: application overlay on O and above, system error below.
     * y is the status bar height, so the view starts just below the status bar.
     */
    private void addMainFloatView(WindowManager windowManager, WindowManager.LayoutParams params) {
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        params.packageName = context.getPackageName();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Not focusable and not touch-modal, so key input and touches outside the view reach the
        // windows behind it; LAYOUT_IN_SCREEN and INSET_DECOR place it relative to the whole
        // screen.
        params.flags =
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }
        params.format = PixelFormat.RGBA_8888;
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        params.x = 0;
        params.y = ScreenUtils.getStatusBarHeight(context);
        mainFloatView = new FloatDragView(context);
        mainFloatView.setParams(params);
        windowManager.addView(mainFloatView, params);
    }

    /**
     * Builds its own params2 instead of using paramsView, anchored top-right and not focusable,
     * and adds the call overlay. It is linked to the current receiveFloatView, since
     * createFloatView2 adds this view before the receive view.
     */
    private void addCallFloatView(WindowManager windowManager, WindowManager.LayoutParams paramsView) {
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Overwrites the windowManager field with the application's window service.
        this.windowManager = (WindowManager)context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams params2 = new WindowManager.LayoutParams();
        Logger2.debug("UiManager", "Build.VERSION.SDK_INT =" + Build.VERSION.SDK_INT);
        // From O on, app overlay windows must use TYPE_APPLICATION_OVERLAY; below O, TYPE_PHONE is
        // used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params2.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params2.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        params2.format = PixelFormat.RGBA_8888;
        params2.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params2.gravity = Gravity.TOP | Gravity.RIGHT;
        params2.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params2.height = WindowManager.LayoutParams.WRAP_CONTENT;
        callFloatView = new FloatTipView(context);
        callFloatView.setParams(params2, receiveFloatView);
        windowManager.addView(callFloatView, params2);
        // Starts hidden, while the receive overlay added next stays visible.
        callFloatView.setVisibility(View.GONE);
    }

    /**
     * Uses the same window settings as the call overlay; it is linked to the call overlay created
     * just before it and stays visible.
     */
    private void addReceiveFloatView(WindowManager windowManager, WindowManager.LayoutParams paramsView) {
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        this.windowManager = (WindowManager)context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams params2 = new WindowManager.LayoutParams();
        Logger2.debug("UiManager", "Build.VERSION.SDK_INT =" + Build.VERSION.SDK_INT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params2.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params2.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        params2.format = PixelFormat.RGBA_8888;
        params2.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params2.gravity = Gravity.TOP | Gravity.RIGHT;
        params2.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params2.height = WindowManager.LayoutParams.WRAP_CONTENT;
        receiveFloatView = new FloatHintView(context);
        receiveFloatView.setParams(params2, callFloatView);
        windowManager.addView(receiveFloatView, params2);
    }

    /**
     * dp2px
     * 
     * @param context .
     * @param dp .
     * @return x
     */
    public float dpToPx(Context context, int dp) {
        // Converts dp to pixels by multiplying by the density and adding 0.5, so that a later int
        // cast rounds to the nearest pixel. Example: 110 dp at density 2.75 gives 302.5 + 0.5 =
        // 303.0, which is cast to 303.
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float px = dp * displayMetrics.density + 0.5f;
        return px;
    }

    /**
     * createFloatView
     */
    public void createFloatView2() {
        // Builds the three overlay windows in the order call, receive, main, refreshes the quality
        // icons and wires the call overlay's mute and hang-up buttons. It needs context and, on O
        // and above, the overlay permission, which the message 18 handler checks before calling.
        windowManager = (WindowManager)context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        Logger2.debug("UiManager", "Build.VERSION.SDK_INT =" + Build.VERSION.SDK_INT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
        layoutParams.x = 0;
        // 110 dp from the top in pixels; addMainFloatView later resets x to 0 and y to the status
        // bar height.
        layoutParams.y = (int)dpToPx(context, 110);
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Replaces the wrap-content size just set with match-parent; addMainFloatView later sets
        // both back to wrap-content.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        addCallFloatView(windowManager, layoutParams);
        addReceiveFloatView(windowManager, layoutParams);
        addMainFloatView(windowManager, layoutParams);
        // The call overlay's layout must contain both ids; a null result would make
        // setOnClickListener below throw.
        ImageView muteButton = (ImageView) callFloatView.findViewById(R.id.fv_mute);
        final ImageView hangUpButton = (ImageView) callFloatView.findViewById(R.id.fv_hang_up);
        receiveView = (ImageView) receiveFloatView.findViewById(R.id.network_quality);
        callView = (ImageView) callFloatView.findViewById(R.id.network_quality);
        if (receiveView != null) {
            NetworkQualityUtil.updateNetQualityView(receiveView);
        }
        if (callView != null) {
            NetworkQualityUtil.updateNetQualityView(callView);
        }
        // Reset with each new set of overlays, so the first tap after creation sets muted to true.
        muted = false;
        muteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag, swaps the icon to match and passes the new state to the audio
                // manager.
                muted = !muted;
                if (muted) {
                    muteButton.setBackgroundResource(R.drawable.fview_muted);
                } else {
                    muteButton.setBackgroundResource(R.drawable.fview_mute);
                }
                HMEAudioManager.getAudioManager().setMuteMode(muted);
            }
        });

        hangUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the call and then removes the overlays; as a click handler this runs on
                // the UI thread.
                CallManager.getInstance().closeVideoCall();
                removeFloatViews();
            }
        });
        // Set only after all three windows are added and both buttons are wired, so an exception
        // earlier leaves it false.
        floatViewAdded = true;
        Logger2.warn("UiManager", "createFloatView()  setUiCount，isAdd=true");
    }

    /**
     * Only a showing dialog is dismissed and cleared; a dialog that is cached but not showing
     * stays cached.
     */
    private void dismissExitDialog() {
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
            exitDialog = null;
        }
    }

    /**
     * Builds the dialog once and reuses it while it is cached. Both buttons and the dismiss
     * listener clear the cache, so the next call builds a new dialog. The exit button ends the
     * call and removes the overlays; the waiting button disables the quality check, so
     * refreshFloatViews stops showing the dialog.
     */
    private void showExitDialog() {
        if (exitDialog == null) {
            // Looks up an alert theme by name; getIdentifier returns 0 when it does not exist, and
            // the fixed resource id below is used instead.
            int systemStyle = context.getResources().getIdentifier("androidhwext:style/Theme.Emui.Dialog.Alert",
                     null, null);
            if (systemStyle == 0) {
                systemStyle = 2131821067;
            }
            CustomDialog.Builder builder = new CustomDialog.Builder(context, systemStyle);
            // 设置dialog标题
            builder.setTitle3(context.getString(R.string.warning_title));
            builder.setMessage3(context.getString(R.string.net_quality_poor));
            builder.setPositiveButton(context.getString(R.string.exit), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    exitDialog = null;
                    CallManager.getInstance().closeVideoCall();
                    removeFloatViews();
                }
            });
            builder.setNegativeButton(context.getString(R.string.waiting), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    exitDialog = null;
                    NetworkQualityUtil.setEnabled(false);
                }
            });

            exitDialog = builder.create();
            // Outside taps do not cancel the dialog, so the user has to pick a button.
            exitDialog.setCanceledOnTouchOutside(false);
            // Giving the dialog window an overlay type lets it show without an activity's window
            // token, matching the overlay windows it appears with.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                exitDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                exitDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
            exitDialog.getWindow().setGravity(Gravity.BOTTOM);
            exitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    exitDialog = null;
                }
            });
        }
        if (!exitDialog.isShowing()) {
            exitDialog.show();
        }
    }

    /**
     * Uses the same caching as the exit dialog, with a single OK button and outside-tap cancel
     * enabled. The message is fixed when the dialog is built, so while a cached dialog exists, a
     * new errMsg is not shown.
     */
    private void showErrorDialog(String errMsg) {
        if (errorDialog == null) {
            int systemStyle = context.getResources().getIdentifier("androidhwext:style/Theme.Emui.Dialog.Alert",
                     null, null);
            if (systemStyle == 0) {
                systemStyle = 2131821067;
            }
            CustomDialog.Builder builder = new CustomDialog.Builder(context, systemStyle);
            builder.setTitle3(context.getString(R.string.warning_title));
            builder.setMessage3(errMsg);
            builder.setNegativeButton(context.getString(R.string.placeholder_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    errorDialog = null;
                }
            });

            errorDialog = builder.create();
            errorDialog.setCanceledOnTouchOutside(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                errorDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                errorDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
            errorDialog.getWindow().setGravity(Gravity.BOTTOM);
            errorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    errorDialog = null;
                }
            });
        }
        if (!errorDialog.isShowing()) {
            errorDialog.show();
        }
    }

}
