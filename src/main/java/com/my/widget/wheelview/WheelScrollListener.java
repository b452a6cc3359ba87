package com.my.widget.wheelview;

/**
 * Hears a WheelView's scrolling begin and end; at the end the wheel rests on its current item.
 */
public interface WheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
