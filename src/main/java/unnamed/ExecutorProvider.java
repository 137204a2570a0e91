/*
 * Gives callers one shared thread pool, built on the first getExecutor call through a nested
 * holder class.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池
 */
public class ExecutorProvider {
    /**
     * 创建线程Executor
     * @return Executor
     */
    public static ExecutorService getExecutor() {
        return ExecutorHolder.EXECUTOR;
    }

    private static class ExecutorHolder {
        /**
         * Keeps two core threads and adds threads, up to 20, only once the 100-task queue is full.
         */
        private static final ExecutorService EXECUTOR = new ThreadPoolExecutor(2, 20, 0L,
                TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(100));
    }
}
