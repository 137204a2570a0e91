package com.huawei.secure.android.common.activity.protect;

import android.content.Context;
import android.os.Looper;

/**
 * Stand-in for the secure library's crash guard. An exception that escapes a worker thread only
 * ends that thread: the handler hears of it as a bandage. One that escapes the main thread is
 * reported as uncaught and then goes on to the handler that was installed before the guard.
 */
public final class ActivityProtect {
    private ActivityProtect() {
    }

    public static void init(Context context, ExceptionHandler handler) {
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        if (previous instanceof Guard) {
            previous = ((Guard) previous).previous;
        }
        Thread.setDefaultUncaughtExceptionHandler(new Guard(previous, handler));
    }

    private static final class Guard implements Thread.UncaughtExceptionHandler {
        private final Thread.UncaughtExceptionHandler previous;

        private final ExceptionHandler handler;

        private Guard(Thread.UncaughtExceptionHandler previous, ExceptionHandler handler) {
            this.previous = previous;
            this.handler = handler;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            if (thread != Looper.getMainLooper().getThread()) {
                handler.onBandageExceptionHappened(throwable);
                return;
            }
            handler.onUncaughtExceptionHappened(thread, throwable);
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        }
    }
}
