/*
 * Two size callbacks. Each takes height before width, so keep that argument order when calling
 * them.
 */
package com.my.peiyin.network.callback;

/**
 * 尺寸监听器接口
 * 用于监听尺寸变化事件
 */
public interface SizeListener {
    void onSizeChanged(int height, int width);
    void onSizeMeasured(int height, int width);
}
