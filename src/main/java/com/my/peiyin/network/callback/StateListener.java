/*
 * Implementers must provide onReset, while onStateChanged defaults to
 * CallbackUtils.notifyStateChanged.
 */
package com.my.peiyin.network.callback;

/**
 * 状态监听器接口
 */
public interface StateListener {
    default void onStateChanged(boolean isActive) {
        CallbackUtils.notifyStateChanged(this, isActive);
    }
    void onReset();
}
