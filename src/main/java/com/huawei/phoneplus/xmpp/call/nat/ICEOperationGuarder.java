/*
 * Lets a thread wait for an asynchronous native callback. The constructor takes the semaphore's
 * only permit, so guardOperation blocks until a subclass callback or stopGuard calls
 * releaseSemaphore, or until the timeout passes.
 */
package com.huawei.phoneplus.xmpp.call.nat;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.util.LogUtils;

public abstract class ICEOperationGuarder {
    private static final String TAG = "ICEOperationGuarder";
    private boolean done = false;
    private Semaphore semaphore = new Semaphore(1);
    protected boolean successFlag = false;
    protected int failureReason = 0;

    /**
     * Retries after an interrupt with only the time left before the deadline; a spent deadline
     * gives a non-positive wait, so tryAcquire returns at once. A won permit is put back, so later
     * guardOperation calls return true immediately.
     */
    private boolean tryAcquireSemaphore(Semaphore sem, long milliseconds) {
        long deadline = System.currentTimeMillis() + milliseconds;
        boolean isEnd = false;
        boolean acquireRet = false;
        do {
            try {
                acquireRet = sem.tryAcquire(deadline - System.currentTimeMillis(),
                        TimeUnit.MILLISECONDS);
                isEnd = true;
                LogUtils.d(TAG, "tryAcquire semaphore :" + acquireRet);
            } catch (InterruptedException e) {
                LogUtils.e(TAG, "tryAcquire semaphore enter an exception", e);
            }
        } while (!isEnd);

        if (acquireRet) {
            releaseSemaphore();
        }
        return acquireRet;
    }

    public int getFailureReason() {
        return failureReason;
    }

    protected boolean isDone() {
        return done;
    }

    public boolean guardOperation(long timeout) {
        LogUtils.d(TAG, "guardOperation begin");
        boolean ret = tryAcquireSemaphore(semaphore, timeout);
        LogUtils.d(TAG, "guardOperation end, ret =" + ret);
        return ret;
    }

    public boolean isOperationSuccessed() {
        return successFlag;
    }

    protected ICEOperationGuarder() {
        try {
            semaphore.acquire();
            LogUtils.d(TAG, "acquire semaphore success");
        } catch (InterruptedException e) {
            LogUtils.e(TAG, "acquire semaphore enter an exception", e);
        }
    }

    protected void releaseSemaphore() {
        semaphore.release();
    }

    /**
     * Wakes any waiter without setting successFlag, so the waiter sees guardOperation true but
     * isOperationSuccessed false.
     */
    public void stopGuard() {
        LogUtils.d(TAG,
                "stopGuard when session closed or video closed");
        done = true;
        releaseSemaphore();
    }

}
