/*
 * Wires DownLoadFragment's expandable list field and its next button's click to the inflated
 * layout, and clears both on unbind. A lookup fails when its id is missing from the layout. A
 * second unbind throws because target is already null.
 */
package com.my.peiyin.ui.fragment;

import android.view.View;
import android.widget.ExpandableListView;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

import com.my.peiyin.R;

public class DownLoadFragment_ViewBinding implements Unbinder {
  private DownLoadFragment target;

  private View nextTvView;

  @UiThread
  public DownLoadFragment_ViewBinding(final DownLoadFragment target, View source) {
    this.target = target;

    target.mExpandLv = Utils.findRequiredViewAsType(source, R.id.m_expand_lv, "field 'mExpandLv'", ExpandableListView.class);
    View view;
    // The next button has no field; the view is kept only so unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.m_next_tv, "method 'onClick'");
    nextTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DownLoadFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mExpandLv = null;

    nextTvView.setOnClickListener(null);
    nextTvView = null;
  }
}
