/*
 * Task helpers: a main-thread guard, a reader for a finished task's result, and a runner that
 * executes a Callable on a given Executor and exposes its outcome as a Task. TaskWaiter counts
 * down a one-shot latch on success or failure, so a waiter can block until either one happens.
 */
package unnamed;

import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

public final class TaskUtils {

    public static void checkNotMainThread(String msg) {
        // A thread without a looper gets null, which does not equal the main looper, so that
        // thread passes the check.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException(msg);
        } else {
            return;
        }
    }

    public static <TResult> TResult awaitResult(Task<TResult> task) throws ExecutionException {
        // Any state other than success becomes an ExecutionException whose cause is the task's
        // exception.
        if (task.isSuccessful()) {
            return task.getResult();
        }
        throw new ExecutionException(task.getException());
    }

    public final <TResult> Task<TResult> callInBackground(Executor executor, final Callable<TResult> callable) {
        final TaskCompleter<TResult> completer = new TaskCompleter();
        try {
            executor.execute(new Runnable() {

                @Override
                public final void run() {
                    try {
                        completer.setResult(callable.call());
                    } catch (Exception ex) {
                        completer.setException(ex);
                    }
                }
            });
        } catch (Exception ex) {
            completer.setException(ex);
        }
        return completer.getTask();
    }

    public static final class TaskWaiter<TResult> implements FailureCallback,
            OnSuccessListener<TResult> {

        public final CountDownLatch latch = new CountDownLatch(1);

        public TaskWaiter() {
        }

        @Override
        public final void onFailure(Exception exception) {
            latch.countDown();
        }

        @Override
        public final void onSuccess(TResult result) {
            latch.countDown();
        }
    }
}
