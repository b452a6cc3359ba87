/*
 * A smooth scroller that, when scrolling vertically, stops with the target item's top edge aligned
 * to the top of the RecyclerView.
 */
package com.my.peiyin.ui.view.recyclerview;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

public class StickyTopicScroller extends LinearSmoothScroller {
    public StickyTopicScroller(Context context) {
        super(context);
    }

    @Override
    protected int getVerticalSnapPreference() {
        //SNAP_TO_START : 定位的时候指定的position和它的上view重合，也就是自上而下排列。
        //SNAP_TO_END : 定位的时候指定的position和它的下view重合，也就是自下而上排列。
        return SNAP_TO_START;
    }
}
