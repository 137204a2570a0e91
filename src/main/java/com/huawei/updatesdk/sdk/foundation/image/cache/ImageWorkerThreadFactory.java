/*
 * Creates the threads for the image worker pool and names each one with a counter that starts at 1
 * and rises by one per thread.
 */
package com.huawei.updatesdk.sdk.foundation.image.cache;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class ImageWorkerThreadFactory implements ThreadFactory {
    private final AtomicInteger count = new AtomicInteger(1);

    @Override
    public final Thread newThread(Runnable runnable) {
        String name = "ImageWorker AsyncTask #" + count.getAndIncrement();
        return new Thread(runnable, name);
    }
}
