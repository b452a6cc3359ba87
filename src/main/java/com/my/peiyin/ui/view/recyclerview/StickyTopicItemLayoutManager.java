/*
 * A linear layout manager whose smooth scrolls, when vertical, end with the target item's top
 * aligned to the top of the list, because every request is handed to a StickyTopicScroller.
 */
package com.my.peiyin.ui.view.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class StickyTopicItemLayoutManager extends LinearLayoutManager {

    /**
     * Kept from construction because the scroller built for each smooth scroll needs a context.
     */
    private Context context;

    public StickyTopicItemLayoutManager(Context context) {
        super(context);
        this.context = context;
    }

    public StickyTopicItemLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        this.context = context;
    }

    public StickyTopicItemLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                       int position) {
        // A fresh scroller is built for each request and given the target position; recyclerView
        // and state are not consulted.
        StickyTopicScroller scroller = new StickyTopicScroller(context);
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
