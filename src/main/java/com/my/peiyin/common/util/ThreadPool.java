/*
 * Hands background work to one app-wide cached thread pool, created by the first synchronized
 * getInstance call and reused after that.
 */
package com.my.peiyin.common.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 应用共用的后台线程池
 */
public class ThreadPool {
    private static ThreadPool instance;

    /**
     * Cached pool: idle threads are reused and new ones start when none is free.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static synchronized ThreadPool getInstance() {
        if (instance == null) {
            instance = new ThreadPool();
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
