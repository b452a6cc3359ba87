/*
 * Binds MediaFragment's audio list into its field and sends taps on the next view to onClick,
 * using Butter Knife; unbind clears the field and the listener and throws if it is called a second
 * time.
 */
package com.my.peiyin.ui.fragment;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

import com.my.peiyin.R;

public class MediaFragment_ViewBinding implements Unbinder {
  private MediaFragment target;

  private View nextTvView;

  @UiThread
  public MediaFragment_ViewBinding(final MediaFragment target, View source) {
    this.target = target;

    View view;
    target.mAudioLv = Utils.findRequiredViewAsType(source, R.id.m_audio_lv, "field 'mAudioLv'", ListView.class);
    // The next view has no fragment field, so only this binder's nextTvView keeps it, for
    // detaching the listener in unbind.
    view = Utils.findRequiredView(source, R.id.m_next_tv, "method 'onClick'");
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
    MediaFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAudioLv = null;

    nextTvView.setOnClickListener(null);
    nextTvView = null;
  }
}
