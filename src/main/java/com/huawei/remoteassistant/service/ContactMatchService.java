/*
 * Runs contact tasks on a dedicated HandlerThread. Each start command carries a SessionInfo2 whose
 * sdk version becomes the message code: 1001 syncs local contacts, 1002 gets contacts, and 1004
 * runs a retry and then stops the service. A task that the static TaskQueue rejects as existing is
 * not queued, and code 10004 is reported back instead. A delayed 1003 message stops the service
 * after five minutes without accepted tasks; each accepted task pushes that deadline back.
 */
package com.huawei.remoteassistant.service;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.remoteassistant.call.NotifyManager;
import com.huawei.remoteassistant.cms.base.CmsInitializer;

import unnamed.ChannelConfig;
import unnamed.ContactController;
import unnamed.ContactSyncImpl;
import unnamed.IntentBundleHelper;
import unnamed.Logger2;
import unnamed.ServiceUtil;
import unnamed.SessionInfo2;
import unnamed.TaskQueue;

public class ContactMatchService extends Service {
    /**
     * Static, so it is shared across instances of the service; addTask returning false is treated
     * as "task already exists".
     */
    public static final TaskQueue taskInfoCache = new TaskQueue();
    /**
     * Created in initHandlerThread, once the thread's looper is available.
     */
    private Handler handler = null;
    private ContactController matchManager = null;
    private String tag = ContactMatchService.class.getSimpleName();

    private void startMatching() {
        scheduleIdleStop();
        this.matchManager.getConfig().start();
    }

    private void stopMatching() {
        this.matchManager.getConfig().stop();
    }

    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= 26) {
            startForeground(1, NotifyManager.getInstance().buildChannelNotification());
        }
        Logger2.info(this.tag, "ContactMatchService oncreate init");
        CmsInitializer.init(this);
        initHandlerThread();
    }

    /**
     * The pending idle-stop message is removed and the looper quit, which ends the handler thread
     * and drops any queued tasks; the config is then marked destroyed.
     */
    public void onDestroy() {
        super.onDestroy();
        this.handler.removeMessages(1003);
        this.handler.getLooper().quit();
        this.matchManager.getConfig().setDestroyed(true);
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger2.info(this.tag, "ContactMatchService onStartCommand");
        // startForeground is repeated on every start command, not only in onCreate.
        if (Build.VERSION.SDK_INT >= 26) {
            startForeground(1, NotifyManager.getInstance().buildChannelNotification());
        }
        // A null intent returns START_NOT_STICKY (2) without dispatching anything.
        if (intent == null) {
            return 2;
        }
        super.onStartCommand(intent, flags, startId);
        SessionInfo2 taskInfo = (SessionInfo2) IntentBundleHelper.getSerializableExtra(intent, SessionInfo2.CLASS_NAME);
        // A non-empty "finish" extra is only logged; the task in the same intent is not
        // dispatched.
        if (!TextUtils.isEmpty(IntentBundleHelper.getStringExtra(intent, "finish"))) {
            Logger2.info(this.tag, "onStartCommand PACKAGE_GET_CONTACT_FINISH notifyGetContact");
            return 2;
        }
        Logger2.info(this.tag, "ContactMatchService get task info");
        if (taskInfo == null) {
            Logger2.warn(ContactMatchService.class.getSimpleName(), "Taskinfo is null, ignore this request.");
            return 2;
        }
        dispatchTask(taskInfo);
        // Each accepted command reschedules the idle stop, so the five-minute window restarts.
        scheduleIdleStop();
        return 2;
    }

    private void runRetryTask() {
        this.matchManager.getConfig().retry();
    }

    private void dispatchTask(SessionInfo2 taskInfo) {
        // Retry tasks (1004) bypass the duplicate cache, so they are always queued.
        if (taskInfo.getSdkVersion() == 1004) {
            Logger2.info(this.tag, "add task_retry_task");
            enqueueTask(taskInfo);
        } else if (taskInfoCache.addTask(taskInfo)) {
            Logger2.info(this.tag, "add task into TASKINFO_CACHE " + taskInfoCache.getTasks().size());
            enqueueTask(taskInfo);
        } else {
            Logger2.info(this.tag, "the task already exists");
            String taskName = null;
            // Only 1001 and 1002 get a name; any other version leaves taskName null, and the
            // message reads "Task[ null ]".
            if (1002 == taskInfo.getSdkVersion()) {
                Logger2.info(this.tag, "the task TASK_GETCONTACTS");
                taskName = "TASK_GETCONTACTS";
            } else if (1001 == taskInfo.getSdkVersion()) {
                Logger2.info(this.tag, "the task TASK_SYNCCONTACTS");
                taskName = "TASK_SYNCCONTACTS";
            }
            String content = "Task[ " + taskName + " ] already exists [2], ignored this request.";
            // The duplicate result is sent only when the CMS manager reports ready; otherwise the
            // duplicate is dropped silently.
            if (CmsInitializer.getCmsManager().isReady()) {
                ServiceUtil.sendMatchResult(this, taskInfo.getSdkVersion(), 10004, content, taskInfo.getAppPackageName(this));
            }
        }
    }

    private void enqueueTask(SessionInfo2 taskInfo) {
        // The sdk version is used as msg.what, so the handler's switch selects the work; the task
        // travels in the Bundle under SessionInfo2.CLASS_NAME.
        Message msg = this.handler.obtainMessage(taskInfo.getSdkVersion());
        Bundle b = new Bundle();
        b.putSerializable(SessionInfo2.CLASS_NAME, taskInfo);
        msg.setData(b);
        this.handler.sendMessage(msg);
    }

    // stops the service after 5 minutes without new tasks
    private void scheduleIdleStop() {
        // Removing first keeps at most one pending idle stop. The empty SessionInfo2 is attached
        // because handleMessage ignores any message without a task. 300000 ms is five minutes.
        this.handler.removeMessages(1003);
        SessionInfo2 taskInfo = new SessionInfo2();
        Message msg = this.handler.obtainMessage(1003);
        Bundle b = new Bundle();
        b.putSerializable(SessionInfo2.CLASS_NAME, taskInfo);
        msg.setData(b);
        this.handler.sendMessageDelayed(msg, 300000);
    }

    private void scanAndPushContacts(SessionInfo2 taskInfo, int syncMethod) {
        Logger2.info(ContactMatchService.class.getSimpleName(), "scan local contact ,will push theirs  to cms server");
        this.matchManager.getConfig().syncContacts(taskInfo, syncMethod);
    }

    private void initHandlerThread() {
        this.matchManager = ContactSyncImpl.getInstance(this);
        HandlerThread handlerThread = new HandlerThread("Contacts CMS Handler");
        handlerThread.start();
        Looper looper = handlerThread.getLooper();
        // If the looper is null, the method returns with no handler and without starting matching.
        if (looper == null) {
            return;
        }
        this.handler = new Handler(looper) {
            public void handleMessage(Message msg) {
                // Any message without a SessionInfo2 is discarded before the switch.
                SessionInfo2 taskInfo = (SessionInfo2) msg.getData().getSerializable(SessionInfo2.CLASS_NAME);
                if (taskInfo == null) {
                    return;
                }
                switch (msg.what) {
                    case 1001:
                        Logger2.error(ContactMatchService.this.tag, "ContactMatchService TASK_SYNCCONTACTS");
                        ContactMatchService.this.scanAndPushContacts(taskInfo, ChannelConfig.getSyncMethod());
                        return;
                    case 1002:
                        Logger2.error(ContactMatchService.this.tag, "ContactMatchService TASK_GETCONTACTS");
                        ContactMatchService.this.fetchContactsFromCms(taskInfo, ChannelConfig.getSyncMethod());
                        return;
                    case 1003:
                        Logger2.error(ContactMatchService.this.tag, "ContactMatchService was Idle exceeds 5 minutes, stopSelf" + ContactMatchService.this.getPackageName());
                        ContactMatchService.this.stopSelf();
                        return;
                    case 1004:
                        Logger2.error(ContactMatchService.this.tag, "ContactMatchService TASK_RETASK");
                        // A retry runs once, then matching is stopped and the service ends,
                        // whatever other tasks are queued.
                        ContactMatchService.this.runRetryTask();
                        ContactMatchService.this.stopMatching();
                        ContactMatchService.this.stopSelf();
                        return;
                    default:
                        return;
                }
            }
        };
        // Matching starts only after the handler exists, because startMatching first calls
        // scheduleIdleStop, which posts to the handler.
        startMatching();
    }

    private void fetchContactsFromCms(SessionInfo2 taskInfo, int getMethod) {
        Logger2.error(ContactMatchService.class.getSimpleName(), "get contacts from cms");
        this.matchManager.getConfig().getContacts(taskInfo, getMethod);
    }
}
