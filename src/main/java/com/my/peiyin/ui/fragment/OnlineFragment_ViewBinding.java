/*
 * Connects OnlineFragment to its layout. The constructor fills the label RecyclerView, music
 * ListView and no-music TextView fields from source. Clicks on the TextView are forwarded to the
 * fragment's onClick together with the clicked view. unbind clears those fields and the click
 * listener, and throws if the binding was already cleared.
 */
package com.my.peiyin.ui.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.peiyin.R;

public class OnlineFragment_ViewBinding implements Unbinder {
    private OnlineFragment target;

    private View noMusicView;

    @UiThread
    public OnlineFragment_ViewBinding(final OnlineFragment target, View source) {
        this.target = target;

        View view;
        target.mLabelRv = Utils.findRequiredViewAsType(source, R.id.m_label_rv, "field 'mLabelRv'", RecyclerView.class);
        target.mMusicLv = Utils.findRequiredViewAsType(source, R.id.m_music_lv, "field 'mMusicLv'", ListView.class);
        view = Utils.findRequiredView(source, R.id.m_no_music_tv, "field 'mNoMusicTv' and method 'onClick'");
        target.mNoMusicTv = Utils.castView(view, R.id.m_no_music_tv, "field 'mNoMusicTv'", TextView.class);
        noMusicView = view;
        // ButterKnife's DebouncingOnClickListener drops clicks that arrive before the previous one
        // has finished being processed, so a burst of taps does not call onClick repeatedly.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        final OnlineFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLabelRv = null;
        target.mMusicLv = null;
        target.mNoMusicTv = null;

        // The listener's anonymous class captures target, so removing it stops the view from
        // keeping the fragment reachable after unbind.
        noMusicView.setOnClickListener(null);
        noMusicView = null;
    }
}
