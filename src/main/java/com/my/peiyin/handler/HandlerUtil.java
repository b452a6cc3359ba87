package com.my.peiyin.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * The bodies of HandlerHost's methods, called with the host as the first argument. All hosts
 * share one main-thread Handler; each post carries its host as the token.
 */
public final class HandlerUtil {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private HandlerUtil() {
    }

    public static Handler getHandler(HandlerHost host) {
        return HANDLER;
    }

    public static boolean post(HandlerHost host, Runnable runnable) {
        return postDelayed(host, runnable, 0);
    }

    /**
     * A negative delay counts as no delay.
     */
    public static boolean postDelayed(HandlerHost host, Runnable runnable, long delayMillis) {
        if (delayMillis < 0) {
            delayMillis = 0;
        }
        return postAtTime(host, runnable, SystemClock.uptimeMillis() + delayMillis);
    }

    public static boolean postAtTime(HandlerHost host, Runnable runnable, long uptimeMillis) {
        return HANDLER.postAtTime(runnable, host, uptimeMillis);
    }

    public static void removeCallbacks(HandlerHost host, Runnable runnable) {
        HANDLER.removeCallbacks(runnable, host);
    }

    /**
     * Removes all runnables and messages posted with this host as the token.
     */
    public static void release(HandlerHost host) {
        HANDLER.removeCallbacksAndMessages(host);
    }
}
