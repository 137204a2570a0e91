/*
 * Holds the shared executors that background work is submitted to; each field is a separate
 * ThreadPoolExecutor created once when the class loads, so its threads are shared by every caller.
 * Each pool queues work in an unbounded LinkedBlockingQueue. Extra threads above the core count
 * are only created when that queue is full. Idle threads beyond the core count end after the
 * keep-alive time.
 */
package com.huawei.updatesdk.support.common;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 全局线程池维护类
 *
 */

public class ThreadPoolUtil {
    /**
     * 核心线程池
     */
    public static final ThreadPoolExecutor CORE_THREAD_POOL = new ThreadPoolExecutor(2, 2,
            10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    /**
     * 获取applist 线程池
     */
    public static final ThreadPoolExecutor APP_LIST_THREAD_POOL = new ThreadPoolExecutor(2, 3,
            10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    /**
     * 插件线程池
     */
    public static final ThreadPoolExecutor PLUGIN_THREAD_POOL = new ThreadPoolExecutor(1, 2,
            10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    /**
     * 构建SERIAL_THREAD 线程池
     */
    public static final ThreadPoolExecutor SERIAL_THREAD = new ThreadPoolExecutor(0, 1,
            10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    /**
     * 构建 UPDATE_STATE_CHANGE_POOL 线程池
     */
    public static final ThreadPoolExecutor UPDATE_STATE_CHANGE_POOL = new ThreadPoolExecutor(0, 2,
            10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    /**
     * With zero core threads, execute starts one worker when none is alive, so queued tasks here
     * run one at a time, and that worker ends after 60 idle seconds.
     */
    public static final ThreadPoolExecutor SOCIAL_NEWS_THREAD = new ThreadPoolExecutor(0, 1,
            60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

}
