/*
 * Delivers a byte array on success, or a message string on failure.
 */
package com.my.peiyin.network.callback;

/**
 * 二进制数据回调接口
 */
public interface DataCallback {
    void onDataLoaded(byte[] data);
    void onFailed(String message);
}
