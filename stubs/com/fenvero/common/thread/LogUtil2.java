// Stand-in for the fenvero SDK's background executor (com.fenvero.common.thread.LogUtil2).
package com.fenvero.common.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LogUtil2 {

    private static final LogUtil2 INSTANCE = new LogUtil2();

    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static LogUtil2 getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
