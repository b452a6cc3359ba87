package com.my.peiyin.network.callback;

/**
 * 状态监听器接口
 */
public interface StateListener {
    void onStateChanged(boolean isActive);
    void onReset();
}
