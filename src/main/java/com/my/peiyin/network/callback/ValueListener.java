/*
 * Delivers either an int value, or a string value together with a boolean flag.
 */
package com.my.peiyin.network.callback;

/**
 * 值回调监听接口
 */
public interface ValueListener {
    void onValue(int value);
    void onValueWithFlag(String value, boolean useValue);
}
