/*
 * Manages Android wake locks. One shared partial lock is acquired and released through
 * synchronized static methods. The two timed methods create a new lock on each call and leave its
 * release to the timeout passed to acquire.
 */
package unnamed;

import android.content.Context;
import android.os.PowerManager;

public class WakeLockManager {
    private static PowerManager.WakeLock wakeLock;

    /**
     * Acquires at most once: while the shared lock exists, further calls return early. Reference
     * counting is turned off, so a single release frees the lock.
     */
    public static synchronized void acquireWakeLock(Context context) {
        if (wakeLock != null) {
            Logger2.info(WakeLockManager.class.getSimpleName(), "powerLock is already acquired, so return!");
            return;
        }
        Logger2.info(WakeLockManager.class.getSimpleName(), "acquirePowerLock!");
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "cms_sdk");
        }
        wakeLock.setReferenceCounted(false);
        wakeLock.acquire();
    }

    public static synchronized void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        // The field is cleared even when the lock was not held, so the next acquireWakeLock
        // creates a new lock.
        wakeLock = null;
    }

    /** Turns the screen on and keeps it on for the given time (an incoming call). */
    public static void acquireWakeLock(Context context, long timeoutMs) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                "remoteassistant:call").acquire(timeoutMs);
    }

    /** Keeps the CPU running for the given time (a push being handled). */
    public static void acquirePartialTime(Context context, long timeoutMs) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "remoteassistant:push").acquire(timeoutMs);
    }
}
