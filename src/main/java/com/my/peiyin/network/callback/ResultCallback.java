package com.my.peiyin.network.callback;

/**
 * 用于传递操作结果的回调接口
 */
public interface ResultCallback {
    void onSuccess(String message);
    /**
     * Implementers must provide both onFailed overloads; this one also carries an error code.
     */
    void onFailed(String errorCode, String errorMessage);
    void onFailed(String errorMessage);
}
