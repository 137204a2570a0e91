/*
 * Runs one video call at a time over an XMPP connection: it starts the login service, waits for
 * login, places, accepts, rejects and closes calls, and reacts to the call library's session
 * events. Outgoing calls go vCallDelayed, then callWhenReady, then startCall on a dedicated video
 * thread, and block on loginLock or reconnectLock until onServiceReady signals event 3 or 20.
 * Incoming sessions arrive through the inner listener, which sets role, statistics and render
 * views, and on close posts cleanup to a call thread. The calling flag, guarded by callingLock,
 * serializes calls: a queued outgoing call waits until endLocalSession, handleCallFailure or
 * finishCall clears it and notifies. Results reach the UI as integer codes through XmppNotifier.
 */
package com.huawei.remoteassistant.call;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceView;

import com.huawei.phoneplus.xmpp.call.CallApiFactory;
import com.huawei.phoneplus.xmpp.call.HMEAudioManager;
import com.huawei.phoneplus.xmpp.call.HMEVideoManager;
import com.huawei.phoneplus.xmpp.call.ICallApi;
import com.huawei.phoneplus.xmpp.call.audio.HuaweiAudioEngine;
import com.huawei.phoneplus.xmpp.call.call.ICallListener;
import com.huawei.phoneplus.xmpp.call.exception.CallException;
import com.huawei.phoneplus.xmpp.call.packet.HiCarePacketFilter;
import com.huawei.phoneplus.xmpp.call.video.HuaweiVideoEngine;
import com.huawei.phoneplus.xmpp.conn.ConnectionApiFactory;
import com.huawei.remoteassistant.push.PushInfo;
import com.huawei.remoteassistant.service.LoginXmppService;
import com.huawei.remoteassistant.system.HiAnalyticsManager;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.util.LogUtils;
import org.jivesoftware.smackx.huawei.call.SessionInfo;
import org.jivesoftware.smackx.huawei.call.SessionRequest;

import unnamed.AccountManager;
import unnamed.AppContext;
import unnamed.CaptureMode;
import unnamed.ChannelConfig;
import unnamed.CloseReasonMapper;
import unnamed.CommonUtils;
import unnamed.Logger2;
import unnamed.NetworkQualityUtil;
import unnamed.SystemUtils;

public class CallManager {
    private static final String TAG = "CallManager";

    /**
     * Static monitor that guards every write of the video engine's ctrl value; both startCall and
     * onSessionRequested set it only while holding this lock.
     */
    private static final Object ctrlLock = new Object();

    /**
     * Created lazily by the synchronized getInstance, so all callers share one manager and its
     * locks.
     */
    private static CallManager instance;

    /**
     * Wall-clock milliseconds stamped by onCallConnected; zero means there is no connected call to
     * time. If a call connects at 1,000,000 and closes at 1,045,000, onSessionClosed reports a
     * duration of 45000 and resets this to 0.
     */
    private long callConnectTime;

    /**
     * Taken from CallApiFactory by initCallApi, setCallListener or startCall; it stays null until
     * one of them runs, so the async close, accept and reject helpers check it first.
     */
    private ICallApi callApi;

    /**
     * Application context captured when the singleton is built; it is used only for analytics
     * events.
     */
    private Context context = AppContext.getInstance().getApp()
            .getApplicationContext();

    /**
     * Role string taken from the last incoming request; onCallEstablishedHelp branches on it,
     * while the engine holds the opposite value.
     */
    private String ctrl = null;

    /**
     * Starts true and is handed by reference to each new packet listener, so the listener and
     * getClosedFlag callers see one shared flag.
     */
    private AtomicBoolean closedFlag = new AtomicBoolean(true);

    /**
     * Starts at -1 and is shared by reference with the packet listener, like closedFlag.
     */
    private AtomicInteger lastReason = new AtomicInteger(-1);

    /**
     * The getter returns this live object rather than a copy, so updates made through it are seen
     * by every holder.
     */
    private AtomicInteger navButtonState = new AtomicInteger(-1);

    private AtomicBoolean permanentKeyFlag = new AtomicBoolean(false);

    /**
     * Set by loginXmppForPush and consumed once by sendPendingSessionOnline after the next
     * successful login.
     */
    private boolean pushLoginPending = false;

    private AtomicReference<PushInfo> pushInfo = new AtomicReference<PushInfo>();

    /**
     * waitForReconnect blocks on this monitor for up to 60 seconds; onServiceReady with event 20
     * wakes it.
     */
    private Object reconnectLock = new Object();

    /**
     * Routing read from the audio manager when a call connects; setupAudioAfterConnect forces it
     * to 1 unless it was 2 or 4.
     */
    private int audioRouting = 0;

    private SurfaceView remoteRender = null;

    /**
     * Handler on the main looper, passed to each packet listener so that listener can post to the
     * UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private CallListener callListener = null;

    private HiCarePacketListener packetListener = null;

    /**
     * True only after startLocalRender got a 0 result; stopLocalRender calls the engine only while
     * it is true, and renderLock makes the check and the reset one step.
     */
    private AtomicBoolean localRenderStarted = new AtomicBoolean(false);

    private Object renderLock = new Object();

    /**
     * True while a call is being placed or is in progress; read and written under callingLock, and
     * vCallDelayed waits on that lock while it is true.
     */
    private boolean calling = false;

    private final Object callingLock = new Object();

    /**
     * Monitor for loginSuccess: waitForLogin and startCallWhenAuthed wait on it, and
     * onServiceReady with event 3 sets the flag and notifies all waiters.
     */
    private final Object loginLock = new Object();

    private boolean loginSuccess = false;

    /**
     * 60,000 ms, the longest single wait for a login signal.
     */
    private static final long WAIT_TIME = 1000L * 60L;

    /**
     * Statistics for the current call, replaced at each call start; always read or written under
     * recordLock.
     */
    private CallStatistics callRecord = null;

    /**
     * A zero-length array used only as a monitor object.
     */
    private byte[] recordLock = new byte[0];

    private String apkVersion = "";

    /**
     * Dimensions that resumeLocalRender passes back to startLocalRender, stored swapped: after
     * startLocalRender(600, 1080) succeeds, videoWidth is 1080 and videoHeight 600, so
     * resumeLocalRender calls startLocalRender(600, 1080) again.
     */
    private int videoWidth = 720;

    private int videoHeight = 400;

    /**
     * Both handler threads are created on first use and then reused for the life of the singleton.
     */
    private HandlerThread videoThread = null;

    private HandlerThread callThread = null;

    /**
     * Private so that getInstance is the only way to build the manager.
     */
    private CallManager() {
    }

    /**
     * Creates and starts the thread only the first time; later calls reuse it. A failed start is
     * only logged, and the field keeps the thread object.
     */
    private void startCallThread() {
        if (callThread == null) {
            callThread = new HandlerThread("callThread");
            try {
                callThread.start();
            } catch (Exception e3) {
                Logger2.error(TAG, "init callThread failed");
            }
        }
    }

    /**
     * Same lazy start as startCallThread, for the thread that vCallDelayed posts outgoing calls
     * to.
     */
    private void startVideoThread() {
        if (videoThread == null) {
            videoThread = new HandlerThread("VideoThread");
            try {
                videoThread.start();
            } catch (Exception e3) {
                Logger2.error(TAG, "init VideoThread failed");
            }
        }
    }

    /**
     * Receives session events from the call API and turns them into account state, statistics,
     * analytics and UI codes; the longer close work is posted to a handler on callThread.
     */
    private class CallListener implements ICallListener {

        /**
         * Bound to callThread's looper by initHandler; the constructor and the callbacks make sure
         * it exists before they post.
         */
        Handler handler;

        public CallListener() {
            initHandler();
        }

        @Override
        public void onGetNetQualityInfo(int netType, int netQuality) {
            Logger2.debug(
                    TAG,
                    String.format(Locale.getDefault(),
                            "onGetNetQualityInfo(%1$d, %2$d)", netType,
                            netQuality));

            synchronized (recordLock) {
                if (callRecord != null) {
                    callRecord.addSample(netType, netQuality);
                }
            }
        }

        @Override
        public void onNetQualityChanged(int currentQuality) {
            reportCallStatus("4",
                    String.format(Locale.getDefault(),
                            "onNetQualityChanged(%d)", currentQuality));
            Logger2.info(TAG, "onNetQualityChanged,current quality =  "
                    + currentQuality);
            NetworkQualityUtil.setNetQuality(currentQuality);
            XmppNotifier.getInstance().notifyObservers(31);
        }

        @Override
        public void onSessionBusy(SessionInfo info) {
            reportCallStatus("5", "onSessionBusy");
            AccountManager.getInstance().setRemoteDisplayText(
                    info.getRemoteDisplayText());

            handleSessionClosed(62);
        }

        @Override
        public void onSessionClosed(final int reason, final SessionInfo info) {
            reportCallStatus("6",
                    String.format(Locale.getDefault(), "onSessionClosed(%d)",
                            reason));

            reportCallCloseRate(reason);

            // Duration is reported only when a connected time was stamped, and the reset to 0
            // stops a later close from reporting it again.
            if (callConnectTime > 0) {
                long endTimeCall = System.currentTimeMillis();
                LinkedHashMap<String, String> eventValue = new LinkedHashMap<String, String>();
                eventValue.put("duration",
                        Long.toString(endTimeCall - callConnectTime));
                HiAnalyticsManager.onEvent(context, "call_duration", eventValue);
                Logger2.debug(
                        TAG,
                        HiAnalyticsManager
                                .reportLog(TAG,
                                        "call start(%1$s) call end(%2$s) call duration(%3$s)",
                                        callConnectTime, endTimeCall,
                                        (endTimeCall - callConnectTime)));
                callConnectTime = 0;
            }

            Logger2.info(TAG, "begin onSessionClosed,session close reason = "
                    + reason);

            // Inside the delayed task, local session state is reset and the call state set to 0
            // before the close reason is published, so observers of the close codes already see
            // the ended session.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    endLocalSession();
                    AccountManager.getInstance().setCallState(0);
                    handleSessionClosed(reason);

                    if (info != null) {
                        if (handler == null) {
                            initHandler();
                        }
                        notifyUIAfterCall(reason, info.getCallType());
                        AccountManager.getInstance().setRemoteDisplayText(
                                info.getRemoteDisplayText());
                    }

                    // The record is taken under recordLock and then used outside it, so the upload
                    // thread never needs that lock.
                    CallStatistics record = null;
                    synchronized (recordLock) {
                        if (callRecord != null) {
                            callRecord.setLastTime(System.currentTimeMillis());
                            callRecord.setState(SystemUtils.getNetworkType());
                            callRecord.setCodecType(HuaweiVideoEngine.getCtrl());

                            record = callRecord;
                        }
                    }

                    if (!AccountManager.getInstance().isCaller()) {
                        CallStatusNotifier.getInstance().dismiss();
                    }
                    // The call log is uploaded only when the user-experience setting check returns
                    // true.
                    if (CommonUtils.isUserExperienceInvolved(AppContext
                            .getInstance().getApp())) {
                        uploadCallLog(reason, record, info);
                    }

                    HiAnalyticsManager
                            .onReport(AppContext.getInstance().getApp());
                }
            }, 200L);

            Logger2.info(TAG, "end onSessionClosed");
        }

        @Override
        public void onSessionEstablished(SessionInfo sessionInfo) {
            reportCallStatus("3", "onSessionEstablished");

            Logger2.info(TAG, "begin onSessionEstablished");

            reportNetType();

            // Call state 8 marks an established session; the outgoing call path also treats API
            // state 8 specially.
            AccountManager.getInstance().setCallState(8);
            AccountManager.getInstance().setResponder(
                    sessionInfo.getResponder());
            AccountManager.getInstance().setPeerId(sessionInfo.getInitiator());

            // 设置通话记录
            synchronized (recordLock) {
                if (callRecord != null) {
                    callRecord.setEndTime(System.currentTimeMillis());
                    callRecord.reset();
                }
            }

            int height = 0;
            try {
                Logger2.verbose(TAG, "height=" + height);
            } catch (NumberFormatException e) {
                Logger2.info(TAG, "video height = " + height);
            }

            // 通话前设置
            Logger2.info(TAG,
                    "end onSessionEstablished after setBeforeCall 111");

            // Depends on packetListener, which registerPacketListener creates during
            // onServiceReady with event 3.
            setupAudioAfterConnect();
            Logger2.info(TAG,
                    "end onSessionEstablished after setBeforeCall 222");

            // UI通知
            if (AccountManager.getInstance().isCaller()) {
                // The caller path counts a successful establishment twice, once as a plain value
                // and once as a parameter map.
                HiAnalyticsManager
                        .onEvent(context, "established_success", "1");
                LinkedHashMap<String, String> eventValue = new LinkedHashMap<String, String>();
                eventValue.put("event_value", "1");
                HiAnalyticsManager.onEvent(context, "established_success",
                        eventValue);
                // The caller branches on the engine's ctrl in onCallConnected, while the callee
                // branch uses the request's ctrl kept in this.ctrl.
                onCallConnected(0);
            } else {
                Logger2.info(TAG, "end onSessionEstablished enter callConnectHelp");
                onCallEstablishedHelp(0);
            }
            CallRequestAcceptRule.reset();
            Logger2.info(TAG, "end onSessionEstablished");
        }

        @Override
        public void onSessionRequested(SessionRequest sessionRequest) {

            Logger2.info(TAG, "begin onSessionRequested,apkVersion = "
                    + apkVersion);

            if (sessionRequest == null) {
                return;
            }

            // The request is refused with reason 17 before any state is changed.
            if (!HuaweiVideoEngine.isSafeCall()) {
                // 拒绝呼叫
                rejectCallAsync(17);
                return;
            }

            reportCallStatus("1", "onSessionRequested "
                    + sessionRequest.getCtrl() + "(1:offer help;2:rqeust help)");

            // 设置通话状态
            AccountManager.getInstance().setCaller(false);

            // Setting calling under callingLock makes any queued vCallDelayed wait until this
            // session ends.
            synchronized (callingLock) {
                calling = true;
            }
            AccountManager.getInstance().setCallState(10);
            synchronized (recordLock) {
                callRecord = new CallStatistics();
                callRecord.setStartTime(System.currentTimeMillis());
            }

            ctrl = sessionRequest.getCtrl();
            synchronized (ctrlLock) {
                // The engine takes the role opposite to the request's: a request with ctrl "1"
                // sets the engine to "2", and any other value, including null, sets it to "1".
                HuaweiVideoEngine.setCtrl("1".equals(ctrl) ? "2" : "1");
            }

            AccountManager.getInstance().setRemoteDisplayText(
                    sessionRequest.getDisplayText());
            AccountManager.getInstance()
                    .setPeerId(sessionRequest.getFrom());

            // -1 means the caller sent no doodle version, so the stored version is left unchanged.
            if (sessionRequest.getRemoteDoodleVersion() != -1) {
                AccountManager.getInstance().setDoodleVersion(
                        sessionRequest.getRemoteDoodleVersion());
            }

            if ("1".equals(ctrl)) {
                CallPacketSender.getInstance().notifyHasPermanentKey(
                        sessionRequest.getFrom());
            }

            CallPacketSender.getInstance().sendDoodleVersionTo(
                    sessionRequest.getFrom());

            // Render setup is posted to the call thread with islocal false, so it takes the
            // remote-request branch of setLocalOrRemoteRender2.
            if (handler == null) {
                initHandler();
            }
            handler.post(new Runnable() {

                @Override
                public void run() {
                    // 设置本地或远端渲染视图
                    setLocalOrRemoteRender2(false, ctrl);
                    Logger2.error(TAG, "onSessionRequested,setLocalOrRemoteRender");
                    XmppNotifier.getInstance().notifyObservers(4);
                }
            });

            Logger2.info(TAG, "end onSessionRequested");
        }

        @Override
        public void onSessionRingingBack() {
            reportCallStatus("2", "onSessionRingingBack");

            // UI通知
            XmppNotifier.getInstance().notifyObservers(15);

            // 通话状态设置
            AccountManager.getInstance().setCallState(7);
        }

        @Override
        public void reportCallStatus(String status, String errorMsg) {
            LinkedHashMap<String, String> eventValue = new LinkedHashMap<String, String>();
            eventValue.put("status", status);
            eventValue.put("error_msg", errorMsg);
            eventValue.put("is_caller", AccountManager.getInstance()
                    .isCaller() ? "Y" : "N");
            HiAnalyticsManager.onEvent(context, "xmpp_call_status", eventValue);
        }

        /**
         * Builds the handler only once, starting callThread if needed so its looper exists.
         */
        private void initHandler() {
            if (handler == null) {
                startCallThread();
                handler = new Handler(callThread.getLooper());
            }
        }

        /**
         * Counted only for the caller: close reasons 14, 15 and 28 are reported as status "0" and
         * every other reason as "-1". For example, reason 62 from onSessionBusy would be reported
         * as "-1".
         */
        private void reportCallCloseRate(int reason) {
            // 对于主叫,统计呼叫成功率
            if (AccountManager.getInstance().isCaller()) {
                String eventValue = "-1";
                if ((reason == 14) || (reason == 15) || (reason == 28)) {
                    eventValue = "0";
                }

                LinkedHashMap<String, String> eventParams = new LinkedHashMap<String, String>();
                eventParams.put("status", eventValue);
                eventParams.put("error_msg",
                        String.format(Locale.getDefault(), "close reason(%d)",
                                reason));
                HiAnalyticsManager.onEvent(context, "analytics_calls_rate",
                        eventParams);
                Logger2.debug(TAG, "当前用户为发起呼叫，上报统计呼叫参数：" + eventValue);
            }
        }
    }

    /**
     * Reports the network type only when it is above 2, sending the same value once as a plain
     * string and once in a parameter map.
     */
    private void reportNetType() {
        if (SystemUtils.getNetworkType() > 2) {
            HiAnalyticsManager.onEvent(context, "net_type",
                    "" + SystemUtils.getNetworkType());

            LinkedHashMap<String, String> eventParams = new LinkedHashMap<String, String>();
            eventParams.put("net_type", "" + SystemUtils.getNetworkType());
            HiAnalyticsManager.onEvent(context, "net_type", eventParams);
        }
    }

    /**
     * Returns the account to its idle defaults, notifies codes 33 and 22, then stops the local
     * render on a throwaway thread, which clears calling, wakes waiting callers and quits itself.
     */
    private void endLocalSession() {
        // 设置当前角色为默认的主叫
        AccountManager.getInstance().setCaller(true);
        NetworkQualityUtil.setEnabled(true);
        // 设置连接状态
        AccountManager.getInstance().setConnected(false);

        // 批注版本号默认为1
        AccountManager.getInstance().setDoodleVersion(1);
        XmppNotifier.getInstance().notifyObservers(33);
        CallStatusNotifier.getInstance().setVisible(false);
        XmppNotifier.getInstance().notifyObservers(22);
        // 停止本地渲染
        HandlerThread localRenderThread = new HandlerThread("stopLocalRender");
        localRenderThread.start();
        Handler handler = new Handler(localRenderThread.getLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                stopLocalRender();
                // calling is cleared only after the render has stopped, so a queued outgoing call
                // cannot start while the old render is still being torn down.
                synchronized (callingLock) {
                    calling = false;
                    callingLock.notifyAll();
                }
                localRenderThread.quit();
            }
        });
    }

    /**
     * Runs once after a push-triggered login: it sends the device-online packet, then clears the
     * stored push info even if sending failed; the pending flag is cleared even when no push info
     * was stored.
     */
    private void sendPendingSessionOnline() {
        if (pushLoginPending) {
            PushInfo pushInfoTmp = pushInfo.get();
            if (pushInfoTmp != null) {
                String deviceId = pushInfoTmp.getDeviceId();
                String rand = pushInfoTmp.getRand();
                try {
                    if (callApi != null) {
                        callApi.sendSessionOnline(deviceId, rand);
                    }
                } catch (Exception e) {
                    Logger2.error(TAG, "send session online error");
                }

                pushInfo.getAndSet(null);
            }

            pushLoginPending = false;
        }
    }

    /**
     * Prepares a connected call: it shows the connected status, unmutes, fixes the audio route,
     * notifies code 21, and resets both packet sequence counters to 0 so numbering starts again
     * for each call.
     */
    private void setupAudioAfterConnect() {
        // UI通知
        CallStatusNotifier.getInstance().setStatus(2131689472);

        HMEAudioManager.getAudioManager().setMuteMode(false);

        audioRouting = HMEAudioManager.getAudioManager().getAudioRouting();
        Logger2.verbose(TAG, "curAudioRouting =" + audioRouting);
        // Routes 2 and 4 are kept as they are; any other route, for example 0, is changed to 1.
        if ((audioRouting != 2)
                && (audioRouting != 4)) {
            HMEAudioManager.getAudioManager().setAudioRouting(1);
        }

        XmppNotifier.getInstance().notifyObservers(21);
        NetworkQualityUtil.setEnabled(true);
        packetListener.setSeqId(0L);
        CallPacketSender.getInstance().setSeqId(0L);
        AccountManager.getInstance().setConnected(true);
    }

    /**
     * Removes the previous listener before adding a new one, so a repeated login does not deliver
     * each session event twice.
     */
    private void setCallListener() {

        callApi = CallApiFactory.getApi();

        Logger2.info(TAG, "enter setCallListener");
        if (callListener != null) {
            Logger2.info(TAG, "CallListener is not null,remove first");
            callApi.removeCallListener(callListener);
            callListener = null;
        }
        callListener = new CallListener();
        callApi.addCallListener(callListener);
        Logger2.info(TAG, "leave setCallListener");
    }

    /**
     * Returns at once if already logged in. Otherwise it waits up to 60 s, then if still not
     * logged in restarts the login service and waits up to 60 s more, about 120 s at worst. The
     * result is loginSuccess read under the lock; an interrupt returns false.
     */
    private boolean waitForLogin() {
        boolean ret = false;
        try {
            // 同步登录
            synchronized (loginLock) {
                // 当登录未成功时等待
                if (!loginSuccess) {
                    Logger2.info(TAG,
                            "loginSuc == false,so wait for login suc before call");
                    boolean waitFlag = true;
                    while (waitFlag) {
                        waitFlag = false;
                        loginLock.wait(WAIT_TIME);
                    }
                    Logger2.info(TAG, "after wait loginSuc = " + loginSuccess);
                    // 二次登录机会
                    if (!loginSuccess) {
                        loginXmppForCallInit(AppContext.getInstance().getApp());
                        loginLock.wait(WAIT_TIME);
                    }
                } else {
                    Logger2.info(TAG, "loginSuc == true,so to call");
                }
                ret = loginSuccess;
            }
        } catch (InterruptedException e) {
            LogUtils.e(TAG, "InterruptedException", e);
        }
        return ret;
    }

    /**
     * Starts the login service in mode 3 and then waits once, up to 60 s, for onServiceReady with
     * event 20; an interrupt ends the wait early. The caller rechecks the API state afterwards
     * instead of relying on this wait.
     */
    private void waitForReconnect() {
        Logger2.info(TAG, "[call]notify to reconnect begin  ");

        loginXmppForCallInit(AppContext.getInstance().getApp());

        Logger2.info(TAG, "[call]notify to reconnect ");
        try {
            boolean waitFlag = false;
            synchronized (reconnectLock) {
                waitFlag = true;

                while (waitFlag) {
                    waitFlag = false;
                    // wait max 60 seconds
                    reconnectLock.wait(1000 * 60L);
                }
            }
        } catch (InterruptedException e) {
        }
    }

    /**
     * Sets up a fresh call API after login: quality watching, the session listener and the accept
     * rule; the video and audio listeners are attached only when the service reports its libraries
     * as loaded.
     */
    private void initCallApi() {
        callApi = CallApiFactory.getApi();
        callApi.setNetQualityWatchEnabled(true);
        setCallListener();

        if (LoginXmppService.isLibrariesLoaded()) {
            callApi.setVideoEventListener(VideoEventListener.getInstance());
            callApi.setAudioChangeListener(AudioChangeListenerImpl
                    .getInstance());
        }
        callApi.setRequestAcceptRule(new CallRequestAcceptRule());

        CallVideoQualityManager.updateVideoQuality();
    }

    /**
     * The APK version is read only once, when the singleton is first built.
     */
    public static synchronized CallManager getInstance() {
        if (instance == null) {
            instance = new CallManager();
            instance.apkVersion = ChannelConfig.getApkVersion();
        }

        return instance;
    }

    public String getCtrl() {
        return this.ctrl;
    }

    /**
     * Returns the shared flag itself, so callers can change it and the packet listener will see
     * the change.
     */
    public AtomicBoolean getClosedFlag() {
        return this.closedFlag;
    }

    public AtomicInteger getLastReason() {
        return lastReason;
    }

    /**
     * Whether the peer shows its navigation buttons, as its NavButtonShownIQ said; -1 until it
     * has.
     */
    public AtomicInteger getNavButtonState() {
        return navButtonState;
    }

    /**
     * Whether the peer's phone has hardware menu keys, as its HasPermanentKeyIQ said.
     */
    public AtomicBoolean getPermanentKeyFlag() {
        return permanentKeyFlag;
    }

    public SurfaceView getRemoteRender() {
        return remoteRender;
    }

    /**
     * <br>
     * 功能简述: 释放CallManager,重置登录状态
     */
    public void release() {
        Logger2.info(TAG, "release CallManager ");

        CallVideoQualityManager.stopQualityMonitor();

        synchronized (loginLock) {
            loginSuccess = false;
        }
    }

    /**
     * <br>
     * 功能简述: 启动恢复本地渲染
     */
    public void resumeLocalRender() {
        if (CaptureMode.isEngineCaptureMode()) {
            HuaweiVideoEngine.resumeVideoCapture();
        } else {
            startLocalRender(videoHeight, videoWidth);
        }
    }

    /**
     * <br>
     * 功能简述: 关闭本地渲染器
     */
    public void stopLocalRender() {
        Logger2.info(
                TAG,
                "begin stopLocalRender,isLocalRenderStarted = "
                        + localRenderStarted + ",thread = "
                        + Thread.currentThread().getId());

        HMEVideoManager videoManager = HMEVideoManager.getVideoManager();
        synchronized (renderLock) {
            if (localRenderStarted.get()) {
                try {

                    videoManager.stopLocalRender();
                    localRenderStarted.getAndSet(false);

                } catch (Exception e) {
                    Logger2.error(TAG, "stopLocalRender error ");
                }

            }
        }

        Logger2.info(TAG, "end stopLocalRender,isLocalRenderStarted = "
                + localRenderStarted);
    }

    /**
     * <br>
     * 功能简述: 关闭会话
     */
    public void closeVideoCall() {
        // 关闭视频
        final HandlerThread vCloseCallThread = new HandlerThread(
                "vCloseCallThread");

        vCloseCallThread.start();

        Handler callCloseThreadHandler = new Handler(
                vCloseCallThread.getLooper());
        callCloseThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                stopLocalRender();
                try {
                    if (callApi != null) {
                        callApi.closeCall(15);
                    }
                } catch (Exception e) {
                    Logger2.error(TAG, "vCloseCall error");
                }

                vCloseCallThread.quit();
            }
        });
    }

    /**
     * Used after a re-login wait: state 0 places the call, state 8 ends with finishCall(29, 201),
     * and any other state fails with reason 202; a CallException from vCall fails with 206.
     */
    private void callOnReady(String responder, String peerId)
            throws InterruptedException {
        // 发起呼叫
        int state = callApi.getState();
        Logger2.info(TAG, "after wait login xmpp , state = " + state);
        if (state == 0) {
            try {
                callApi.vCall(responder, peerId);
            } catch (CallException e) {
                Logger2.error(TAG, "CallException");
                handleCallFailure(206);
            }
        } else if (state == 8) {
            finishCall(29, 201);
        } else {
            handleCallFailure(202);
        }
    }

    /**
     * Common failure exit: it stops the local render, clears calling so queued calls can go ahead,
     * stores the reason and notifies code 8.
     */
    private void handleCallFailure(int reason) {
        stopLocalRender();
        synchronized (callingLock) {
            calling = false;
            callingLock.notifyAll();
        }
        AccountManager.getInstance().setCloseReason(reason);
        XmppNotifier.getInstance().notifyObservers(8);
    }

    /**
     * Caller side: engine ctrl "1" notifies code 5; "2" notifies code 6 and sends the peer
     * permanent-key, nav-button and doodle-version packets. For any other value, nothing is
     * notified and no connect time is stamped.
     */
    private void onCallConnected(int arg1) {
        if ("1".equals(HuaweiVideoEngine.getCtrl())) {
            callConnectTime = System.currentTimeMillis();
            Logger2.debug(TAG, "Call connected(offer-help):"
                    + callConnectTime);
            XmppNotifier.getInstance().notifyObservers(5);
        } else if ("2".equals(HuaweiVideoEngine.getCtrl())) {
            callConnectTime = System.currentTimeMillis();
            Logger2.debug(TAG, "Call connected(request-help):"
                    + callConnectTime);
            XmppNotifier.getInstance().notifyObservers(6);
            CallPacketSender.getInstance().notifyHasPermanentKey(
                    AccountManager.getInstance().getRemoteJid());
            CallPacketSender
                    .getInstance()
                    .notifyNavButtonShown(
                            AccountManager.getInstance().getRemoteJid());
            CallPacketSender.getInstance().sendDoodleVersion();
        }
    }

    /**
     * Callee side, keyed on the request's ctrl, which is the opposite of the engine's. A request
     * with "1" leaves the engine on "2", so it starts capture and notifies code 6, the same code a
     * caller with engine "2" gets.
     */
    private void onCallEstablishedHelp(int arg1) {
        if ("1".equals(this.ctrl)) {
            CallPacketSender
                    .getInstance()
                    .notifyNavButtonShown(
                            AccountManager.getInstance().getRemoteJid());
            Logger2.debug(
                    TAG,
                    HiAnalyticsManager
                            .reportLog(
                                    TAG,
                                    "callConnectHelp() HuaweiVideoEngine.createCapture() = %s",
                                    HuaweiVideoEngine.createCapture()));
            HuaweiVideoEngine.startCapture();
            Logger2.debug(
                    TAG,
                    HiAnalyticsManager
                            .reportLog(TAG,
                                    "callConnectHelp() HuaweiVideoEngine.startCapture()"));

            Logger2.info(TAG, "CALLER_GOTO_CONTROLED_MSG");
            XmppNotifier.getInstance().notifyObservers(6);
        } else if ("2".equals(this.ctrl)) {
            Logger2.info(TAG, "eCALLER_GOTO_CONTROL_MSG");
            XmppNotifier.getInstance().notifyObservers(5);
        }
    }

    /**
     * Stores the reason and notifies the mapped code; a mapped value of -1 sends no notification
     * but is still logged as status "-1".
     */
    private void handleSessionClosed(int reason) {
        // 设置关闭原因
        AccountManager.getInstance().setCloseReason(reason);

        int statusCode = CloseReasonMapper.toNotifyCode(reason);
        if (statusCode != -1) {
            // 通知关闭的观察者
            XmppNotifier.getInstance().notifyObservers(statusCode);
        }

        LinkedHashMap<String, String> param = new LinkedHashMap<String, String>(1);
        param.put("status", String.valueOf(statusCode));
        LogUtils.reportXmppEvent("handleSessonClosed", param);
    }

    /**
     * Like handleCallFailure, but the caller chooses the notification code as well as the close
     * reason.
     */
    private void finishCall(int arg1, int reason) {
        stopLocalRender();
        synchronized (callingLock) {
            calling = false;

            callingLock.notifyAll();
        }
        AccountManager.getInstance().setCloseReason(reason);

        XmppNotifier.getInstance().notifyObservers(arg1);
    }

    /**
     * <br>
     * 功能简述: 通过Push进行登陆
     * 
     * @param context
     * @param pushInfo
     */
    public void loginXmppForPush(Context context, PushInfo pushInfo) {
        Logger2.error(TAG, "begin loginXmppForPush");

        this.pushInfo.getAndSet(pushInfo);
        this.pushLoginPending = true;

        // 启动xmpp
        Intent intent = new Intent(context, LoginXmppService.class);
        intent.putExtra("loginMode", 1);

        try {
            if (Build.VERSION.SDK_INT >= 26) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        } catch (Exception e) {
            Log.d(TAG, "exception in startForegroundService LoginXmppService");
        }
        Logger2.error(TAG, "end loginXmppForPush");
    }

    /**
     * <br>
     * 功能简述: 异步关闭会话
     */
    public void closeCallAsync() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    if (callApi != null) {
                        callApi.closeCall(15);
                    }
                } catch (Exception e) {
                    Logger2.error(TAG, "closeCall error");
                }
            }
        }).start();
    }

    /**
     * Acts only for callType 1: reason 14 notifies 25, reason 15 notifies 36, and both also notify
     * 44. Reason 56 notifies 38 only for a callee, 51 notifies 39, and any other reason notifies
     * 26 and counts as an exceptional close.
     */
    private void notifyUIAfterCall(int reason, int callType) {
        Logger2.info(TAG, "begin notifyUIAfterCall,reason = " + reason
                + ",calltype = " + callType);

        if (callType == 1) {
            if (reason == 14) {
                XmppNotifier.getInstance().notifyObservers(25);
                HiAnalyticsManager.onEvent(context, "common_close", "1");
            } else if (reason == 15) {
                XmppNotifier.getInstance().notifyObservers(36);
                HiAnalyticsManager.onEvent(context, "common_close", "1");
            } else {
                if (reason == 56) {
                    if (!AccountManager.getInstance().isCaller()) {
                        XmppNotifier.getInstance().notifyObservers(38);
                    }
                } else if (reason == 51) {
                    XmppNotifier.getInstance().notifyObservers(39);
                } else {
                    XmppNotifier.getInstance().notifyObservers(26);
                }
                HiAnalyticsManager.onEvent(context, "exception_close", "1");
            }
            if (reason == 15
                    || reason == 14) {
                XmppNotifier.getInstance().notifyObservers(44);
            }
        }
        Logger2.info(TAG, "end notifyUIAfterCall");
    }

    /**
     * <br>
     * 功能简述: 延迟接听呼叫
     * 
     * @param context
     */
    public void acceptCallAfterDelay(final Context context) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    Logger2.error(TAG, "");
                }

                // This local lock is never notified, so each wait simply pauses for one second.
                Object lock = new Object();
                int waitNum = 0;
                boolean bolRun = KeyguardHelper.isKeyguardRestricted(context);
                synchronized (lock) {

                    while (bolRun && (waitNum < 60)) {
                        try {
                            lock.wait(1000l);
                        } catch (InterruptedException e) {
                            Logger2.error(TAG, "");
                        }
                        waitNum++;

                        bolRun = KeyguardHelper
                                .isKeyguardRestricted(context);
                        // A doodle version of 0 ends the polling early; the keyguard state read
                        // just before the break still decides whether to accept.
                        if (AccountManager.getInstance().getDoodleVersion() == 0) {
                            break;
                        }
                    }
                }
                try {
                    if (!bolRun && callApi != null) {
                        callApi.acceptCall();
                    }
                } catch (Exception e) {
                    Logger2.error(TAG, "acceptCall error");
                }
                CallStatusNotifier.getInstance().dismiss();
            }
        }).start();
    }

    /**
     * <br>
     * 功能简述: 拒绝来电请求
     * 
     * @param errorMsg
     */
    public void rejectCallAsync(final int errorMsg) {
        // Rejects on a new thread with the given reason; a missing API or a failing reject is only
        // logged.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // 调用callapi拒绝呼叫
                    if (callApi != null) {
                        callApi.rejectCall(errorMsg);
                    }
                } catch (Exception e) {
                    Logger2.error(TAG, "rejectCall error");
                }
            }
        }).start();
    }

    /**
     * <br>
     * 功能简述: 用于发起呼叫的初始化
     * 
     * @param context
     */
    public void loginXmppForCallInit(Context context) {
        Logger2.error(TAG, "begin loginXmppForCallInit");

        Intent intent = new Intent(context, LoginXmppService.class);
        intent.putExtra("loginMode", 3);
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        } catch (Exception e) {
            Log.d(TAG, "exception in startForegroundService LoginXmppService callinit");
        }
    }

    /**
     * Event 3 means login finished: the API and packet listener are set up before loginSuccess is
     * set, so woken callers find them ready. Event 20 only wakes waitForReconnect. Events 1, 2,
     * 23, 32 and 41 are forwarded to observers, and any other event is ignored.
     */
    public void onServiceReady(int eventType) {
        if (eventType == 3) {
            initCallApi();
            // 注册报文监听器
            registerPacketListener();
            // 推送登录后发送设备上线
            sendPendingSessionOnline();

            synchronized (loginLock) {
                loginSuccess = true;
                loginLock.notifyAll();
            }
            XmppNotifier.getInstance().notifyObservers(eventType);
        } else if (eventType == 1) {
            XmppNotifier.getInstance().notifyObservers(eventType);
        } else if (eventType == 20) {
            synchronized (reconnectLock) {
                reconnectLock.notifyAll();
            }
        } else if (eventType == 23) {
            XmppNotifier.getInstance().notifyObservers(eventType);
        } else if (eventType == 32) {
            XmppNotifier.getInstance().notifyObservers(eventType);
        } else if (eventType == 41) {
            XmppNotifier.getInstance().notifyObservers(eventType);
        } else if (eventType == 2) {
            XmppNotifier.getInstance().notifyObservers(eventType);
        }
    }

    /**
     * Resets the listener's shared state and swaps in a new listener bound to closedFlag and
     * lastReason; without a connection nothing is added and the old field is kept.
     */
    public void registerPacketListener() {
        HiCarePacketListener.reset();
        Connection connection = ConnectionApiFactory.getApi().getConnection();
        if (connection != null) {
            if (packetListener != null) {
                connection.removePacketListener(packetListener);
                packetListener = null;
            }
            packetListener = new HiCarePacketListener(mainHandler, closedFlag, lastReason);
            connection
                    .addPacketListener(packetListener, new HiCarePacketFilter());
        }
    }

    /**
     * <br>
     * 功能简述: 延迟发起呼叫
     * 
     * @param responder
     * @param initiator
     * @param peerId
     * @param ctrl
     * @param isClosedCall
     * @param delayTime
     */
    public void vCallDelayed(final String responder, final String initiator,
            final String peerId, final String ctrl,
            final CallFlag isClosedCall, long delayTime) {
        Logger2.info(TAG, "begin vCall, apkVersion = " + apkVersion);

        startVideoThread();
        Handler handler = new Handler(videoThread.getLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (callingLock) {
                    while (calling) {
                        Logger2.info(TAG, "[vCall]isCalling,so wait...");
                        try {
                            callingLock.wait();
                        } catch (InterruptedException e) {
                        }
                        Logger2.info(TAG,
                                "[vCall]isCalling, end wait,isCalling = "
                                        + calling);
                    }

                    callWhenReady(responder, initiator, peerId, ctrl,
                            isClosedCall);
                }
            }
        }, delayTime);
    }

    /**
     * Closes with reason 15; any exception is caught and only logged.
     */
    private void closeCallQuietly(CallFlag isClosedCall) {
        try {
            if (callApi != null) {
                callApi.closeCall(15);
            }
        } catch (Exception e) {
            Logger2.info(TAG, isClosedCall != null ? "close call suc,isClosedCall = "
                    + isClosedCall.toString() : "Exception mCallApi closeCall");
        }
    }

    /**
     * Counts the start of an offer-help call ("1") or a request-help call ("2"); any other ctrl
     * value is not reported.
     */
    private void reportStartCall(String ctrl) {
        if ("1".equals(ctrl)) {
            HiAnalyticsManager.onEvent(context, "start_offer_help", "1");
            HiAnalyticsManager.onUserOperationEvent(context, 5);
        } else if ("2".equals(ctrl)) {
            HiAnalyticsManager.onEvent(context, "start_request_help", "1");
            HiAnalyticsManager.onUserOperationEvent(context, 4);
        }
    }

    /**
     * State 0 calls at once. State 8 restarts login, waits up to 60 s on loginLock, and lets
     * callOnReady read the state again. Any other state fails with reason 203.
     */
    private void startCallWhenAuthed(String responder, String peerId)
            throws CallException, InterruptedException {
        Logger2.info(TAG, "[call]isAuthenticated = true");
        int state = callApi.getState();
        Logger2.info(TAG, "[call]current call state = " + state);
        if (state == 0) {
            callApi.vCall(responder, peerId);
        } else if (state == 8) {
            // 重新登录xmpp并等待
            loginXmppForCallInit(AppContext.getInstance().getApp());
            synchronized (loginLock) {
                boolean waitFlag = true;

                while (waitFlag) {
                    waitFlag = false;

                    loginLock.wait(WAIT_TIME);
                }
            }
            // 发起呼叫
            callOnReady(responder, peerId);
        } else {
            handleCallFailure(203);
        }
    }

    /**
     * Records the parties, sets the engine role and a new call record, then calls through the
     * authenticated path or waits for a reconnect. A CallException fails with 206 and a
     * RuntimeException with 205; an interrupt is only logged.
     */
    private void startCall(String responder, String initiator, String peerId,
            String ctrl) {
        Logger2.info(TAG, "begin call, ctrl = " + ctrl);

        AccountManager.getInstance().setResponder(responder);
        AccountManager.getInstance().setInitiator(initiator);

        synchronized (ctrlLock) {
            HuaweiVideoEngine.setCtrl(ctrl);
        }

        synchronized (recordLock) {
            callRecord = new CallStatistics();
            callRecord.setStartTime(System.currentTimeMillis());
        }

        try {// 发起呼叫
            if (callApi == null) {
                callApi = CallApiFactory.getApi();
            }

            if (ConnectionApiFactory.getApi().isAuthenticated()) {
                startCallWhenAuthed(responder, peerId);
            } else {
                Logger2.info(TAG, "[call]isAuthenticated = false");
                waitForReconnect();

                // After the reconnect wait only idle state 0 allows the call; otherwise the call
                // fails with 204 and login is started again for the next attempt.
                if (callApi.getState() == 0) {
                    Logger2.info(TAG,
                            "call ,loginXmppForCallInit success,start call");
                    callApi.vCall(responder, peerId);
                } else {
                    handleCallFailure(204);
                    loginXmppForCallInit(AppContext.getInstance().getApp());
                    Logger2.info(TAG,
                            "call ,loginXmppForCallInit,after 204");
                }
            }
        } catch (CallException e) {
            Logger2.error(TAG, "call error,error is CallException");
            handleCallFailure(206);
        } catch (RuntimeException e) {
            Logger2.error(TAG, "call error,error is RuntimeException ");
            handleCallFailure(205);
        } catch (InterruptedException e) {
            Logger2.error(TAG, "call error,error is InterruptedException");
        }

    }

    /**
     * <br>
     * 功能简述: 关闭已呼叫会话
     * <br>
     * 注意: 如果存在呼叫会话,则进行同步处理
     * 
     * @param isClosedCall
     */
    public void closeClosedCall(final CallFlag isClosedCall) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (isClosedCall != null) {
                    synchronized (isClosedCall) {
                        isClosedCall.setEnabled(true);
                        closeCallQuietly(isClosedCall);
                    }
                } else {
                    closeCallQuietly(isClosedCall);
                }
            }
        }).start();

    }

    /**
     * <br>
     * 功能简述: 异步接听电话
     */
    public void acceptCallAsync() {
        // Accepts on a new thread; a missing API or a failing accept is only logged.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    if (callApi != null) {
                        callApi.acceptCall();
                    }
                } catch (Exception e) {
                    Logger2.error(TAG, "acceptCall error");
                }
            }
        }).start();
    }

    /**
     * 设置本地或远程渲染
     * 
     * @param islocal
     * @param ctrl
     */
    public void setLocalOrRemoteRender2(boolean islocal, String ctrl) {

        HMEVideoManager videoManager = HMEVideoManager.getVideoManager();
        if (islocal) {
            if ("2".equals(ctrl)) {
                HuaweiVideoEngine.setIsSender(true);

                Logger2.debug(
                        TAG,
                        HiAnalyticsManager
                                .reportLog(TAG,
                                        "setLocalOrRemoteRender() HuaweiVideoEngine.createCapture() = %s",
                                        HuaweiVideoEngine.createCapture()));
                HuaweiVideoEngine.startCapture();
                Logger2.debug(
                        TAG,
                        HiAnalyticsManager
                                .reportLog(TAG,
                                        "setLocalOrRemoteRender() HuaweiVideoEngine.startCapture()"));
            } else {
                HuaweiVideoEngine.setIsSender(false);
            }

        } else {
            // 设置渲染器模式
            if ("1".equals(ctrl)) {
                HuaweiVideoEngine.setIsSender(true);
                startLocalRender(600, 1080);
            } else {
                HuaweiVideoEngine.setIsSender(false);
            }
            // 创建通道
            if (HuaweiVideoEngine.createChannel() == -1) {
                LogUtils.e(TAG, "creatChn fail");
            }
        }

        try {
            LogUtils.e(TAG, "getIsSender="+HuaweiVideoEngine.getIsSender());
            if (!HuaweiVideoEngine.getIsSender()) {
                SurfaceView remoteRender = videoManager
                        .createRemoteRender(AppContext.getInstance().getApp()
                            .getApplicationContext(),
                            true);
                videoManager.setRemoteRender(remoteRender, 0, 0);
                // Stored on the singleton so getRemoteRender can hand the view to the UI.
                CallManager.getInstance().setRemoteRender(remoteRender);
            }
        } catch (RuntimeException e) {
            Logger2.error(TAG, "setRemoteRender RuntimeException");
        } catch (Exception e) {
            Logger2.error(TAG, "setRemoteRender Exception");
        }
    }

    /**
     * <br>
     * 功能简述: 开启本地视频渲染
     * 
     * @param width
     * @param height
     */
    public void startLocalRender(int width, int height) {
        Logger2.info(TAG, "begin startLocalRender,current Thread ,"
                + Thread.currentThread().getId());

        HMEVideoManager videoManager = HMEVideoManager.getVideoManager();
        try {
            int ret = videoManager.startLocalRender(0, 0, false, false, width,
                    height, 30);
            if (ret == 0) {
                localRenderStarted.getAndSet(true);
                videoWidth = height;
                videoHeight = width;

                Logger2.info(TAG, "startLocalRender suc");
            } else {
                Logger2.info(TAG, "startLocalRender fail,ret = " + ret);
            }
        } catch (RuntimeException e) {
            Logger2.error(TAG, "startLocalRender RuntimeException");
        } catch (Exception e) {
            Logger2.error(TAG, "startLocalRender Exception");
        }
    }

    /**
     * 上报通话相关日志
     * 
     * @param closeReason
     * @param record
     * @param info
     */
    private void uploadCallLog(int closeReason, CallStatistics record,
            SessionInfo info) {
        Logger2.info(TAG, "begin uploadCallLog");
        if (info == null) {
            Logger2.info(TAG, "sessionInfo == null,return");
            return;
        }

        new Thread(new UploadCallLogRunnable(closeReason, record, info))
                .start();
    }

    /**
     * <br>
     * 功能简述: xmpp登录成功后发起呼叫
     * 
     * @param responder
     * @param initiator
     * @param peerId
     * @param ctrl
     * @param isClosedCall
     */
    private void callWhenReady(String responder, String initiator,
            String peerId, String ctrl, final CallFlag isClosedCall) {
        // 登陆超时
        boolean bolLoginSuc = waitForLogin();
        if (!bolLoginSuc) {
            Logger2.info(TAG, "loginSuc = false,so return");
            AccountManager.getInstance().setCloseReason(200);
            XmppNotifier.getInstance().notifyObservers(29);
            return;
        }

        if (!HuaweiAudioEngine.isAudioRecordStateOK()) {
            AccountManager.getInstance().setCloseReason(207);
            XmppNotifier.getInstance().notifyObservers(8);
            return;
        }

        // 同步语句关闭会话和呼叫
        synchronized (isClosedCall) {
            if (!isClosedCall.isEnabled()) {
                Logger2.error(TAG,
                        "has not closed call,so to call,isClosedCall = "
                                + isClosedCall.toString());
                // callingLock is already held here through vCallDelayed, so this write is guarded
                // even though no lock appears in this method.
                calling = true;
                Logger2.error(TAG, "callReady,setLocalOrRemoteRender");
                setLocalOrRemoteRender2(true, ctrl);

                startCall(responder, initiator, peerId, ctrl);
                reportStartCall(ctrl);
            } else {
                Logger2.info(TAG, "has closed call,isClosedCall = "
                        + isClosedCall.toString());
            }
        }

    }

    /**
     * The field holds the last remote view passed in.
     */
    public void setRemoteRender(SurfaceView remoteRender) {
        Logger2.error(TAG, "setRemoteRender ");
        this.remoteRender = remoteRender;
    }
}
