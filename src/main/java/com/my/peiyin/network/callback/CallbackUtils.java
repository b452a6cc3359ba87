/*
 * StateListener's default onStateChanged forwards to notifyStateChanged, whose body is empty, as
 * is notifyReset's.
 */
package com.my.peiyin.network.callback;

/**
 * 状态监听器相关的空实现
 */
public final class CallbackUtils {

    public static void notifyStateChanged(StateListener listener, boolean state) {
    }


    public static void notifyReset(StateListener listener) {
    }
}
