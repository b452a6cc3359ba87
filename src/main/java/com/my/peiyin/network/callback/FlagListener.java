/*
 * One callback, onToggle, which passes the new boolean checked state.
 */
package com.my.peiyin.network.callback;

/**
 * 标志变化监听接口
 * 用于通知标志状态的改变
 */
public interface FlagListener {
    void onToggle(boolean isChecked);
}
