/*
 * Shows the incoming remote-assistance call screen for the number read from AccountManager and
 * lets the user accept or reject the call. onCreate builds the views, starts call status
 * notification through CallStatusNotifier, registers an XMPP observer that closes the screen on
 * certain statuses, and queues a write of the caller to the recent-contact table. Accepting runs a
 * chain: audio permission, JID check, an optional confirmation for unlisted callers, an optional
 * mobile-network prompt, and then beginAcceptCall. A background contact lookup shares contactItem
 * with two worker tasks through contactLock and isGetingContact. Once userSelected is set,
 * rejectCall and readyAcceptCall return early.
 */
package com.huawei.remoteassistant.view.activity;

import android.app.ActionBar;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.phoneplus.xmpp.call.video.HuaweiVideoEngine;
import com.huawei.remoteassistant.R;
import com.huawei.remoteassistant.call.CallManager;
import com.huawei.remoteassistant.call.CallStatusNotifier;
import com.huawei.remoteassistant.call.KeyguardHelper;
import com.huawei.remoteassistant.call.NotifyManager;
import com.huawei.remoteassistant.call.XmppNotifier;
import com.huawei.remoteassistant.common.view.StatusBanner;
import com.huawei.remoteassistant.system.HiAnalyticsManager;
import com.huawei.remoteassistant.system.SystemManager;
import com.huawei.remoteassistant.view.activity.baseactivity.EmuiThemeActivity;
import com.huawei.remoteassistant.view.control.CustomDialog;
import com.huawei.uikit.phone.hwbutton.widget.HwButton;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;

import java.text.MessageFormat;
import java.util.LinkedHashMap;

import unnamed.GroupContactTable;
import unnamed.ScreenUtils;
import unnamed.RecentContactTable;
import unnamed.SystemUtils;
import unnamed.WakeLockManager;
import unnamed.ContactResolver;
import unnamed.AccountManager;
import unnamed.PreferenceStore2;
import unnamed.XmppStatusListener;
import unnamed.ContactItem;
import unnamed.CommonUtils;
import unnamed.UiManager;
import unnamed.Logger2;
import unnamed.OrientationUtils;

/**
 * The keyguard state is read in onStart and released through KeyguardHelper while the screen is
 * up, then restored in onStop and onDestroy. The isClosed flag decides whether leaving the screen
 * posts a notification for returning to the task.
 */
public class ReceiveCallActivity extends EmuiThemeActivity {
    private static final String TAG = "ReceiveCallActivity";

    /**
     * Request code for the overlay settings screen. onActivityResult only delegates to super, so
     * the result of that screen is not inspected here.
     */
    private static final int START_ACTIVITY_CODE_PERMISSION_OVERLAY = 2;

    /**
     * Duration handed to WakeLockManager.acquireWakeLock in onCreate, so the screen is kept awake
     * for that long while the call rings.
     */
    private static final int ACQUIRETIME = 60000;

    /**
     * Request code for the RECORD_AUDIO request. onRequestPermissionsResult matches on it (0x101,
     * which is 257).
     */
    private static final int PERMISSION_FOR_RECORD_RADIO = 0x101;

    private CustomDialog callFailureDlg = null;

    /**
     * Normalized caller number, set in onCreate and in onConfigurationChanged before any view
     * setup. It is the key for the contact table lookups and for the missed-call notification.
     */
    private String callNum = "";

    private ActionBar actionBar = null;

    private TextView topView;

    private StatusBanner tabBarView;

    private CustomDialog mConfirmAcceptDialog;

    private LinearLayout control_layout;

    private LinearLayout headLayout;

    private RelativeLayout mainLayout;

    private RelativeLayout receivecall_land_right;

    ImageView circleView = null;

    /**
     * True while the keyguard is treated as restricted. onStart sets it from KeyguardHelper,
     * notifyUnLockScreen clears it, and notifyLockScreen sets it. It selects the delayed accept
     * path in beginAcceptCall.
     */
    private boolean isKeyGuard = false;

    /**
     * Created along with the activity on the main thread, so runnables posted from worker threads
     * or observer callbacks run on the UI thread.
     */
    private Handler handler = new Handler();

    /**
     * Guards contactItem and isGetingContact. Waiters loop while isGetingContact is true and are
     * woken by notifyAll in showContactInfoAsyn.
     */
    private final Object contactLock = new Object();

    private boolean isGetingContact = false;

    private ContactItem contactItem;

    /**
     * Set only on the keyguard accept path. Its only reader is the log line in onDestroy.
     */
    private boolean isReadyAccept = false;

    /**
     * Time of the first onStart. A later onStart within 1500 ms of it sets maybeDeblocking, and
     * from then on onStart no longer re-reads isKeyGuard.
     */
    private long beginStartTime = 0;

    private boolean maybeDeblocking = false;

    private String topViewInfo = "";

    /**
     * Set by finishUI so that onStop does not post the back-to-task notification for a screen that
     * closed on purpose.
     */
    private boolean isClosed = false;

    /**
     * Becomes true on the first accept or reject. After that, rejectCall and readyAcceptCall
     * ignore further clicks and dialog buttons.
     */
    private boolean userSelected = false;

    private HwTextView keyGuardMsgView;

    private CustomDialog mJIDCheckResultDialog;

    /**
     * Only delegates to super. The result coming back from the overlay permission screen is not
     * acted on.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Button handler for the call-failure dialog. It rejects with reason 17 before it dismisses
     * the dialog, so the denied-permission path ends the call.
     */
    private class OnPositiveButtonClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            rejectCall(17);
            dialog.dismiss();
        }
    }

    /**
     * Registered with XmppNotifier in onCreate and removed in onDestroy, so status callbacks stop
     * once the screen is destroyed.
     */
    private XmppStatusListener xmppObserver = new XmppStatusListener() {
        private void reportXmppStatusChanged(int status) {
            LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
            // The numeric status is sent as a string under the key "status" of the analytics
            // event.
            map.put("status", "" + status);
            HiAnalyticsManager.onEvent(ReceiveCallActivity.this, "xmpp_status_change", map);
        }

        @Override
        public void onXmppStatusChanged(final int status) {
            Logger2.debug(TAG, "onXmppStatusChanged status" + status);
            // statuses that end the incoming call
            if (status == 10 || status == 19
                || status == 11 || status == 8
                    || status == 29 || status == 30
                    || status == 17 || status == 28) {
                // The callback may arrive off the UI thread, so finishing the screen and raising
                // the missed-call notification are posted to handler. The unreceived-count update
                // then runs on its own thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ReceiveCallActivity.this.finishUI();
                        NotifyManager.getInstance().setContext(ReceiveCallActivity.this);
                        NotifyManager.getInstance().notifyMissedCall("", callNum);
                        updateContactAsyn();
                    }
                });
            }
            // Every status is reported to analytics, not only the ones that close the screen.
            reportXmppStatusChanged(status);
        }
    };

    private HandlerThread addRecentHandlerThread;

    private Handler addrecentHandler;

    /**
     * Runs on the addRecent thread. It waits for the contact lookup to finish, then stores the
     * caller in the recent table with type 1 and status 0. If it gets the lock before the lookup
     * thread does, contactItem is still null and nothing is written.
     */
    private Runnable addRecentrunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (contactLock) {
                // The loop re-checks the flag after each wake-up. An interrupt is swallowed, so
                // the task keeps waiting rather than exiting.
                while (isGetingContact) {
                    try {
                        contactLock.wait();
                    } catch (InterruptedException e) {
                        /* ignore. */
                    }
                }
                if (contactItem != null) {
                    contactItem.setType(1);
                    contactItem.setStatus(0);
                    RecentContactTable.insertOrUpdate(contactItem);
                }
            }
        }
    };


    /**
     * Increments the caller's unreceived count on a new thread for each call. It reads the stored
     * count and adds one (a stored 2 becomes 3), writes the count back, and asks SystemManager to
     * refresh the recent list.
     */
    private void updateContactAsyn() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (contactLock) {
                    while (isGetingContact) {
                        try {
                            contactLock.wait();
                        } catch (InterruptedException e) {
                            /* ignore. */
                        }
                    }
                    // Null here means the lookup never produced a contact, and in that case no
                    // count is changed.
                    if (contactItem != null) {
                        Logger2.info(TAG, "before--getunReceivedCount:" + contactItem.getUnreceivedCount());
                        contactItem.setUnreceivedCount(RecentContactTable.getUnreceivedCount(contactItem) + 1);
                        Logger2.error(TAG, "after--getunReceivedCount" + contactItem.getUnreceivedCount());
                        RecentContactTable.updateContactUnReceivedCount(contactItem);
                        SystemManager.getInstance().notifyRecentRefresh();
                    }
                }
            }
        }).start();
    }

    /**
     * Every call starts a new HandlerThread. onDestroy removes the pending runnable and quits that
     * thread.
     */
    private void addRecentContact() {
        addRecentHandlerThread = new HandlerThread("addRecent");
        addRecentHandlerThread.start();
        addrecentHandler = new Handler(addRecentHandlerThread.getLooper());
        // The 500 ms delay lets the lookup thread started by initView normally take contactLock
        // first.
        addrecentHandler.postDelayed(addRecentrunnable, 500);

    }

    /**
     * For UI version "23", the action bar is hidden and receive_call_img_deivece becomes topView.
     * Any other version gets a translucent status bar and a StatusBanner in tabBarView. Only one
     * of the two is set, and both are later passed to updateTopInfo.
     */
    private void initTopView() {
        if ("23".equals(getUiVersionId())) {
            actionBar = getActionBar();
            if (null != actionBar) {
                actionBar.hide();
            }
            topView = (TextView) this.findViewById(R.id.receive_call_img_deivece);
        } else {
            tranStatus();

            actionBar = getActionBar();
            if (null != actionBar) {
                actionBar.hide();
            }
            View statBarView = this.findViewById(R.id.tabBar);
            tabBarView = new StatusBanner(statBarView, this);
            tabBarView.show();
        }

    }

    /**
     * Under a restricted keyguard, the keyguard is re-enabled and the accept is delayed through
     * CallManager. Otherwise call status notification stops and the accept runs asynchronously.
     * Both paths set userSelected and close the screen, and this method does not check
     * userSelected itself.
     */
    private void beginAcceptCall() {
        userSelected = true;
        if (isKeyGuard) {
            Logger2.info(TAG, "in keyguard ,so ready accept call");
            notifyLockScreen();
            CallManager.getInstance().acceptCallAfterDelay(this);
            isReadyAccept = true;
        } else {
            Logger2.info(TAG, "not in keyguard ,so accept call");
            CallStatusNotifier.getInstance().stop();
            CallManager.getInstance().acceptCallAsync();
        }
        finishUI();
    }

    /**
     * When CallManager reports ctrl "1" and the caller is not in GroupContactTable, the user must
     * confirm first. Every other caller goes straight to readyAcceptCall.
     */
    private void readShowAcceptRequestDialog() {
        ContactItem item = GroupContactTable.getContact(callNum);
        if ("1".equals(CallManager.getInstance().getCtrl()) && null == item) {
            showConfirmAcceptRequestDialog();
            return;
        } else {
            readyAcceptCall();
            return;
        }
    }

    /**
     * First step of the accept chain, started by the allow button. Without the permission, the
     * chain resumes from onRequestPermissionsResult.
     */
    private void checkRadioPermission() {
        if (EmuiThemeActivity.checkSelfPermissionEx("android.permission.RECORD_AUDIO")) {
            checkJIdBeforeAcceptCall();
        } else {
            String[] permissions = new String[] {"android.permission.RECORD_AUDIO"};
            requestPermissions(permissions, PERMISSION_FOR_RECORD_RADIO);
        }
    }

    @Override
    public void onRequestPermissionsResult(int permissionCode, String[] perms, int[] results) {
        if (permissionCode == PERMISSION_FOR_RECORD_RADIO) {
            // An empty results array, as from a cancelled request, is treated as a denial.
            if (results.length >= 1 && results[0] == PackageManager.PERMISSION_GRANTED) {
                checkJIdBeforeAcceptCall();
            } else {
                Logger2.debug(TAG, "no record audio permission ,can not start to call");
                // A denial shows the failure dialog, and its button rejects the call.
                showCallFailureDlg(getResources().getString(R.string.record_audio_permission_error));
            }
        }
    }

    /**
     * Continues the accept chain when there is no stored contact, an empty JID, or a JID equal to
     * the account's own. Both sides have the domain stripped and are compared ignoring case, so
     * "Alice" and "alice" match. Any other JID shows the mismatch dialog.
     */
    private void checkJIdBeforeAcceptCall() {
        ContactItem contact = RecentContactTable.findContact(callNum);
        if (contact == null || contact.getJid().isEmpty()) {
            readShowAcceptRequestDialog();
            return;
        }
        String jid = SystemUtils.stripDomain(contact.getJid());
        String myJid = SystemUtils.stripDomain(AccountManager.getInstance().getAccountJid());
        if (jid.isEmpty() || jid.equalsIgnoreCase(myJid)) {
            readShowAcceptRequestDialog();
        } else {
            showJIdCheckResultDialog();
        }
    }

    /**
     * Called from onCreate and onConfigurationChanged. Each call starts a new contact lookup
     * thread and attaches new listeners to the freshly loaded buttons.
     */
    private void initView() {
        if (!ScreenUtils.isLandscape(this)) {
            if (ScreenUtils.isFroyoOrLater()) {
                control_layout = (LinearLayout) findViewById(R.id.control_layout);
                RelativeLayout.LayoutParams linearLayoutParams =
                        (RelativeLayout.LayoutParams) control_layout.getLayoutParams();
                // The bottom margin equals the navigation bar height, so the buttons sit above
                // that bar.
                linearLayoutParams.setMargins(0, 0, 0, CommonUtils.getNavigationBarHeight(this));
                control_layout.setLayoutParams(linearLayoutParams);
                
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int screenWidth = displayMetrics.widthPixels;
                
                headLayout = (LinearLayout) findViewById(R.id.layout_head);
                ViewGroup.LayoutParams headLayoutParams = headLayout.getLayoutParams();
                // In portrait, the head area is as tall as the screen width, or half of it when
                // the rotation reports 1. For example, a width of 2340 px gives 2340, or 1170.
                if (OrientationUtils.isSupported() && OrientationUtils.getRotation(this) == 1) {
                    headLayoutParams.height = screenWidth / 2;
                } else {
                    headLayoutParams.height = screenWidth;
                }
                headLayout.setLayoutParams(headLayoutParams);
            }
        } else {
            if (ScreenUtils.isFroyoOrLater()) {
                receivecall_land_right = (RelativeLayout) findViewById(R.id.receivecall_land_right);
                // The cast assumes this view's parent is a LinearLayout in the landscape layout.
                // Its end margin is set to the landscape navigation bar height.
                ViewGroup.LayoutParams params = receivecall_land_right.getLayoutParams();
                ((LinearLayout.LayoutParams)params).setMarginEnd(CommonUtils.getNavigationBarHeightLandscape(this));
                receivecall_land_right.setLayoutParams(params);
            }
        }
        mainLayout = (RelativeLayout)findViewById(R.id.relativeLayout_receiveCall);
        circleView = (ImageView)findViewById(R.id.image_circle);
        keyGuardMsgView = (HwTextView) findViewById(R.id.id_activity_receivecall_keyguard_msg);
        showContactInfoAsyn();
        ((TextView) findViewById(R.id.receive_call_number)).setText(callNum);

        TextView controlInfoTxt = (TextView)findViewById(R.id.receive_call_control_info);
        // Show the screen rights
        TextView isAllowTxt = (TextView)findViewById(R.id.receive_call_AllowAll);
        // The allow-all notice is shown only for callers missing from GroupContactTable.
        ContactItem item = GroupContactTable.getContact(callNum);
        if (null == item) {
            isAllowTxt.setVisibility(View.VISIBLE);
        } else {
            isAllowTxt.setVisibility(View.GONE);
        }
        // With ctrl "1", a second line carrying the watermark hint is added. Two lines are allowed
        // and longer text is cut with an ellipsis.
        if ("1".equals(CallManager.getInstance().getCtrl())) {
            controlInfoTxt.setText(getResources().getString(R.string.rcs_call_invite_control)
                + "\n" + getResources().getString(R.string.dynamic_watermark_calling_hint));
        } else {
            controlInfoTxt.setText(getResources().getString(R.string.rcs_call_invite));
        }
        controlInfoTxt.setMaxLines(2);
        controlInfoTxt.setEllipsize(TextUtils.TruncateAt.END);
        
        HwButton allowBtn = (HwButton)findViewById(R.id.receivecall_allow_btn);
        allowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkRadioPermission();
            }
        });

        HwButton rejectBtn = (HwButton)findViewById(R.id.receivecall_reject_btn);
        rejectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rejectCall(17);
            }
        });

    }

    /**
     * ORs FLAG_TRANSLUCENT_STATUS into the window's current attributes object.
     */
    private void tranStatus() {
        WindowManager.LayoutParams winParams = getWindow().getAttributes();
        int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        winParams.flags |= bits;
    }

    /**
     * Synchronized so that the keyguard call and the flag change happen together with respect to
     * notifyLockScreen.
     */
    private synchronized void notifyUnLockScreen() {
        Logger2.info(TAG, "begin notifyUnLockScreen");
        KeyguardHelper.disableKeyguard(getApplicationContext());
        isKeyGuard = false;
    }

    private synchronized void notifyLockScreen() {
        Logger2.info(TAG, "begin notifyLockScreen");
        KeyguardHelper.reenableKeyguard();
        isKeyGuard = true;
    }

    /**
     * callNum must be set before initTopView and initView, because the view setup and the contact
     * lookup read it. finish() on an active call does not return early, so the setup after it
     * still runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getUiVersionId().equals("23")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setCustumContentView(R.layout.activity_receivecall_land, R.layout.activity_receivecall_port);
        // The wake lock is taken with the application context, so it does not hold a reference to
        // this activity.
        WakeLockManager.acquireWakeLock(getApplicationContext(), ACQUIRETIME);

        callNum = AccountManager.getInstance().getPhoneNumber();
        callNum = ContactResolver.normalizeNumber(callNum);
        initTopView();
        initView();
        collapseStatusBar();
        tranNav(true);
        XmppNotifier.getInstance().addObserver(xmppObserver);
        if (UiManager.isInCall()) {
            finish();
        }
        // Call status notification is initialized, enabled and started here. beginAcceptCall and
        // onDestroy stop it.
        CallStatusNotifier.getInstance().init(getApplicationContext());
        CallStatusNotifier.getInstance().setEnabled(true);
        CallStatusNotifier.getInstance().start();
        addRecentContact();
        Animation circleAnimation = AnimationUtils.loadAnimation(this,R.anim.video_receive_dialog);  
        circleView.startAnimation(circleAnimation); 
        // The overlay permission is requested only when HuaweiVideoEngine reports this side as the
        // sender.
        if (HuaweiVideoEngine.getIsSender()){
            getOverlayPermission();
        }
    }

    /**
     * Applies only to UI version "30" and needs mainLayout from initView. The theme background is
     * used when present, and call_main_bk is used when the theme has none or any exception is
     * thrown.
     */
    private void setBackground(){
        if("30".equals(getUiVersionId())){
            if(mainLayout == null){
                return;
            }
            try{
                Drawable background = getThemeBg();
                if(background == null){
                    background = getResources().getDrawable(R.drawable.call_main_bk );
                }
                mainLayout.setBackground(background);
            }catch(Exception e){
                Drawable background = getResources().getDrawable(R.drawable.call_main_bk );
                mainLayout.setBackground(background);
            }
        }
    }

    @Override
    protected boolean isNeedPrimary() {
        return true;
    }

    /**
     * Reloads the layout and repeats the number, view and animation setup, because the new views
     * carry none of the old state. Each pass also starts another contact lookup.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setContentView(R.layout.activity_receivecall_port);
        callNum = AccountManager.getInstance().getPhoneNumber();
        callNum = ContactResolver.normalizeNumber(callNum);
        initTopView();
        initView();
        Animation circleAnimation = AnimationUtils.loadAnimation(this,R.anim.video_receive_dialog);  
        circleView.startAnimation(circleAnimation); 
        setBackground();
    }

    /**
     * The first onStart records the time. For example, a second onStart 900 ms later sets
     * maybeDeblocking for good and keeps the old isKeyGuard, while one 2000 ms later re-reads the
     * keyguard state.
     */
    @Override
    public void onStart() {

        super.onStart();
        Logger2.info(TAG, "onStart begin");
        if (beginStartTime == 0) {
            beginStartTime = System.currentTimeMillis();
        } else {
            long deta = System.currentTimeMillis() - beginStartTime;
            Logger2.info(TAG, "start time det = " + deta);
            if (deta < 1500) {
                maybeDeblocking = true;
            }
        }

        if (!maybeDeblocking) {
            isKeyGuard = KeyguardHelper.isKeyguardRestricted(this);
        }
        Logger2.info(TAG, "isKeyGuard = " + isKeyGuard);
        updateKeyGuardMsg();
        // When the keyguard is restricted, it is released so the call screen can be used. onStop
        // and onDestroy restore it.
        if (isKeyGuard) {
            notifyUnLockScreen();
        }
    }

    /**
     * Reads the keyguard state fresh on each call, so the message follows the real state even when
     * isKeyGuard is frozen by maybeDeblocking.
     */
    private void updateKeyGuardMsg() {
        int tmpVisibility = View.GONE;
        if (KeyguardHelper.isKeyguardRestricted(this)) {
            tmpVisibility = View.VISIBLE;
        }
        keyGuardMsgView.setVisibility(tmpVisibility);
    }

    /**
     * The screen is visible again, so any pending back-to-task notification is cancelled.
     */
    @Override
    protected void onResume() {
        Logger2.info(TAG, "onResume begin");
        setBackground();
        NotifyManager.getInstance().cancelTask2BackNotification(false);
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger2.info(TAG, "onPause begin");
    }

    /**
     * Restores the keyguard if it was released. If the screen was left without finishUI, a
     * notification is posted that leads back to this task by its id.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (isKeyGuard) {
            notifyLockScreen();
        }
        if (!isClosed) {
            NotifyManager.getInstance().setContext(this);
            NotifyManager.getInstance().notifyTask2BackWithState(false, this, topViewInfo, getTaskId());
        }
    }

    /**
     * Restores the keyguard unconditionally and removes the XMPP observer. It also drops the
     * pending recent-contact write and stops its thread, stops call status notification, and
     * dismisses the dialogs held in fields.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        notifyLockScreen();
        Logger2.info(TAG, " isReadyAccept=" + isReadyAccept);
        XmppNotifier.getInstance().removeObserver(xmppObserver);
        if (addrecentHandler != null) {
            addrecentHandler.removeCallbacks(addRecentrunnable);
        }

        if (addRecentHandlerThread != null) {
            addRecentHandlerThread.quit();
        }
        CallStatusNotifier.getInstance().stop();
        hideConfirmAcceptRequestDialog();
        hide_3g_4g_TipDlg();
        hideJIDCheckResultDialog();
    }

    /**
     * Accept continues to readyAcceptCall and reject ends the call with reason 17. Touches outside
     * the dialog are ignored, and the dismiss listener clears the field so
     * hideConfirmAcceptRequestDialog finds nothing to close.
     */
    private void showConfirmAcceptRequestDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle2(R.string.alert_dialog_title);
        builder.setMessage2(R.string.call_screen_title);
        builder.setPositiveButton(R.string.rcs_accept, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                readyAcceptCall();
            }
        });

        builder.setNegativeButton(R.string.rcs_reject, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                rejectCall(17);
            }
        });
        mConfirmAcceptDialog = builder.create();
        mConfirmAcceptDialog.setCanceledOnTouchOutside(false);
        mConfirmAcceptDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                mConfirmAcceptDialog = null;
            }
        });
        mConfirmAcceptDialog.show();
        return;
    }

    private void hideConfirmAcceptRequestDialog() {
        if (mConfirmAcceptDialog != null) {
            mConfirmAcceptDialog.dismiss();
            mConfirmAcceptDialog = null;
        }
    }

    /**
     * Shown when the stored JID differs from the account's own. Accepting still continues to
     * readShowAcceptRequestDialog, and rejecting ends the call with reason 17.
     */
    private void showJIdCheckResultDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle2(R.string.calling_fail);
        builder.setMessage2(R.string.show_jid_error_dialog_text);
        builder.setPositiveButton(R.string.rcs_accept, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                readShowAcceptRequestDialog();
            }
        });

        builder.setNegativeButton(R.string.rcs_reject, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                rejectCall(17);
            }
        });
        mJIDCheckResultDialog = builder.create();
        mJIDCheckResultDialog.setCanceledOnTouchOutside(false);
        mJIDCheckResultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                mJIDCheckResultDialog = null;
            }
        });
        mJIDCheckResultDialog.show();
        return;
    }

    private void hideJIDCheckResultDialog(){
    	if (mJIDCheckResultDialog != null) {
    		mJIDCheckResultDialog.dismiss();
    		mJIDCheckResultDialog = null;
        }
    }

    /**
     * isClosed is set before finish so that onStop skips the back-to-task notification. Any
     * existing one is cancelled.
     */
    private void finishUI() {
        isClosed = true;
        finish();
        NotifyManager.getInstance().cancelTask2BackNotification(false);
    }
    /**
     * Opens the overlay settings only when drawing over other apps is not allowed and the device
     * runs Android O or later.
     */
    private void getOverlayPermission(){
        if (!Settings.canDrawOverlays(this)&&Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Logger2.warning(TAG, "canDrawOverlaysfalse");
            requestAlertWindowPermission();
        }
    }
    /**
     * The package: URI opens the overlay permission page for this app.
     */
    private void requestAlertWindowPermission() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        intent.setData(Uri.parse("package:" + ReceiveCallActivity.this.getPackageName()));
        startActivityForResult(intent, START_ACTIVITY_CODE_PERMISSION_OVERLAY);
    }

    /**
     * Only the first choice counts. The reason code goes to CallManager, a reject event and a
     * user-operation event are logged, and the screen closes.
     */
    private void rejectCall(int reason) {
        if (userSelected) {
            Logger2.verbose(TAG, "has select accept");
            return;
        }
        userSelected = true;
        CallManager.getInstance().rejectCallAsync(reason);
        HiAnalyticsManager.onEvent(ReceiveCallActivity.this, "rejectCall", "1");
        HiAnalyticsManager.onUserOperationEvent(ReceiveCallActivity.this, 6);
        finishUI();
    }

    private void readyAcceptCall() {
        if (userSelected) {
            Logger2.verbose(TAG, "has select reject");
            return;
        }
        // on a mobile network, ask first unless the user already agreed
        if (SystemUtils.getNetworkType() == 3
            || SystemUtils.getNetworkType() == 4) {
            // Checking the box in the tip dialog stores this preference, so later calls on the
            // same network type skip the prompt.
            if (!PreferenceStore2.getInstance().is4GNetAccepted()) {
                showTipDlg();
                return;
            }
        }
        beginAcceptCall();
    }


    /**
     * Looks up the caller while holding contactLock: GroupContactTable first, then
     * ContactResolver. A result with an empty phone number is replaced by a bare item holding
     * callNum. The photo is loaded while the lock is still held, and only then does notifyAll
     * release the waiting workers. View updates are posted to the UI thread.
     */
    private void showContactInfoAsyn() {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (contactLock) {
                    isGetingContact = true;
                    ContactItem tmpcontactItem = GroupContactTable.getContact(callNum);
                    if (null == tmpcontactItem) {
                        tmpcontactItem = ContactResolver.resolveContact(callNum);
                    }
                    if (tmpcontactItem.getPhoneNumber().isEmpty()) {
                        tmpcontactItem = new ContactItem();
                        tmpcontactItem.setPhoneNumber(callNum);
                    }
                    contactItem = tmpcontactItem;
                    isGetingContact = false;

                    String nickName = callNum;
                    if (!TextUtils.isEmpty(contactItem.getDisplayName())) {
                        nickName = contactItem.getDisplayName();
                    }
                    final String tempNickName = nickName;
                    final Bitmap photo = ContactResolver.loadPhoto(contactItem.getPhotoUrl());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Picks the control or the plain call title by ctrl and fills its
                            // placeholder with an empty string.
                            String topText = "1".equals(CallManager.getInstance().getCtrl())
                                    ? MessageFormat.format(getString(R.string.query_call_control_title), "")
                                    : MessageFormat.format(getString(R.string.query_call_title), "");
                            updateTopInfo(topText, topView, tabBarView, actionBar);
                            TextView nickNameView = (TextView)findViewById(R.id.receive_call_title);
                            nickNameView.setText(tempNickName);
                            if (photo != null) {
                                ImageView userHeadView = (ImageView)findViewById(R.id.toUserHead);
                                userHeadView.setImageBitmap(photo);
                            }
                        }
                    });
                    contactLock.notifyAll();
                }

            }
        });
        t.start();
    }

    /**
     * The dialog's only button uses OnPositiveButtonClickListener, so closing it rejects the call.
     */
    private void showCallFailureDlg(String str) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle3(getString(R.string.calling_fail));
        builder.setMessage3(str);
        builder.setNegativeButton(getString(R.string.confirm),
                new ReceiveCallActivity.OnPositiveButtonClickListener());
        callFailureDlg = builder.create();
        callFailureDlg.show();
    }

    /**
     * Holds the mobile-network prompt while it is open. Its dismiss listener sets it back to null.
     */
    private CustomDialog tipDlg = null;

    /**
     * Reject ends the call with reason 17. Accept saves the checkbox choice when ticked and calls
     * beginAcceptCall directly, without passing through readyAcceptCall again.
     */
    private void showTipDlg() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View layoutContent = inflater.inflate(R.layout.video_tip_4gnet_show, null);
        final CheckBox checkBox = (CheckBox)layoutContent.findViewById(R.id.video_tip_4gnet_checkBox);
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        final DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                rejectCall(17);
            }
        };
        builder.setNegativeButton(getString(R.string.video_tip_4gnet_reject), negativeListener);
        final DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                tipDlg.dismiss();
                if (checkBox.isChecked()) {
                    PreferenceStore2.getInstance().set4GNetAccepted(true);
                }
                beginAcceptCall();
            }
        };
        builder.setPositiveButton(getString(R.string.video_tip_4gnet_accept), positiveListener);
        builder.setView2(layoutContent);

        tipDlg = builder.create();
        tipDlg.setCanceledOnTouchOutside(false);
        DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                tipDlg = null;
            }
        };
        tipDlg.setOnDismissListener(dismissListener);
        tipDlg.show();
    }

    /**
     * Dismisses the prompt only while it is showing.
     */
    private void hide_3g_4g_TipDlg() {
        if (tipDlg != null && tipDlg.isShowing()) {
            tipDlg.dismiss();
            tipDlg = null;
        }
    }

    /**
     * Empty on purpose in effect: Back does not leave the screen, so the user has to accept or
     * reject.
     */
    @Override
    public void onBackPressed() {
    }

}
