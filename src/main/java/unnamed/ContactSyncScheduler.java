package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * Runs the sync tasks of ContactMatchService on the controller, keeps the CPU awake while the
 * service matches, and schedules the replay of failed tasks (a task of type 1004).
 */
public class ContactSyncScheduler {
    private static final long RETRY_DELAY_MS = 60000L;

    private final ContactController controller;
    private volatile boolean destroyed;

    public ContactSyncScheduler(ContactController controller) {
        this.controller = controller;
    }

    public void start() {
        destroyed = false;
        WakeLockManager.acquireWakeLock(AppContext.getInstance().getContext());
    }

    public void stop() {
        WakeLockManager.releaseWakeLock();
    }

    public void setDestroyed(boolean destroyed) {
        this.destroyed = destroyed;
        if (destroyed) {
            stop();
        }
    }

    /** Fetches the friend list from the contact server and completes the task. */
    public void syncContacts(SessionInfo2 task, int loginType) {
        controller.canProcess(task, loginType);
    }

    public void getContacts(SessionInfo2 task, int loginType) {
        controller.canProcess(task, loginType);
    }

    /** Replays the stored failed uploads and downloads. */
    public void retry() {
        controller.getStateAt(1001);
        controller.getStateAt(1002);
    }

    public void scheduleRetry() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                Context context = AppContext.getInstance().getContext();
                SessionInfo2 retryTask = new SessionInfo2();
                retryTask.setSdkVersion(1004);
                Intent intent = new Intent();
                intent.setClassName(context, "com.huawei.remoteassistant.service.ContactMatchService");
                intent.putExtra(SessionInfo2.CLASS_NAME, retryTask);
                context.startService(intent);
            }
        }, RETRY_DELAY_MS);
    }
}
