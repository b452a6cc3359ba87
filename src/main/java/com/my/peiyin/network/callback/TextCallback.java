/*
 * Two string callbacks, one for text changes and one for submitted text.
 */
package com.my.peiyin.network.callback;

/**
 * 文本回调接口
 */
public interface TextCallback {
    void onTextChanged(String text);
    void onTextSubmitted(String text);
}
