package com.my.peiyin.bl.bizinterface;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared state of the backend request layer: the application context, the worker pool that
 * carries requests started on the main thread, and the main-thread handler their answers go back
 * through. MyApplication calls init once at start.
 */
public final class BizNetWrapper {

    public static final BizNetWrapper INSTANCE = new BizNetWrapper();

    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context appContext;

    private BizNetWrapper() {
    }

    public void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public Context getContext() {
        return appContext;
    }

    void execute(Runnable task) {
        executor.execute(task);
    }

    void runOnMain(Runnable task) {
        mainHandler.post(task);
    }
}
