/*
 * Shows one contact passed in the intent and lets the user start a remote assistance call with it,
 * either offering or requesting help. While the screen is visible, a background HandlerThread
 * polls the contact's activation and online state about once a minute. The poll callback records
 * the result and posts HANDLE_RESULT_* messages to MyUIHandler, which switches the centre panels
 * and call buttons on the main thread. When no own JID is known yet, a one-off lookup fills a
 * static field first and polling starts only after it answers. Clicking a call button runs a chain
 * of checks (microphone, self-call, recent JID, network type, overlay right) before vCall, and the
 * XMPP observer closes the calling panel and reports the reason when the call ends or fails.
 */
package com.huawei.remoteassistant.view.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.LocaleList;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.phoneplus.xmpp.call.video.HuaweiVideoEngine;
import com.huawei.remoteassistant.call.NotifyManager;
import com.huawei.remoteassistant.call.CallFlag;
import com.huawei.remoteassistant.call.CallStatusNotifier;
import com.huawei.remoteassistant.call.XmppNotifier;
import com.huawei.remoteassistant.cms.ContactMatchInterface;
import com.huawei.remoteassistant.common.view.ViewPlaceholder;
import com.huawei.remoteassistant.common.view.StatusBanner;
import com.huawei.remoteassistant.system.HiAnalyticsManager;
import com.huawei.remoteassistant.view.activity.baseactivity.EmuiThemeActivity;
import com.huawei.secure.android.common.detect.RootDetect;
import com.huawei.secure.android.common.sign.HiPkgSignManager;
import com.huawei.uikit.hwbutton.R;
import com.huawei.uikit.phone.hwbutton.widget.HwButton;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.jivesoftware.smack.util.LogUtils;
import org.jivesoftware.smackx.huawei.utils.DeviceUtil;

import unnamed.StatusInfo;
import unnamed.GroupContactTable;
import unnamed.ScreenUtils;
import unnamed.RecentContactTable;
import unnamed.NetworkUtils;
import unnamed.SystemUtils;
import unnamed.AppConfig;
import unnamed.UserInfoStore;
import unnamed.AvatarLoader;
import unnamed.QqxdCheckManager;
import unnamed.ContactResolver;
import unnamed.AccountManager;
import unnamed.PreferenceStore2;
import unnamed.XmppStatusListener;
import unnamed.AppContext;
import unnamed.ContactUtils;
import unnamed.ContactItem;
import unnamed.IntentBundleHelper;
import unnamed.CommonUtils;
import unnamed.RequestCallback;
import unnamed.ContactEntry;
import unnamed.ToastUtils;
import unnamed.Logger2;
import unnamed.ContactListResult;
import unnamed.OrientationUtils;
import unnamed.TextCodec;

/**
 * Activity for single contact view.
 */
@SuppressLint("NewApi")
public class MainContactActivity extends EmuiThemeActivity implements OnClickListener {
    private static final String TAG = "MainContactActivity";
    /**
     * Polling interval for the contact's status, 60 000 ms; requestHandler drops to 50 ms only
     * when the server answers with result code 1002.
     */
    private static final int GET_ONLINE_STATUS_TIME = 1000 * 60;
    /**
     * Message codes handled by MyUIHandler; the status callbacks run off the main thread and post
     * these codes so that view changes happen on the main thread.
     */
    public static final int HANDLE_RESULT_ACTIVE = 2;
    public static final int HANDLE_RESULT_NO_ACTIVE = 3;
    public static final int HANDLE_RESULT_FAIL = 4;
    public static final int HANDLE_RESULT_QQXD = 5;
    /**
     * Request code matched in onRequestPermissionsResult for the microphone permission that is
     * asked for before a call.
     */
    private static final int PERMISSION_FOR_RECORD_RADIO = 257;
    /**
     * Request code for the overlay settings screen; onActivityResult goes on to vCall with the
     * saved ctrl whatever the user chose there.
     */
    private static final int START_ACTIVITY_CODE_PERMISSION_OVERLAY = 2;
    /**
     * Static, so every instance shares it: true while a self-JID lookup started by
     * getSelfJidRunnable has not answered. GetSelfJIDRequest resets it on success and on error.
     */
    private static boolean isGettingSelfStatusFlag = false;
    /**
     * Own JID from the last successful self lookup, also static. checkBeforeCall compares it with
     * the account's cid, and onDestroy resets it so that a later instance looks it up again.
     */
    private static String selfJID;
    /**
     * Permission checked in onCreate; when this app does not hold it, permission becomes false and
     * the request button stays disabled.
     */
    private final String HW_PERMISSION = "android.permission.READ_FRAME_BUFFER";
    /**
     * True between posting getOnlineStatusRunnable and its callback, so getSelfJid and
     * GetSelfJIDRequest do not start a second poll while one is running.
     */
    public boolean isGettingStatusFlag = false;
    /**
     * Gate for rescheduling the poll. onResume sets it, and onStop and onDestroy clear it, so the
     * callbacks stop re-posting once the screen is hidden.
     */
    public boolean isNeedRepeat = true;
    boolean permission = true;
    /**
     * Three background threads, each with its own Handler on the next line: one for status polling
     * and persisting the contact, one for the recent-contacts write, and one for the self-JID
     * lookup.
     */
    private HandlerThread updateActiveStatusHandlerThread, addRecentHandlerThread, getSelfJIDHandlerThread;
    private Handler updateActiveStatusHandler, addrecentHandler, getSelfJIDHandler;
    private com.huawei.remoteassistant.view.control.CustomDialog tipDlg = null;
    private com.huawei.remoteassistant.view.control.CustomDialog mJIDCheckResultDialog = null;
    private com.huawei.remoteassistant.view.control.CustomDialog callFailureDlg = null;
    private View topLayout;
    private ViewGroup contact_layout;
    private View bottom_call_layout_bg_for_emui40;
    private RelativeLayout bottom_call_layout;
    private ScrollView bottom_contact_layoutVertical;
    private RelativeLayout bottom_contact_layoutLand;
    private RelativeLayout right_rl;
    private View bottom_contact_layout_view;
    private ImageView photoImageView;
    private TextView nameTextView;
    private TextView contact_numTextView;
    private HwButton requestButton;
    private HwButton offerButton;
    private HwButton qqxdButton;
    private ActionBar actionBar;
    private RelativeLayout qqxd_layout;
    private ImageView noactiveCallButton, noactiveSendMsgButton;
    private LinearLayout center_activite_layout, center_waiting_layoutLayout, gettingStatus_fail;
    private RelativeLayout center_nonactiveLayout, main_layout;
    private HwButton btn_cancel;
    private ImageView circleView;
    /**
     * Online flag of the contact from the latest poll: -1 until known or after an error, otherwise
     * the server's value. Only 0 and 1 enable the call buttons, and 0 makes the offer and request
     * clicks show a toast instead of calling.
     */
    private int remoteOnlineflag = -1;
    private TextView topView;
    private TextView request_tip_View;
    private StatusBanner tabBarView;
    private boolean hideMenuFlag = false;
    private ContactItem contactsItem;
    private String serviceToken;
    /**
     * Whether the last poll found the contact active; it chooses the SMS body in sendMsg.
     */
    private boolean activeFlag = false;
    /**
     * Last list from the status poll, kept so that onConfigurationChanged can replay it through
     * updateActive_layout_screenoritation.
     */
    private List<ContactEntry> onlineStatusList;
    /**
     * Handle for the call started in vCall; cancelCall passes this same object to CallManager to
     * close that call.
     */
    private CallFlag isClosedCall = null;
    /**
     * Call direction set by the clicked button: "1" from the offer button, "2" from the request
     * button. It is kept in a field because the permission and overlay answers arrive in separate
     * callbacks.
     */
    private String ctrl = "";
    /**
     * True while the calling panel is shown. showCallUI returns early when asked for the state it
     * already has, and several failure handlers only report while this is set.
     */
    private boolean isShowCallUI = false;
    /**
     * Text of the current call shown at the top, reused for the notification that onStop posts.
     */
    private String callMsg = "";

    private String qqxd_pkg = "com.huawei.intelligentwizard";
    /**
     * Expected signature values, each passed with its package name to
     * HiPkgSignManager.doCheckInstalled. The helper app is opened, or the store page shown, only
     * when that check passes.
     */
    private String qqxd_preSign = "1E3EEE2A88A6DF75FB4AF56ADC8373BB818F3CB90A4935C7821582B8CEBB694C";
    private String market_preSign = "FFE391E0EA186D0734ED601E4E70E3224B7309D48E2075BAC46D8C667EAE7212";
    private String qqxd_Activity = "com.huawei.intelligentwizard.quickoperation.activity.QuickOperationCreateActivity";
    private String market_pkg = "com.huawei.appmarket";
    private String market_baseuri = "market://details?id=";
    private String languageCN = "zh-CN";
    /**
     * Set from the QqxdCheckManager result; together with a zh-CN locale it decides whether the
     * helper entry is shown.
     */
    private boolean bqqxdshow = false;
    private ViewPlaceholder smsBarView;
    private View bottomBar;
    /**
     * Runs on the updateActive thread after each successful poll and writes the contact back to
     * the group table, but only when that table already holds an equal ContactItem.
     */
    private Runnable updateActiveStatusRunnable = new Runnable() {
        @Override
        public void run() {
            List<ContactItem> contactsItemList = GroupContactTable.getAllContacts();

            if (contactsItemList != null && contactsItemList.contains(contactsItem)) {
                GroupContactTable.updateContact(contactsItem);
            }
        }
    };
    /**
     * One poll. It marks the poll as running and asks for the status of the contact's number
     * alone, so the answer in requestHandler is read only from its first entry.
     */
    private Runnable getOnlineStatusRunnable = new Runnable() {
        @Override
        public void run() {
            isGettingStatusFlag = true;
            List<String> jids = new ArrayList<>();
            jids.add(contactsItem.getNumber());
            new ContactMatchInterface().getOnlineStatus(MainContactActivity.this, jids, requestHandler);
        }
    };
    /**
     * Asks for the status of the signed-in account itself; the JID in the answer becomes selfJID.
     */
    private Runnable getSelfJidRunnable = new Runnable() {
        @Override
        public void run() {
            isGettingSelfStatusFlag = true;
            List<String> jids = new ArrayList<>();
            jids.add(UserInfoStore.getInstance().getAuthAccount());
            new ContactMatchInterface().getOnlineStatus(MainContactActivity.this, jids, new GetSelfJIDRequest(MainContactActivity.this));
        }
    };
    /**
     * Created while the activity is constructed on the main thread, so it binds the main looper;
     * it holds the activity only weakly.
     */
    private Handler handler = new MyUIHandler(this);
    /**
     * Callback for getOnlineStatusRunnable. It turns the answer into one of the HANDLE_RESULT_*
     * messages and then schedules the next poll while isNeedRepeat holds.
     */
    RequestCallback requestHandler = new RequestCallback() {
        @Override
        public void onFinish(Bundle bundle) {
            Logger2.info(TAG, "getOnlineStatus");
            List<ContactEntry> onlineStatus = null;
            boolean fastRefreshTime = false;
            int errorCode = -1;
            // A missing result object leaves the list null and errorCode at -1, which leads to the
            // fail branch below.
            ContactListResult obj = (ContactListResult) bundle.get(ContactListResult.RESULT_KEY);
            if (obj != null) {
                onlineStatus = obj.getEntries();
                errorCode = obj.getResultCode();
                // Code 1002 shortens the next poll from 60 000 ms to 50 ms.
                fastRefreshTime = (errorCode == 1002);
            }
            onlineStatusList = onlineStatus;
            String jid;
            int activeState;
            // The request named a single number, so only the first entry is read. For example, an
            // entry with a JID and active state 1 stores that JID on the contact and posts
            // HANDLE_RESULT_ACTIVE. A null JID or any other state clears the JID to "" and posts
            // HANDLE_RESULT_NO_ACTIVE.
            if ((onlineStatusList != null) && !onlineStatusList.isEmpty()) {
                jid = onlineStatusList.get(0).getJid();
                activeState = onlineStatusList.get(0).getActiveState();
                remoteOnlineflag = onlineStatusList.get(0).getOnlineFlag();
                Logger2.debug(TAG, "online status " + remoteOnlineflag);
                if ((jid != null) && (activeState == 1)) {
                    Logger2.debug(TAG, "current contact was actived");
                    contactsItem.setJid(jid);
                    handler.sendEmptyMessage(HANDLE_RESULT_ACTIVE);
                } else {
                    Logger2.info(TAG, "current contact was not actived");
                    contactsItem.setJid("");
                    handler.sendEmptyMessage(HANDLE_RESULT_NO_ACTIVE);
                }
            } else {
                Logger2.info(TAG, "state null");
                handleNoState(errorCode);
            }

            // Cleared before rescheduling so that getSelfJid and GetSelfJIDRequest may start a
            // poll again.
            isGettingStatusFlag = false;
            if (isNeedRepeat) {
                // Persists the contact 5 ms later on the same thread. Any pending poll is removed
                // before the next one is posted, so at most one stays queued.
                updateActiveStatusHandler.postDelayed(updateActiveStatusRunnable, 5);
                updateActiveStatusHandler.removeCallbacks(getOnlineStatusRunnable);
                updateActiveStatusHandler.postDelayed(getOnlineStatusRunnable,
                        fastRefreshTime ? 50L : GET_ONLINE_STATUS_TIME);
            }
        }

        @Override
        public void onError(StatusInfo status) {
            // Resets the flag so that updateOnlineStatus turns the call buttons off.
            remoteOnlineflag = -1;
            String errorMessage = "ErrorCode:" + status.getCode() + " ErrorMessage:" + status.getMessage();
            Logger2.info(TAG, "onError " + errorMessage);
            // Error code 10003 is silent: no fail message is posted, but polling still goes on.
            if (status.getCode() != 10003) {
                handler.sendEmptyMessage(HANDLE_RESULT_FAIL);
            }

            isGettingStatusFlag = false;
            if (isNeedRepeat) {
                // After an error the next poll always waits the full interval; there is no 50 ms
                // retry on this path.
                updateActiveStatusHandler.removeCallbacks(getOnlineStatusRunnable);
                updateActiveStatusHandler.postDelayed(getOnlineStatusRunnable, GET_ONLINE_STATUS_TIME);
            }
        }

        // Empty or missing list: the contact is treated as flag 0 and the fail state is shown.
        private void handleNoState(int errorCode) {
            remoteOnlineflag = 0;
            handler.sendEmptyMessage(HANDLE_RESULT_FAIL);
            Logger2.warn(TAG, "get online state err:" + errorCode);
        }
    };

    /**
     * Runs 100 ms after a call starts, on its own thread; it stores the contact in the recent
     * table with state 2 and type 0 through insertOrUpdate.
     */
    private Runnable addRecentrunnable = new Runnable() {
        @Override
        public void run() {
            if (contactsItem != null) {
                contactsItem.setState(2);
                contactsItem.setType(0);
                RecentContactTable.insertOrUpdate(contactsItem);
            }
        }
    };
    /**
     * Observer registered with XmppNotifier in onCreate and removed in onDestroy. Each event is
     * reported twice, to LogUtils and to analytics, and then dispatched by status code. Most
     * branches post to the main handler because they touch views.
     */
    private XmppStatusListener xmppObserver = new XmppStatusListener() {
        @Override
        public void onXmppStatusChanged(int status) {
            Logger2.error(TAG, "onXmppStatusChanged=" + status);
            LinkedHashMap<String, String> trackParam = new LinkedHashMap<String, String>(1);
            trackParam.put("status", String.valueOf(status));
            LogUtils.reportXmppEvent("onXmppStatusChangedMc", trackParam);
            reportXmppStatusChanged(status);

            // Statuses 5 and 6 close the calling panel and disable both call buttons without
            // changing the stored call status.
            if (status == 5 || status == 6) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showCallUI(false);
                        enableCallBtn(false);
                    }
                });
            } else if (status == 7) {
                // Statuses 7, 45, 47, 9 and 28 end the call the same way: call status 0, panel
                // hidden, then a long toast with a branch-specific text. Statuses 9 and 28 also
                // log an analytics event.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        AccountManager.getInstance().setCallStatus(0);
                        showCallUI(false);
                        ToastUtils.show(getResources().getString(2131755129), Toast.LENGTH_LONG);
                    }
                });
            } else if (status == 45) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        AccountManager.getInstance().setCallStatus(0);
                        showCallUI(false);
                        ToastUtils.show(getResources().getString(2131755405), Toast.LENGTH_LONG);
                    }
                });
            } else if (status == 47) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        AccountManager.getInstance().setCallStatus(0);
                        showCallUI(false);
                        ToastUtils.show(getResources().getString(2131755406), Toast.LENGTH_LONG);
                    }
                });
            } else if (status == 9) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        AccountManager.getInstance().setCallStatus(0);
                        showCallUI(false);
                        ToastUtils.show(getResources().getString(2131755128), Toast.LENGTH_LONG);
                        HiAnalyticsManager.onEvent(MainContactActivity.this,
                                "wait_timeout_notaccept",
                                "1");
                    }
                });
            } else if (status == 15) {
                // Status 15 runs on the notifying thread without posting. It sets call status 7,
                // which onCreate, onConfigurationChanged and the back handlers treat as a call
                // waiting to be answered, and starts the ringtone and notification.
                AccountManager.getInstance().setCallStatus(7);
                CallStatusNotifier.getInstance().startRingtone(getApplicationContext());
                CallStatusNotifier.getInstance().startNotify(2131689474, MainContactActivity.this);
            } else if (status == 28) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        AccountManager.getInstance().setCallStatus(0);
                        showCallUI(false);
                        ToastUtils.show(getResources().getString(2131755396), Toast.LENGTH_LONG);
                        HiAnalyticsManager.onEvent(MainContactActivity.this,
                                "other_2G_notaccept",
                                "1");
                    }
                });
            } else if (status == 19) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        AccountManager.getInstance().setCallStatus(0);
                        // Checked before showCallUI(false) clears the flag, so the toast with the
                        // call reason appears only when the panel was open.
                        if (isShowCallUI) {
                            int reason = AccountManager.getInstance().getCallReason();
                            ToastUtils.show(getResources().getString(2131755190)
                                    + "(" + reason + ")", Toast.LENGTH_LONG);
                            HiAnalyticsManager.onEvent(MainContactActivity.this,
                                    "xmpp_offline_notaccept",
                                    "1");
                        }
                        showCallUI(false);
                    }
                });
            } else if (status == 33) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Status 33 recomputes the buttons: they are enabled only if the last
                        // online flag is 0 or 1 and no call is in progress. For example, flag -1
                        // gives false whatever the call state.
                        int flag = ((remoteOnlineflag == 0) || (remoteOnlineflag == 1)) ? 1 : 0;
                        boolean state = (AccountManager.getInstance().isInCall() || flag == 0) ? false : true;
                        enableCallBtn(state);
                    }
                });
            } else {
                // Remaining codes go to otherResion, which only logs any code it does not list.
                otherResion(status);
            }
        }

        // Sends the status as an analytics event map, separate from the LogUtils report made
        // before it.
        private void reportXmppStatusChanged(int status) {
            LinkedHashMap<String, String> trackParam = new LinkedHashMap<String, String>();
            trackParam.put("status", status + "");
            HiAnalyticsManager.onEvent(MainContactActivity.this,
                    "xmpp_status_change",
                    trackParam);
        }
    };


    @Override
    protected boolean isNeedPrimary() {
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Rebuilds the whole screen after a configuration change. The layout is inflated again, so
        // every view field is looked up anew and every listener rebound before state is restored.
        super.onConfigurationChanged(newConfig);
        setContentView(2131493004);
        // Cleared so that updateOnlineStatus below runs; the calling panel is restored later from
        // the stored call status instead.
        isShowCallUI = false;
        initViews();
        initCallViews();
        initTopAndBottomView();
        initToolbar();
        updateOnlineStatus();
        // A stored JID means an earlier poll found the contact active, so the active state is
        // shown at once without waiting for the next poll.
        if (contactsItem.getJid().isEmpty()) {
            Logger2.info(TAG, "not actived");
        } else {
            Logger2.info(TAG, "has already actived");
            handler.sendEmptyMessage(HANDLE_RESULT_ACTIVE);
        }
        if (!contactsItem.getDisplayName().isEmpty()) {
            nameTextView.setText(contactsItem.getDisplayName());
        }
        if (!contactsItem.getDisplayName().equals(contactsItem.getNumber())) {
            contact_numTextView.setText(contactsItem.getNumber());
        }
        int callstatus = AccountManager.getInstance().getCallStatus();
        Logger2.verbose(TAG, "callstatus=" + callstatus);
        Logger2.info(TAG, "online status CallStatus.CALLING 1");
        // Status 1 (in call) and status 7 (to answer) restore the panel without the slide
        // animation; status 7 also posts the answer notification again.
        if (callstatus == 1) { // in calling UI
            showCallUIforOnconfigchanged();
        } else if (callstatus == 7) { // need to answer
            CallStatusNotifier.getInstance().startNotify(2131689474, this);
            showCallUIforOnconfigchanged();
        }

        AvatarLoader.load(photoImageView, contactsItem, false);
        setBackground();
        // Replays the cached poll result, which may post an active or inactive message again.
        updateActive_layout_screenoritation();
        // Starts a self lookup when none is running or no JID is known; otherwise getSelfJid may
        // restart polling.
        if (!isGettingSelfStatusFlag || TextUtils.isEmpty(selfJID)) {
            getSelfJid();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getUiVersionId().equals("23")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        PackageManager pm = getPackageManager();
        // Binder.getCallingUid() outside an incoming binder call returns this process's own uid,
        // so this checks whether the app itself holds HW_PERMISSION.
        if (pm != null) {
            permission = (pm.checkPermission(HW_PERMISSION, pm.getNameForUid(Binder.getCallingUid())) == PackageManager.PERMISSION_GRANTED);
        }
        Logger2.debug(TAG, "permission" + permission);
        setContentView(2131493004);
        //get intent parameter
        Intent intent = getIntent();
        Bundle contact = null;
        if (intent != null) {
            // The contact and an encoded service token arrive in the intent bundle. The token is
            // decoded here and handed to UserInfoStore in onResume.
            contact = IntentBundleHelper.getBundle(intent);
        }
        if (contact != null) {
            Serializable obj = contact.getSerializable("contact");
            if (obj instanceof ContactItem) {
                contactsItem = (ContactItem) obj;
            }
            serviceToken = contact.getString("token");
            serviceToken = TextCodec.decode(serviceToken);
        }

        // Without a ContactItem nothing on this screen can work, so the activity closes before
        // registering the observer or starting any thread.
        if (contactsItem == null) {
            finish();
            return;
        }
        Logger2.debug(TAG, "onCreate");
        XmppNotifier.getInstance().addObserver(xmppObserver);
        initViews();
        // Asynchronous check. Its result is inverted into bqqxdshow, and a HANDLE_RESULT_QQXD
        // message refreshes the helper entry on the main thread.
        QqxdCheckManager.check(new QqxdCheckManager.CheckCallback() {
            @Override
            public void getResult(Object o) {
                bqqxdshow = !(boolean) o;
                Logger2.debug(TAG, "bqqxdshow=" + bqqxdshow);
                handler.sendEmptyMessage(HANDLE_RESULT_QQXD);
            }
        });
        initCallViews();
        initTopAndBottomView();
        initToolbar();
        updateOnlineStatus();
        // Creates the polling thread and handler. They must exist before onResume, because
        // getSelfJid and reGetStatus post to them without a null check.
        updateActiveStatus();
        if (!contactsItem.getDisplayName().isEmpty()) {
            nameTextView.setText(contactsItem.getDisplayName());
        }
        if (!contactsItem.getDisplayName().equals(contactsItem.getNumber())) {
            contact_numTextView.setText(contactsItem.getNumber());
        }

        AvatarLoader.load(photoImageView, contactsItem, false);
        int callstatus = AccountManager.getInstance().getCallStatus();
        Logger2.verbose(TAG, "callstatus=" + callstatus);
        // Restores the calling panel with its animation if a call was already running or waiting
        // when the screen opened.
        if (callstatus == 1) { // in calling UI
            showCallUI(true);
        } else if (callstatus == 7) { // need to answer
            CallStatusNotifier.getInstance().startNotify(2131689474, this);
            showCallUI(true);
        }

    }

    /**
     * Looks up the views of the current layout and binds click listeners to onClick; it is called
     * from onCreate and again after each configuration change.
     */
    private void initViews() {

        main_layout = (RelativeLayout) findViewById(2131296619);
        topLayout = findViewById(2131296847);
        // On UI version "30" the top area gets a height equal to the screen width, halved when the
        // rotation reports 1. For example, a width of 1080 px gives a 1080 px header upright and
        // 540 px rotated.
        if (getUiVersionId().equals("30")) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int height = dm.widthPixels;
            ViewGroup.LayoutParams param = topLayout.getLayoutParams();
            if (OrientationUtils.isSupported() && OrientationUtils.getRotation(this) == 1) {
                param.height = height / 2;
            } else {
                param.height = height;
            }
            Logger2.debug(TAG, " param.height" + height);
            topLayout.setLayoutParams(param);
            contact_layout=(ViewGroup) findViewById(2131296420);
        }
        bottom_contact_layoutVertical = (ScrollView) findViewById(2131296744);
        bottom_contact_layoutVertical.setOverScrollMode(View.OVER_SCROLL_NEVER);
        bottom_contact_layoutLand = (RelativeLayout) findViewById(2131296371);
        // Large screens slide the landscape panel, others the vertical scroll view; startAnim2 and
        // showCallUIforOnconfigchanged act on whichever view is chosen here.
        bottom_contact_layout_view = ContactUtils.isLargeScreen(this)
                ? bottom_contact_layoutLand
                : bottom_contact_layoutVertical;

        photoImageView = (ImageView) findViewById(2131296419);
        requestButton = (HwButton) findViewById(2131296719);
        offerButton = (HwButton) findViewById(2131296665);
        qqxdButton = (HwButton) findViewById(2131296704);
        nameTextView = (TextView) findViewById(2131296416);
        contact_numTextView = (TextView) findViewById(2131296417);
        noactiveCallButton = (ImageView) findViewById(2131296656);
        noactiveSendMsgButton = (ImageView) findViewById(2131296657);
        center_nonactiveLayout = (RelativeLayout) findViewById(2131296403);
        gettingStatus_fail = (LinearLayout) findViewById(2131296497);
        center_activite_layout = (LinearLayout) findViewById(2131296402);
        center_waiting_layoutLayout = (LinearLayout) findViewById(2131296405);
        qqxd_layout = (RelativeLayout) findViewById(2131296705);
        request_tip_View = (TextView) findViewById(2131296721);


        offerButton.setOnClickListener(this);
        requestButton.setOnClickListener(this);
        noactiveCallButton.setOnClickListener(this);
        noactiveSendMsgButton.setOnClickListener(this);
        qqxdButton.setOnClickListener(this);
        qqxd_layout.setOnClickListener(this);
        // The permission tip is appended to the layout's own text; enableCallBtn replaces that
        // text only when the permission is held.
        if (!permission) {
            request_tip_View.append(getString(2131755126));
        }
        // Stays hidden until both the locale and the asynchronous check allow it.
        if (!showQqxd()) {
            qqxd_layout.setVisibility(View.GONE);
        } else {
            qqxd_layout.setVisibility(View.VISIBLE);
            updateQqxdButton();
        }

    }

    /**
     * Two arrangements of the top and bottom bars. On UI version "23" the action bar is hidden,
     * and the screen's own top text and bottom bar with call and message items are used. Otherwise
     * the status banner holds the top text.
     */
    private void initTopAndBottomView() {
        if ("23".equals(getUiVersionId())) {
            actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
            // Makes refreshToolbar hide the toolbar once; refreshToolbar clears the flag
            // afterwards.
            hideMenuFlag = true;
            refreshToolbar();
            topView = (TextView) findViewById(2131296850);
            bottomBar = findViewById(2131296599);
            ((TextView) findViewById(2131296855)).setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialPhone(contactsItem.getNumber());
                        }
                    });
            ((TextView) findViewById(2131296860)).setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendMsg(contactsItem.getNumber(), activeFlag);
                        }
                    });
        } else {
            tranStatus();
            actionBar = getActionBar();
            if (actionBar != null) {
                if (ScreenUtils.isJellyBeanMr1OrLater()) {
                    actionBar.hide();
                } else {
                    actionBar.setDisplayShowCustomEnabled(false);
                    actionBar.setDisplayHomeAsUpEnabled(false);
                    actionBar.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    actionBar.setTitle("");
                }
            }
            View tabBar = findViewById(2131296810);
            tabBarView = new StatusBanner(tabBar, this);
            tabBarView.show();
        }
    }

    /**
     * Picks the status text from remoteOnlineflag and enables the call buttons only when that flag
     * is 0 or 1 and no call is in progress. It is skipped while the calling panel shows, so the
     * call message at the top is not replaced. For example, flag 1 with no call gives the third
     * status text and enabled buttons.
     */
    private void updateOnlineStatus() {
        if (isShowCallUI) {
            return;
        }
        boolean flag = false;
        String status = getString(2131755440);

        if (remoteOnlineflag == 0) {
            status = getString(2131755441);
            flag = true;
        } else if (remoteOnlineflag == 1) {
            status = getString(2131755442);
            flag = true;
        } else {
            status = getString(2131755440);
            flag = false;
        }

        if ((AccountManager.getInstance().isInCall()) || !flag) {
            flag = false;
        } else {
            flag = true;
        }


        enableCallBtn(flag);
        updateTopInfo(status, topView, tabBarView, actionBar);
    }

    /**
     * Both buttons first follow flag. The request button is then forced off when the frame-buffer
     * permission is missing; only when the permission is held is the tip text reset.
     */
    private void enableCallBtn(boolean flag) {
        requestButton.setEnabled(flag);
        offerButton.setEnabled(flag);
        Logger2.debug(TAG, "0000000000000000" + permission);
        if (!permission) {
            requestButton.setEnabled(false);
        } else {
            request_tip_View.setText(getString(2131755070));
        }
    }

    /**
     * Shows the failure panel only when the network is down; with a network available, the
     * previous panel stays.
     */
    private void showFail() {
        if (!NetworkUtils.getInstance().isNetworkAvailable()) {
            center_nonactiveLayout.setVisibility(View.GONE);
            center_activite_layout.setVisibility(View.GONE);
            center_waiting_layoutLayout.setVisibility(View.GONE);
            gettingStatus_fail.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Switches to the inactive panel and announces it to accessibility services.
     */
    private void showNoActive() {
        center_waiting_layoutLayout.setVisibility(View.GONE);
        gettingStatus_fail.setVisibility(View.GONE);
        center_activite_layout.setVisibility(View.GONE);
        center_nonactiveLayout.setVisibility(View.VISIBLE);
        center_nonactiveLayout.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        center_nonactiveLayout.announceForAccessibility(getString(2131755303));
    }

    private void showActive() {
        center_nonactiveLayout.setVisibility(View.GONE);
        center_waiting_layoutLayout.setVisibility(View.GONE);
        gettingStatus_fail.setVisibility(View.GONE);
        center_activite_layout.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the dialer with the number filled in, or with an empty tel: URI when ContactUtils
     * reports the number as empty. A missing dialer is only logged.
     */
    private void dialPhone(String phoneNum) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phoneNum));

        if (ContactUtils.isEmptyNumber(phoneNum)) {
            intent.setData(Uri.parse("tel:"));
        } else {
            intent.setData(Uri.parse("tel:" + phoneNum));
        }

        try {
            startActivity(intent);
        } catch (Exception e) {
            Logger2.debug(TAG, "can not dial phone Exception");
        }

    }

    /**
     * Opens an SMS composer. For an active contact the body is a single space. Otherwise it is the
     * invitation text with {0} replaced by the user's own number, resolved from the signed-in
     * account.
     */
    private void sendMsg(String phoneNum, boolean isActive) {

        String selfAccount = UserInfoStore.getInstance().getAuthAccount();
        String selfPhoneNumber = ContactResolver.resolve(selfAccount).getNumber();
        Uri smsToUri;
        if (ContactUtils.isEmptyNumber(phoneNum)) {
            smsToUri = Uri.parse("smsto:");
        } else {
            smsToUri = Uri.parse("smsto:" + phoneNum.trim());
        }
        Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
        if (isActive) {
            intent.putExtra("sms_body", " ");
        } else {
            intent.putExtra("sms_body", getString(2131755266).replace("{0}", selfPhoneNumber));
        }

        try {
            startActivity(intent);
        } catch (Exception e) {
            Logger2.debug(TAG, "sendMsg Exception");
        }
    }

    @Override
    public void onClick(View v) {
        // The dial and SMS buttons of the inactive panel, the offer and request buttons, and the
        // helper entry all route here.
        switch (v.getId()) {
            case 2131296656:
                dialPhone(contactsItem.getNumber());
                break;
            case 2131296657:
                sendMsg(contactsItem.getNumber(), false);
                break;
            case 2131296665:
                HiAnalyticsManager.onEvent(this, "click_offer_help", "1");
                HiAnalyticsManager.onUserOperationEvent(this, 8);
                // Flag 0 blocks the call with a toast, even though updateOnlineStatus enables the
                // buttons for that flag.
                if (remoteOnlineflag == 0) {
                    ToastUtils.show(
                            getResources().getString(2131755123),
                            Toast.LENGTH_LONG);
                    break;
                }
                // On the product flavor a rooted device cannot offer help; other flavors skip this
                // check.
                String flavor = AppConfig.getInstance().getString("FLAVORS_NAME", "");
                boolean isProduct = "product".equals(flavor);
                if (RootDetect.isRoot() && isProduct) {
                    ToastUtils.show(getResources().getString(2131755393), Toast.LENGTH_LONG);
                    break;
                }
                // The choice is stored before the permission check because the answer may come
                // later, in onRequestPermissionsResult.
                ctrl = "1";
                checkRadioPermission();
                break;
            case 2131296719:
                HiAnalyticsManager.onEvent(this, "click_request_help", "1");
                HiAnalyticsManager.onUserOperationEvent(this, 9);
                if (remoteOnlineflag == 0) {
                    ToastUtils.showNotice(getResources().getString(2131755123));
                    break;
                }
                ctrl = "2";
                checkRadioPermission();
                break;
            case 2131296704:
                openQqxd();
                break;
            case 2131296705:
                openQqxd();
                break;
            default:
                break;
        }

    }

    /**
     * With microphone permission the call chain starts directly. Otherwise the system dialog is
     * shown, and onRequestPermissionsResult continues with the stored ctrl.
     */
    private void checkRadioPermission() {
        if (EmuiThemeActivity.checkSelfPermissionEx(Manifest.permission.RECORD_AUDIO)) {
            gotoControl(ctrl);
        } else {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, PERMISSION_FOR_RECORD_RADIO);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == START_ACTIVITY_CODE_PERMISSION_OVERLAY) {
            vCall(ctrl);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_FOR_RECORD_RADIO:
                // An empty result array counts as denied and shows the failure dialog.
                if ((grantResults.length >= 1) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    gotoControl(ctrl);
                } else {
                    Logger2.notice(TAG, "no record audio permission ,can not start to call");
                    showCallFailureDlg(getResources().getString(2131755388));
                }
            default:
                break;
        }
    }

    /**
     * Reports why a call started from this device failed, chosen by the stored call reason. It
     * returns at once when the panel is already hidden, which is why otherResion calls it before
     * showCallUI(false).
     */
    @SuppressLint("StringFormatMatches")
    private void callerCallFailuerMsg() {
        if (!isShowCallUI) { // if not ui ,do nothing
            return;
        }

        String message;
        int reason = AccountManager.getInstance().getCallReason();
        Logger2.error(TAG, "callerCallFailuerMsg,reason=" + reason);
        LinkedHashMap<String, String> trackParam = new LinkedHashMap<String, String>(1);
        trackParam.put("reason", String.valueOf(reason));
        LogUtils.reportXmppEvent("callerCallFailuerMsg", trackParam);
        // For example, reason 400 formats its text with "1" and "2" and appends "(400)". Reason 25
        // shows its text without a code. Reasons 56, 207 and 47 put the code into the text itself.
        switch (reason) {
            case 25:
                message = getResources().getString(2131755125);
                break;
            case 56:
            case 207:
                message = String.format(getResources().getString(2131755109), reason);
                break;
            case 400:
                message = String.format(getResources().getString(2131755064), "1", "2") + "(" + reason + ")";
                break;
            case 46:
            case 57:
            case 58:
                message = getResources().getString(2131755124) + "(" + reason + ")";
                break;
            case 47:
                message = String.format(getResources().getString(2131755110), reason);
                break;
            default:
                message = getResources().getString(2131755121) + "(" + reason + ")";
        }
        // Those three reasons use a dialog, which is skipped if the activity is finishing; every
        // other reason uses a long toast.
        if (reason == 56 || reason == 207 || reason == 47) {
            if (!isFinishing()) {
                showCallFailureDlg(message);
            }
        } else {
            ToastUtils.show(message, Toast.LENGTH_LONG);
        }

        HiAnalyticsManager.onEvent(this, "connection_fail", "1");
    }


    /**
     * Same pattern for network failures: reasons 2, 3, 4, 31, 40 and 52 share one text, and every
     * other reason gets another; each is followed by the code in brackets.
     */
    private void callerCallFailuerNetException() {
        if (!isShowCallUI) { // if not ui ,do nothing
            return;
        }
        String message = "";
        int reason = AccountManager.getInstance().getCallReason();
        switch (reason) {
            case 2:
            case 3:
            case 4:
            case 31:
            case 40:
            case 52:
                message = getResources().getString(2131755190) + "(" + reason + ")";
                break;
            default:
                message = getResources().getString(2131755111) + "(" + reason + ")";
        }

        LinkedHashMap<String, String> trackParam = new LinkedHashMap<String, String>(1);
        trackParam.put("reason", String.valueOf(reason));
        LogUtils.reportXmppEvent("callerCallFailuerNetException", trackParam);
        Logger2.error(TAG, "callerCallFailuerNetException,reason=" + reason);
        ToastUtils.show(message, Toast.LENGTH_LONG);
        HiAnalyticsManager.onEvent(this, "connection_fail", "1");
    }

    /**
     * On Android O and later without the right to draw over other apps, the settings screen is
     * opened; otherwise the call starts now. beginCall sends only ctrl "2" here.
     */
    private void getOverlayPermission() {
        if (!Settings.canDrawOverlays(this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Logger2.debug(TAG, "canDrawOverlaysfalse");
            requestAlertWindowPermission();
        } else {
            vCall(ctrl);
        }
    }

    /**
     * The result comes back to onActivityResult with START_ACTIVITY_CODE_PERMISSION_OVERLAY.
     */
    private void requestAlertWindowPermission() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, START_ACTIVITY_CODE_PERMISSION_OVERLAY);
    }

    /**
     * Starts the call. The panel is shown first so that isCallUI can build the call text from
     * ctrl. The call itself is sent one second later through CallManager, with a new CallFlag that
     * cancelCall can close later.
     */
    private void vCall(String ctrl) {
        showCallUI(true);
        Logger2.trace(TAG, "beginCall");
        isClosedCall = new CallFlag();
        String jid = contactsItem.getJid();
        String number = contactsItem.getNumber();
        String account = UserInfoStore.getInstance().getAuthAccount();
        // An empty account is reloaded once from the stored login. If it is still empty, the call
        // goes ahead with it and only a trace is logged.
        if (TextUtils.isEmpty(account)) {
            Logger2.trace(TAG, "warning,authAccount is empty,read once");
            UserInfoStore.getInstance().loadLoginInfo(this);
            account = UserInfoStore.getInstance().getAuthAccount();
        }
        if (TextUtils.isEmpty(account)) {
            Logger2.trace(TAG, "warning,authAccount is empty");
        }
        com.huawei.remoteassistant.call.CallManager.getInstance().
                vCallDelayed(jid, number, account, ctrl, isClosedCall, 1000L);
        // Status 1 marks a call in progress, which blocks back navigation and makes
        // checkBeforeCall refuse further calls.
        AccountManager.getInstance().setCallStatus(1);
        addRecentContact();

        CallStatusNotifier.getInstance().setNotifyEnabled(true);
    }

    /**
     * Entry after the network check. It stores ctrl again because it may arrive from the tip
     * dialog.
     */
    private void beginCall(String ctrl) {
        HuaweiVideoEngine.getWindowWidth(this);
        this.ctrl = ctrl;
        if (ctrl.equals("2")) {
            getOverlayPermission();
        } else {
            vCall(ctrl);
        }
    }

    /**
     * Writes the contact into the recent list 100 ms later on a freshly started HandlerThread, off
     * the main thread.
     */
    private void addRecentContact() {
        addRecentHandlerThread = new HandlerThread("addRecent");
        addRecentHandlerThread.start();
        addrecentHandler = new Handler(addRecentHandlerThread.getLooper());
        addrecentHandler.postDelayed(addRecentrunnable, 100);
    }

    /**
     * Gate before any call. It returns false with a toast when the contact's JID without its
     * domain equals the account's cid, when a known selfJID does not match the cid, when the app
     * is not ready, or when the network cannot carry video. It returns false silently while a call
     * is in progress or waiting (status 1 or 7).
     */
    private boolean checkBeforeCall() {
        if (contactsItem == null) {
            Logger2.error(TAG, "contactsItem == null ,can not start to call");
            return false;
        }
        String number = UserInfoStore.getInstance().getCid();
        String number2 = SystemUtils.stripDomain(contactsItem.getJid());
        if ((number != null) && number.equals(number2)) {
            ToastUtils.show(2131755134);
            return false;
        }
        if ((number != null)
                && !TextUtils.isEmpty(selfJID)
                && !number.equals(SystemUtils.stripDomain(selfJID))) {
            ToastUtils.show(2131755133);
            return false;
        }
        if (!AppContext.getInstance().isReady()) {
            ToastUtils.show(2131755269);
            return false;
        }
        if (!DeviceUtil.isNetworkSatisfyVideoCapacity(this)) {
            ToastUtils.show(getString(2131755270), Toast.LENGTH_LONG);
            return false;
        }

        int status = AccountManager.getInstance().getCallStatus();
        if ((status == 1) || (status == 7)) {
            return false;
        }
        return true;
    }

    /**
     * Network types 3 and 4 ask for confirmation through showTipDlg until the user has ticked the
     * box accepting this network; any other type starts the call at once.
     */
    private void checkNetworkBeforeCall(String ctrl) {
        if ((SystemUtils.getNetworkType() == 3) ||
                (SystemUtils.getNetworkType() == 4)) {
            if (!PreferenceStore2.getInstance().is4GNetAccepted()) {
                showTipDlg(ctrl, 2131755436);
            } else {
                beginCall(ctrl);
            }
        } else {
            beginCall(ctrl);
        }
    }

    /**
     * Call chain after the permission: checkBeforeCall, then a JID comparison with the
     * recent-contacts copy, then the network check. When the recent table holds a different
     * non-null JID (domains stripped, case ignored), showJIdCheckResultDialog asks the user first.
     */
    private void gotoControl(String ctrl) {
        if (!checkBeforeCall()) {
            return;
        }
        ContactItem contactItem = RecentContactTable.findContact(contactsItem.getNumber());
        if (contactItem != null) {
            String jID = SystemUtils.stripDomain(contactsItem.getJid());
            String latestJId = SystemUtils.stripDomain(contactItem.getJid());
            if ((latestJId != null) && !latestJId.equalsIgnoreCase(jID)) {
                showJIdCheckResultDialog(ctrl);
            } else {
                checkNetworkBeforeCall(ctrl);
            }
        } else {
            checkNetworkBeforeCall(ctrl);
        }
    }


    /**
     * Closes the call tied to isClosedCall, resets the call status and hides the panel.
     * MyUIHandler also uses it when a poll shows the contact became inactive during a call.
     */
    private void cancelCall() {
        com.huawei.remoteassistant.call.CallManager.getInstance().closeClosedCall(isClosedCall);
        AccountManager.getInstance().setCallStatus(0);
        showCallUI(false);
        CallStatusNotifier.getInstance().setNotifyEnabled(false);
    }

    /**
     * Binds the calling panel. The cancel button is at least half the screen wide, for example 540
     * px on a 1080 px screen, and when ScreenUtils.isFroyoOrLater() holds, the panel gets bottom
     * padding for the navigation bar.
     */
    private void initCallViews() {
        bottom_call_layout = (RelativeLayout) findViewById(2131296369);
        bottom_call_layout_bg_for_emui40 = findViewById(2131296370);
        circleView = (ImageView) findViewById(2131296413);
        btn_cancel = (HwButton) findViewById(2131296375);
        int cancelBtnWidth = ScreenUtils.getScreenWidth(this) / 2;
        btn_cancel.setMinWidth(cancelBtnWidth);
        btn_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelCall();
                HiAnalyticsManager.onEvent(MainContactActivity.this, "cancel_call", "1");
                HiAnalyticsManager.onUserOperationEvent(MainContactActivity.this, 7);
            }
        });
        if (ScreenUtils.isFroyoOrLater()) {
            int navigationHeight = CommonUtils.getNavigationBarHeight(MainContactActivity.this);
            bottom_call_layout.setPadding(0, 0, 0, navigationHeight);
        }
    }

    /**
     * Only hiden decides anything here: false starts the circle animation and true does nothing.
     * Stopping is done by stopCircleAnim.
     */
    private void startAnim1(boolean hiden, int timer) {
        if (!hiden) {
            startCircleAnim();
        }
    }

    /**
     * Slides the contact panel by its own height over 500 ms. With down it moves from one height
     * below up into place; otherwise it moves from place down by one height. Visibility is set
     * right after the start, so the view is visible while sliding in and ends invisible after
     * sliding out.
     */
    private void startAnim2(final boolean down) {
        float fromYDelta;
        float toYDelta;
        if (down) {
            fromYDelta = 1.0f;
            toYDelta = 0.0f;
        } else {
            fromYDelta = 0.0f;
            toYDelta = 1.0f;
        }
        TranslateAnimation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, fromYDelta,
                Animation.RELATIVE_TO_SELF, toYDelta);

        anim.setDuration(500);
        anim.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            // When the slide-out ends, the calling panel is shown; in the special background case
            // its extra background view is hidden.
            @Override
            public void onAnimationEnd(Animation animation) {
                animation.cancel();
                bottom_contact_layout_view.clearAnimation();
                if (!down) {
                    bottom_call_layout.setVisibility(View.VISIBLE);
                }
                if (isSpecialSettingBg()) {// hide bottom_call_layout_bg_for_emui40
                    if (bottom_call_layout_bg_for_emui40 != null) {
                        bottom_call_layout_bg_for_emui40.setVisibility(View.INVISIBLE);
                    }
                }

            }
        });
        bottom_contact_layout_view.startAnimation(anim);

        if (down) {
            bottom_contact_layout_view.setVisibility(View.VISIBLE);
        } else {
            bottom_contact_layout_view.setVisibility(View.INVISIBLE);
        }

    }


    private void startCircleAnim() {
        circleView.setVisibility(View.VISIBLE);

        int resId = R.anim.video_receive_dialog;
        Animation anim = AnimationUtils.loadAnimation(this, resId);
        circleView.startAnimation(anim);
    }

    private void stopCircleAnim() {
        circleView.setVisibility(View.INVISIBLE);
        circleView.clearAnimation();
    }

    /**
     * Single switch between the contact panel and the calling panel. The call label's visibility
     * is updated before the early return, so it matches even when the state is unchanged.
     */
    private void showCallUI(final boolean show) {
        TextView tv = (HwTextView) findViewById(2131296392);
        if (null != tv) {
            tv.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if (isShowCallUI == show) {
            return;
        }
        isShowCallUI = show;
        if (show) {
            isCallUI();
        } else {
            // Hiding reverses isCallUI: the circle stops, the contact panel slides back, the bars
            // return, the buttons and status text are recomputed, and the call notifications are
            // cleared.
            stopCircleAnim();
            startAnim1(true, 500);
            startAnim2(true);
            hideBottomBar(false);
            updateOnlineStatus();
            tranNav(false);
            bottom_call_layout.setVisibility(View.INVISIBLE);// dont use
            // view.GONE
            if (ContactUtils.isLargeScreen(this)) {// tablet land
                if (ScreenUtils.isFroyoOrLater()) {
                    right_rl = (RelativeLayout) findViewById(2131296730);
                    right_rl.setPadding(0, 0, 0, 0);
                }
            }
            if (isSpecialSettingBg()) {
                if (bottom_call_layout_bg_for_emui40 != null) {
                    bottom_call_layout_bg_for_emui40.setVisibility(View.VISIBLE);
                    try {
                        bottom_call_layout_bg_for_emui40.setBackground(getPrimaryColor());
                    } catch (Exception e) {
                        Logger2.debug(TAG, "bottom_call_layout_bg_for_emui40 setBackground Exception");
                    }
                }
            }

            CallStatusNotifier.getInstance().stopNotify();
            NotifyManager.getInstance().cancelTask2BackNotification(true);
        }
    }

    /**
     * True only when ScreenUtils.isFroyoOrLater() is false and the theme supports a primary color;
     * in that case backgrounds are painted with getPrimaryColor().
     */
    private boolean isSpecialSettingBg() {
        if (ScreenUtils.isFroyoOrLater()) {
            return false;
        } else {
            if (!isSupportPrimary()) {
                return false;
            }
            return true;
        }
    }

    /**
     * Shows the calling panel: the circle animates, the contact panel slides away and the bars are
     * hidden. The top text then becomes the call message naming the contact (its display name, or
     * the number when the name is empty), with one text for ctrl "1" and another for any other
     * value.
     */
    private void isCallUI() {
        if (isSpecialSettingBg()) {
            try {
                bottom_call_layout.setBackground(getPrimaryColor());
            } catch (Exception e) {
                Logger2.debug(TAG, "bottom_call_layout setBackground Exception");
            }
        }
        startAnim1(false, 500);
        startAnim2(false);
        hideBottomBar(true);
        tranNav(true);
        // Phones show the calling panel at once. On large screens it becomes visible when the
        // slide-out ends, and the right area gets end padding for a landscape navigation bar.
        if (!ContactUtils.isLargeScreen(this)) {// phone
            bottom_call_layout.setVisibility(View.VISIBLE);
        } else {// tablet land
            if (ScreenUtils.isFroyoOrLater()) {
                right_rl = (RelativeLayout) findViewById(2131296730);
                int navigationHeight = CommonUtils.getNavigationBarHeightLandscape(MainContactActivity.this);
                right_rl.setPadding(0, 0, navigationHeight, 0);
            }
        }
        if (contactsItem != null) {
            String name = null;
            if (TextUtils.isEmpty(contactsItem.getDisplayName())) {
                name = contactsItem.getNumber();
            } else {
                name = contactsItem.getDisplayName();
            }
            if ("1".equals(ctrl)) {
                callMsg = MessageFormat.format(getString(2131755130), name);
            } else {
                callMsg = MessageFormat.format(getString(2131755131), name);
            }
            updateTopInfo(callMsg, topView, tabBarView, actionBar);
        }
    }

    /**
     * Restores the calling panel after a configuration change without the slide: the panels switch
     * visibility directly and the circle restarts. isShowCallUI is set first, so on large screens
     * the navigation-bar padding branch is the one taken.
     */
    private void showCallUIforOnconfigchanged() {
        isShowCallUI = true;
        stopCircleAnim();
        startAnim1(false, 50);
        bottom_contact_layout_view.setVisibility(View.INVISIBLE);
        bottom_call_layout.setVisibility(View.VISIBLE);
        hideBottomBar(true);
        if (contactsItem != null) {
            String name = null;
            if (TextUtils.isEmpty(contactsItem.getDisplayName())) {
                name = contactsItem.getNumber();
            } else {
                name = contactsItem.getDisplayName();
            }
            if ("1".equals(ctrl)) {
                callMsg = MessageFormat.format(getString(2131755130), name);
            } else {
                callMsg = MessageFormat.format(getString(2131755131), name);
            }
            updateTopInfo(callMsg, topView, tabBarView, actionBar);
        }
        if (ContactUtils.isLargeScreen(this)) {// tablet
            if (!isShowCallUI) {
                if (ScreenUtils.isFroyoOrLater()) {
                    right_rl = (RelativeLayout) findViewById(2131296730);
                    right_rl.setPadding(0, 0, 0, 0);
                }
            } else {
                if (ScreenUtils.isFroyoOrLater()) {
                    right_rl = (RelativeLayout) findViewById(2131296730);
                    int navigationHeight = CommonUtils.getNavigationBarHeightLandscape(MainContactActivity.this);
                    right_rl.setPadding(0, 0, navigationHeight, 0);
                }
            }
        }
    }


    /**
     * Static listener that holds the activity for the toolbar call and message items; it calls the
     * same dialPhone and sendMsg as the other entry points.
     */
    private static class OnToolbarItemClickListener implements OnClickListener {
        private MainContactActivity activity;

        private OnToolbarItemClickListener(MainContactActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case 2131296732:
                    activity.dialPhone(activity.contactsItem.getNumber());
                    break;
                case 2131296733:
                    activity.sendMsg(activity.contactsItem.getNumber(), activity.activeFlag);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Sizes each toolbar item to a quarter of the screen width after subtracting 32 dp. For
     * example, a 1080 px width at density 3 gives (1080 - 96) / 4 = 246 px.
     */
    private void initToolbar() {
        View toolBarCall = findViewById(2131296732);
        View toolBarMsg = findViewById(2131296733);

        if ((toolBarCall != null) && (toolBarMsg != null)) {
            int size = (int) ((ScreenUtils.getScreenWidth(this) - SystemUtils.dpToPx(this, 32)) / 4.0f);
            toolBarCall.setLayoutParams(new LinearLayout.LayoutParams(size, LinearLayout.LayoutParams.MATCH_PARENT));
            toolBarMsg.setLayoutParams(new LinearLayout.LayoutParams(size, LinearLayout.LayoutParams.MATCH_PARENT));
            toolBarCall.setOnClickListener(new OnToolbarItemClickListener(this));
            toolBarMsg.setOnClickListener(new OnToolbarItemClickListener(this));
        }
        refreshToolbar();
    }

    /**
     * While the calling panel is shown the bars are always hidden, whatever is passed. UI version
     * "23" toggles its own bottom bar; other versions go through refreshToolbar.
     */
    private void hideBottomBar(boolean hide) {
        if (isShowCallUI) {
            hide = true;
        }
        if ("23".equals(getUiVersionId())) {

            final int status = hide ? View.INVISIBLE : View.VISIBLE;
            bottomBar.setVisibility(status);

        } else {
            hideMenuFlag = hide;
            refreshToolbar();
        }
    }

    /**
     * Applies hideMenuFlag to the toolbar and the navigation bar color. Hiding consumes the flag,
     * so the next call shows the toolbar unless the flag is set again.
     */
    private void refreshToolbar() {
        final View toolBar = findViewById(2131296839);
        if (toolBar != null) {
            if (hideMenuFlag) {
                toolBar.setVisibility(View.GONE);
                setNavigationBarColor(this, R.color.emui_white);
                hideMenuFlag = false;
            } else {
                toolBar.setVisibility(View.VISIBLE);
                setNavigationBarColor(this, com.huawei.hms.sns.R.color.emui_color_gray_1);
            }
        }
    }

    /**
     * Applies only on UI version "30". It paints the theme background on the top area or on the
     * whole layout, and matches the status bar icons to it. When the theme gives no drawable or
     * throws, it falls back to a fixed drawable on the main layout.
     */
    private void setBackground() {
        if ("30".equals(getUiVersionId())) {
            View view = null;
            if (isSpecialSettingBg()) {
                view = topLayout;
            } else {
                view = main_layout;
            }

            if (view != null) {
                try {
                    Drawable drawable = getThemeBg();
                    if (drawable != null) {
                        view.setBackground(drawable);
                        changeStatusbar(getWindow(), isDarkColor(drawable.getAlpha()));
                    } else if (main_layout != null) {
                        drawable = getResources().getDrawable(2131230815);
                        if (drawable != null) {
                            main_layout.setBackground(drawable);
                            changeStatusbar(getWindow(), isDarkColor(drawable.getAlpha()));
                        }
                    }
                } catch (Exception e) {
                    if (main_layout != null) {
                        Drawable drawable = getResources().getDrawable(2131230815);
                        if (drawable != null) {
                            main_layout.setBackground(drawable);
                            changeStatusbar(getWindow(), isDarkColor(drawable.getAlpha()));
                        }
                    }
                }
            }
        }

    }

    /**
     * Makes the status bar transparent and drawn over the layout. isLight true clears
     * SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, which gives light icons; false sets it, which gives dark
     * icons. Below Android P the translucent flag is added as well.
     */
    public static void changeStatusbar(Window w, boolean isLight) {
        if (w == null) {
            return;
        }
        Logger2.debug(TAG, "isLight=" + isLight);
        View view = w.getDecorView();
        int flags = view.getSystemUiVisibility();
        if (isLight) {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        view.setSystemUiVisibility(flags | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        w.setStatusBarColor(Color.TRANSPARENT);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            w.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Perceived darkness of an ARGB int, from its red, green and blue parts weighted 0.299, 0.587
     * and 0.114. For example, white gives 0, so false; black gives 1, so true; gray 128/128/128
     * gives about 0.498, still under 0.55, so false.
     */
    public static boolean isDarkColor(int color) {
        double darkness = 1 - (0.299 * Color.red(color)
                + 0.587 * Color.green(color)
                + 0.114 * Color.blue(color)) / 255;
        if (darkness < 0.55) {
            // It's a bright color
            return false;
        } else {
            // It's a dark color
            return true;
        }
    }

    /**
     * From KitKat on, sets a transparent status bar (in the branch where
     * ScreenUtils.isFroyoOrLater() is false, only when primary color is not supported) and ORs the
     * translucent flag into the window attributes object.
     */
    private void tranStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            Window window = getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            if (!ScreenUtils.isFroyoOrLater()) {
                if (!isSupportPrimary()) {
                    window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
                }
            } else {
                window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
            }
            attributes.flags = attributes.flags | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
    }

    /**
     * Opens the helper app when its signature check passes. Otherwise it opens the app's store
     * page when the store app passes its own check; with neither, nothing happens.
     */
    private void openQqxd() {

        if (HiPkgSignManager.doCheckInstalled(this, qqxd_preSign, qqxd_pkg)) {
            startQqxd();
        } else if (HiPkgSignManager.doCheckInstalled(this, market_preSign, market_pkg)) {
            downFromMarket(qqxd_pkg);
        }
    }

    /**
     * A null launch intent means the package has no launcher entry, so nothing starts. Otherwise
     * the intent is pointed at the fixed activity and started in a new, cleared task; failures are
     * only logged.
     */
    private void startQqxd() {
        try {
            Intent intent = getPackageManager().getLaunchIntentForPackage(qqxd_pkg);
            if (null == intent) {
                return;
            }
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setComponent(new ComponentName(qqxd_pkg, qqxd_Activity));

            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            startActivity(intent);
        } catch (RuntimeException ex) {
            Logger2.warn(TAG, "startQqxd RuntimeException 1");
        } catch (Exception e) {
            Logger2.warn(TAG, "startQqxd exception");
        }
    }

    /**
     * Opens the store details page for pkg, bound to the store package so that no other app
     * handles it.
     */
    private void downFromMarket(String pkg) {
        try {
            Uri uri = Uri.parse(market_baseuri + pkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(market_pkg)) {
                intent.setPackage(market_pkg);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (RuntimeException ex) {
            Logger2.warn(TAG, "downFromMarket RuntimeException");
        } catch (Exception e) {
            Logger2.warn(TAG, "downFromMarket exception");
        }
    }

    /**
     * The button text shows whether the helper is installed (open or download), and visibility
     * follows showQqxd. It is called on resume and when the asynchronous check answers.
     */
    private void updateQqxdButton() {
        Logger2.warn(TAG, "updateQqxdButton enter");
        if (HiPkgSignManager.doCheckInstalled(this, qqxd_preSign, qqxd_pkg)) {
            Logger2.warn(TAG, "updateQqxdButton  open");
            qqxdButton.setText(2131755310);
        } else {
            Logger2.warn(TAG, "updateQqxdButton  download");
            qqxdButton.setText(2131755173);
        }
        if (!showQqxd()) {
            qqxd_layout.setVisibility(View.GONE);
            Logger2.warn(TAG, "qqxd_layout.setVisibility(View.GONE)");
        } else {
            qqxd_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replays the cached poll result after the layout is rebuilt, using the same active/inactive
     * rule as requestHandler; a null first entry is skipped.
     */
    private void updateActive_layout_screenoritation() {
        if (onlineStatusList != null && !onlineStatusList.isEmpty()) {
            String jid = null;
            int activeState = 0;
            if (onlineStatusList.get(0) != null) {
                jid = onlineStatusList.get(0).getJid();
                activeState = onlineStatusList.get(0).getActiveState();
                remoteOnlineflag = onlineStatusList.get(0).getOnlineFlag();
                if ((jid != null) && (activeState == 1)) {
                    contactsItem.setJid(jid);
                    handler.sendEmptyMessage(HANDLE_RESULT_ACTIVE);
                } else {
                    contactsItem.setJid("");
                    handler.sendEmptyMessage(HANDLE_RESULT_NO_ACTIVE);
                }
            }
        }
    }


    /**
     * Thread for status polls and for persisting the contact; it is quit in onDestroy.
     */
    private void updateActiveStatus() {
        updateActiveStatusHandlerThread = new HandlerThread("updateActive");
        updateActiveStatusHandlerThread.start();
        updateActiveStatusHandler = new Handler(updateActiveStatusHandlerThread.getLooper());
    }

    /**
     * True only when getLanguage returns exactly "zh-CN" and the check allowed the entry.
     */
    private boolean showQqxd() {
        if (languageCN.equals(getLanguage())
                && bqqxdshow) {
            return true;
        }
        return false;
    }

    /**
     * Language and country of the first preferred locale joined by a dash. For example, zh_CN
     * gives "zh-CN", and a locale without a country such as "zh" gives "zh-".
     */
    private String getLanguage() {
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        String language = locale.getLanguage() + "-" + locale.getCountry();
        Logger2.debug(TAG, "language  =" + language);
        return language;
    }


    /**
     * Each return to the screen re-enables polling, restores the service token from the intent,
     * and restarts either the self lookup or the poll.
     */
    @Override
    protected void onResume() {
        Logger2.debug(TAG, "onResume");
        isNeedRepeat = true;
        if (!TextUtils.isEmpty(serviceToken)) {
            UserInfoStore.getInstance().setServiceToken(serviceToken);
        }
        if (!isGettingSelfStatusFlag || TextUtils.isEmpty(selfJID)) {
            getSelfJid();
        }
        NotifyManager.getInstance().cancelTask2BackNotification(true);
        setBackground();
        updateQqxdButton();
        super.onResume();
    }

    /**
     * Stops polling while the screen is hidden; a running call stays reachable through a
     * notification that returns to this task.
     */
    @Override
    protected void onStop() {
        Logger2.info(TAG, "onStop");
        isNeedRepeat = false;
        if (getSelfJIDHandler != null) {
            getSelfJIDHandler.removeCallbacks(getSelfJidRunnable);
        }
        updateActiveStatusHandler.removeCallbacks(getOnlineStatusRunnable);
        if (isShowCallUI) {
            NotifyManager.getInstance().setContext(this);
            NotifyManager.getInstance().notifyTask2BackWithState(true, this, callMsg, getTaskId());
        }

        super.onStop();
    }

    /**
     * With no selfJID, a fresh thread runs the self lookup 5 ms later, and GetSelfJIDRequest then
     * starts polling. With a known selfJID, polling restarts at once unless a poll is already
     * running.
     */
    private void getSelfJid() {
        if (TextUtils.isEmpty(selfJID)) {
            getSelfJIDHandlerThread = new HandlerThread("getSelfJID ");
            getSelfJIDHandlerThread.start();
            getSelfJIDHandler = new Handler(getSelfJIDHandlerThread.getLooper());
            getSelfJIDHandler.postDelayed(getSelfJidRunnable, 5);
        } else if (!isGettingStatusFlag) {
            reGetStatus();
        }
    }

    /**
     * Shows the active state at once if a JID is already stored, then replaces any pending poll
     * with one 5 ms away.
     */
    private void reGetStatus() {
        if (contactsItem.getJid().isEmpty()) {
            Logger2.info(TAG, "has not actived,");
        } else {
            Logger2.info(TAG, "has already actived");
            handler.sendEmptyMessage(HANDLE_RESULT_ACTIVE);
        }
        updateActiveStatusHandler.removeCallbacks(getOnlineStatusRunnable);
        updateActiveStatusHandler.postDelayed(getOnlineStatusRunnable, 5);
    }

    /**
     * Confirmation for calling on network type 3 or 4. The positive button only closes the dialog.
     * The negative button closes it, stores the acceptance when the box is ticked so the dialog is
     * not shown again, and starts the call.
     */
    private void showTipDlg(final String ctrl, int tipId) {
        View view = LayoutInflater.from(this).inflate(2131493009, null);
        final CheckBox checkBox = (CheckBox) view.findViewById(2131296591);
        com.huawei.remoteassistant.view.control.CustomDialog.Builder builder = new com.huawei.remoteassistant.view.control.CustomDialog.Builder(this);

        DialogInterface.OnClickListener OncancelListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                tipDlg = null;
            }
        };

        builder.setPositiveButton(getString(2131755437), OncancelListener);

        DialogInterface.OnClickListener OnokListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                tipDlg = null;
                if (checkBox.isChecked()) {
                    PreferenceStore2.getInstance().set4GNetAccepted(true);
                }
                beginCall(ctrl);
            }
        };
        builder.setNegativeButton(getString(2131755435), OnokListener);
        builder.setView2(view);
        tipDlg = builder.create();
        tipDlg.setCanceledOnTouchOutside(false);
        DialogInterface.OnDismissListener closeListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                tipDlg = null;

            }
        };
        tipDlg.setOnDismissListener(closeListener);

        tipDlg.show();
    }

    /**
     * Asks whether to go on calling when the contact's JID has changed.
     */
    private void showJIdCheckResultDialog(final String ctrl) {
        com.huawei.remoteassistant.view.control.CustomDialog.Builder builder = new com.huawei.remoteassistant.view.control.CustomDialog.Builder(
                this);

        builder.setTitle2(2131755434);

        builder.setMessage2(2131755120);

        // Continuing goes back into the network check with the same ctrl; the negative button
        // below only closes the dialog.
        DialogInterface.OnClickListener OkListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                checkNetworkBeforeCall(ctrl);
            }
        };

        builder.setPositiveButton(2131755435, OkListener);

        DialogInterface.OnClickListener OncancelListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                mJIDCheckResultDialog = null;
            }
        };

        builder.setNegativeButton(2131755437, OncancelListener);

        mJIDCheckResultDialog = builder.create();
        mJIDCheckResultDialog.setCanceledOnTouchOutside(false);
        DialogInterface.OnDismissListener closeListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mJIDCheckResultDialog = null;

            }
        };
        mJIDCheckResultDialog.setOnDismissListener(closeListener);
        mJIDCheckResultDialog.show();
    }

    /**
     * Shows a dialog with the reason the call could not be started.
     */
    private void showCallFailureDlg(String message) {
        // The dialog closes through its single button, or in onDestroy if it is still showing.
        com.huawei.remoteassistant.view.control.CustomDialog.Builder builder = new com.huawei.remoteassistant.view.control.CustomDialog.Builder(this);
        builder.setTitle3(getString(2131755434));
        builder.setMessage3(message);
        builder.setPositiveButton(getString(2131755252), new OnPositiveButtonClickListener());
        callFailureDlg = builder.create();
        callFailureDlg.show();
    }

    /**
     * Handles codes that xmppObserver does not match itself. Codes 8 and 29 end the call through
     * the failure reports, 30 reports a remote network failure, 18 and 17 report the contact as
     * offline or busy, and 1 and 32 close quietly; any other code is only logged. Every branch
     * resets the call status before hiding the panel.
     */
    private void otherResion(int resionKey) {
        Logger2.error(TAG, "otherResion,status=" + resionKey);
        if (resionKey == 8) {
            handler.post(new Runnable() {
                @SuppressLint("StringFormatMatches")
                @Override
                public void run() {
                    AccountManager.getInstance().setCallStatus(0);
                    // Must run before showCallUI(false), since it returns at once when the panel
                    // is already hidden.
                    callerCallFailuerMsg();
                    showCallUI(false);
                }
            });
        } else if (resionKey == 29) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    AccountManager.getInstance().setCallStatus(0);
                    callerCallFailuerNetException();
                    showCallUI(false);
                }
            });
        } else if (resionKey == 30) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    AccountManager.getInstance().setCallStatus(0);
                    if (isShowCallUI) {
                        int reason = AccountManager.getInstance().getCallReason();
                        ToastUtils.show(getResources().getString(2131755112) + "(" + reason + ")", Toast.LENGTH_LONG);
                        LinkedHashMap<String, String> trackParam = new LinkedHashMap<>(1);
                        trackParam.put("reason", String.valueOf(reason));
                        LogUtils.reportXmppEvent("callerCallFailuerRemoteNetException", trackParam);
                        HiAnalyticsManager.onEvent(MainContactActivity.this, "connection_fail", "1");
                    }
                    showCallUI(false);
                }
            });
        } else if (resionKey == 18) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    AccountManager.getInstance().setCallStatus(0);
                    showCallUI(false);
                    LinkedHashMap<String, String> trackParam = new LinkedHashMap<>(1);
                    trackParam.put("status", String.valueOf(18));
                    LogUtils.reportXmppEvent("remotenotonline", trackParam);
                    ToastUtils.show(getResources().getString(2131755123), Toast.LENGTH_LONG);
                    HiAnalyticsManager.onEvent(MainContactActivity.this, "not_online_notaccept", "1");
                }
            });
        } else if (resionKey == 17) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    AccountManager.getInstance().setCallStatus(0);
                    showCallUI(false);
                    LinkedHashMap<String, String> trackParam = new LinkedHashMap<>(1);
                    trackParam.put("status", String.valueOf(17));
                    LogUtils.reportXmppEvent("remotebusy", trackParam);
                    ToastUtils.show(2131755122);
                    HiAnalyticsManager.onEvent(MainContactActivity.this, "other_busy_notaccept", "1");
                }
            });
        } else if (resionKey == 1
                || resionKey == 32) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    AccountManager.getInstance().setCallStatus(0);
                    showCallUI(false);
                }
            });
        }

    }


    /**
     * Static setter used by GetSelfJIDRequest and by onDestroy.
     */
    public static void setSelfJID(String selfJID) {
        MainContactActivity.selfJID = selfJID;
    }

    @Override
    protected void onDestroy() {
        // Stops rescheduling, forgets the shared self JID, removes pending runnables, quits the
        // started threads, unregisters the observer and closes any open dialogs.
        isNeedRepeat = false;
        setSelfJID("");
        if (updateActiveStatusHandler != null) {
            updateActiveStatusHandler.removeCallbacks(updateActiveStatusRunnable);
            updateActiveStatusHandler.removeCallbacks(getOnlineStatusRunnable);
        }
        if (updateActiveStatusHandlerThread != null) {
            updateActiveStatusHandlerThread.quit();
        }
        CallStatusNotifier.getInstance().stopNotify();
        XmppNotifier.getInstance().removeObserver(xmppObserver);
        if (addrecentHandler != null) {
            addrecentHandler.removeCallbacks(addRecentrunnable);
        }
        if (addRecentHandlerThread != null) {
            addRecentHandlerThread.quit();
        }
        if (getSelfJIDHandler != null) {
            getSelfJIDHandler.removeCallbacks(getSelfJidRunnable);
        }
        if (getSelfJIDHandlerThread != null) {
            getSelfJIDHandlerThread.quit();
        }
        if ((tipDlg != null) && tipDlg.isShowing()) {
            tipDlg.dismiss();
            tipDlg = null;
        }
        if ((callFailureDlg != null) && callFailureDlg.isShowing()) {
            callFailureDlg.dismiss();
            callFailureDlg = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while a call is in progress or waiting (status 1 or 7), the same rule as
        // onBackClick.
        int status = AccountManager.getInstance().getCallStatus();
        if ((status == 1) || (status == 7)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onBackClick() {
        int status = AccountManager.getInstance().getCallStatus();
        if ((status == 1) || (status == 7)) {
            return;
        }
        finish();
    }

    /**
     * Main-thread receiver of the HANDLE_RESULT_* messages. The weak reference lets the activity
     * be collected, and messages arriving after that are dropped.
     */
    private static class MyUIHandler extends Handler {
        private WeakReference<MainContactActivity> obj;

        private MyUIHandler(MainContactActivity activity) {
            obj = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            MainContactActivity activity = obj.get();
            if (activity == null) {
                return;
            }
            switch (message.what) {
                case HANDLE_RESULT_ACTIVE:
                    activity.updateOnlineStatus();
                    activity.activeFlag = true;
                    activity.hideBottomBar(false);
                    activity.showActive();
                    break;
                case HANDLE_RESULT_NO_ACTIVE:
                    activity.updateOnlineStatus();
                    activity.activeFlag = false;
                    // An inactive contact cancels a call already started and tells the user; the
                    // bottom bar is then hidden so dial and message are not offered.
                    if (activity.isShowCallUI) {
                        activity.cancelCall();
                        ToastUtils.showNotice(activity.getResources().getString(2131755303));
                    }
                    activity.hideBottomBar(true);
                    activity.showNoActive();
                    break;
                case HANDLE_RESULT_FAIL:
                    // Failure keeps the bottom bar, and the fail panel appears only when the
                    // device is offline.
                    activity.updateOnlineStatus();
                    activity.hideBottomBar(false);
                    activity.showFail();
                    break;
                case HANDLE_RESULT_QQXD:
                    activity.updateQqxdButton();
                    break;
                default:
                    break;
            }
        }
    }

    private static class OnPositiveButtonClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /**
     * Callback for the self lookup; it holds the activity weakly.
     */
    private static class GetSelfJIDRequest implements RequestCallback {
        private WeakReference<MainContactActivity> obj;

        public GetSelfJIDRequest(MainContactActivity activity) {
            obj = new WeakReference<>(activity);
        }

        @Override
        public void onFinish(Bundle bundle) {
            Logger2.info(TAG, "onFinish GetSelfJIDRequest");
            // The static flag is cleared before the activity check, so an answer that arrives
            // after the activity is gone still allows a new lookup.
            isGettingSelfStatusFlag = false;
            MainContactActivity activity = obj.get();
            if (activity == null) {
                return;
            }
            ContactListResult obj = (ContactListResult) bundle.get(ContactListResult.RESULT_KEY);
            List<ContactEntry> onlineStatus = null;
            if (obj != null) {
                onlineStatus = obj.getEntries();
            }
            if ((onlineStatus != null) && !onlineStatus.isEmpty()) {
                String jid = onlineStatus.get(0).getJid();
                // Only a non-empty JID replaces selfJID. In either case, polling for the contact
                // starts unless a poll is already running.
                if (!TextUtils.isEmpty(jid)) {
                    setSelfJID(jid);
                }
            }

            if (!activity.isGettingStatusFlag) {
                activity.reGetStatus();
            }
        }

        @Override
        public void onError(StatusInfo status) {
            isGettingSelfStatusFlag = false;
            MainContactActivity activity = obj.get();
            if (activity == null) {
                return;
            }
            Logger2.error(TAG, "onError GetSelfJIDRequest:");
            // On error selfJID stays as it was, and polling still starts.
            if (!activity.isGettingStatusFlag) {
                activity.reGetStatus();
            }
        }
    }

}
