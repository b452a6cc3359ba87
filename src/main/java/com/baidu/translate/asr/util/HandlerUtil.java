/*
 * Main-thread helpers: a check of whether the caller runs on the main looper, and a shared
 * main-looper Handler that post2 uses to queue work.
 */
package com.baidu.translate.asr.util;

import android.os.Handler;
import android.os.Looper;

public class HandlerUtil {
    private static volatile Handler mainHandler;

    public static boolean isMainThread(){
        return Looper.myLooper() == Looper.getMainLooper();
    }
    private static Handler getMainHandler() {
        // Double-checked locking on the volatile field creates the handler only once across
        // threads.
        if (mainHandler == null) {
            synchronized (HandlerUtil.class) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return mainHandler;
    }

    public static void post2(Runnable runnable) {
        getMainHandler().post(runnable);
    }
}
