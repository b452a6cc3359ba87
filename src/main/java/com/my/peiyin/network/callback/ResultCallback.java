package com.my.peiyin.network.callback;

/**
 * 用于传递操作结果的回调接口
 */
public interface ResultCallback {
    void onSuccess(String message);
    /**
     * This overload also carries an error code. Its default body is CallbackHelper.notifyFailed,
     * so implementers may leave it out.
     */
    default void onFailed(String errorCode, String errorMessage) {
        CallbackHelper.notifyFailed(this, errorCode, errorMessage);
    }
    void onFailed(String errorMessage);
}
