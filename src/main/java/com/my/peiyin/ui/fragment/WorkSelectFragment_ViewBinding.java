/*
 * Binds WorkSelectFragment's list view and routes debounced clicks on m_next_tv to its onClick.
 * unbind nulls the list field, detaches that listener, and throws IllegalStateException if called
 * twice.
 */
package com.my.peiyin.ui.fragment;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.peiyin.R;

public class WorkSelectFragment_ViewBinding implements Unbinder {
  private WorkSelectFragment target;

  private View nextTvView;

  @UiThread
  public WorkSelectFragment_ViewBinding(final WorkSelectFragment target, View source) {
    this.target = target;

    View view;
    target.mAudioLv = Utils.findRequiredViewAsType(source, R.id.m_audio_lv, "field 'mAudioLv'", ListView.class);
    view = Utils.findRequiredView(source, R.id.m_next_tv, "method 'onClick'");
    // Kept so that unbind can detach the click listener, because the target does not store this
    // button.
    nextTvView = view;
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
    WorkSelectFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAudioLv = null;

    nextTvView.setOnClickListener(null);
    nextTvView = null;
  }
}
