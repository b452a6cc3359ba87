package com.my.peiyin.handler;

import android.os.Handler;

/**
 * An object that posts work to the main thread. Every host shares HandlerUtil's main-thread
 * Handler and tags its own posts with itself, so release() drops only that host's pending work.
 * Implementers forward each method to the HandlerUtil method of the same name with `this`.
 */
public interface HandlerHost {

    default Handler getHandler() {
        return HandlerUtil.getHandler(this);
    }

    default boolean post(Runnable runnable) {
        return HandlerUtil.post(this, runnable);
    }

    default boolean postDelayed(Runnable runnable, long delayMillis) {
        return HandlerUtil.postDelayed(this, runnable, delayMillis);
    }

    /**
     * uptimeMillis is an absolute time on the SystemClock.uptimeMillis() clock, not a delay.
     */
    default boolean postAtTime(Runnable runnable, long uptimeMillis) {
        return HandlerUtil.postAtTime(this, runnable, uptimeMillis);
    }

    default void removeCallbacks(Runnable runnable) {
        HandlerUtil.removeCallbacks(this, runnable);
    }

    /**
     * Drops every runnable this host posted and has not run yet.
     */
    default void release() {
        HandlerUtil.release(this);
    }

    // The hosts name the same operations differently; these forward to the members above.

    default boolean postDelayedOnce(Runnable runnable, long delayMillis) {
        return postDelayed(runnable, delayMillis);
    }

    default void releaseHandler() {
        release();
    }

    default void cancelPending() {
        release();
    }

    default void detach() {
        release();
    }

    default void removeAllCallbacks() {
        release();
    }
}
