/*
 * A single callback that passes a result code, a type status, a product name and a flag.
 */
package com.my.peiyin.network.callback;

/**
 * 多参数回调接口，用于处理包含多个参数的回调场景
 */
public interface MultiCallback {
    void onMultiResult(int resultCode, int typeStatus, String productName, boolean resConsumedFlag);
}
