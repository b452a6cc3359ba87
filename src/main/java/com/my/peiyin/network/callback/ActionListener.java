/*
 * A single no-argument callback, onAction, used to signal an event.
 */
package com.my.peiyin.network.callback;

/**
 * 动作监听器接口
 */
public interface ActionListener {
    void onAction();
}
