package com.huawei.secure.android.common.activity.protect;

/**
 * Stand-in for the secure library's crash guard callback: an exception the guard survived
 * (bandage) or one that ends the process (uncaught).
 */
public abstract class ExceptionHandler {
    protected abstract void onBandageExceptionHappened(Throwable throwable);

    protected abstract void onUncaughtExceptionHappened(Thread thread, Throwable throwable);
}
