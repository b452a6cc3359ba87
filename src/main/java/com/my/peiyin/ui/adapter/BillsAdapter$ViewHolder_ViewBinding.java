/*
 * Finds the four TextViews of a bill row (title, time, fee and tip) in the given view and stores
 * them on a BillsAdapter ViewHolder. unbind clears all four references and makes the binding
 * unusable afterwards.
 */
package com.my.peiyin.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.my.peiyin.R;

public class BillsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BillsAdapter.ViewHolder target;

  @UiThread
  public BillsAdapter$ViewHolder_ViewBinding(BillsAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if its id is absent or holds a view that is not a TextView. A row layout
    // missing any of the four ids therefore fails as soon as the holder is created.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.mTimeTv = Utils.findRequiredViewAsType(source, R.id.m_time_tv, "field 'mTimeTv'", TextView.class);
    target.mTipsTv = Utils.findRequiredViewAsType(source, R.id.m_tips_tv, "field 'mTipsTv'", TextView.class);
    target.mTipTv = Utils.findRequiredViewAsType(source, R.id.m_tip_tv, "field 'mTipTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BillsAdapter.ViewHolder target = this.target;
    // target is cleared before the fields, so a repeated unbind throws instead of touching the
    // holder again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mTimeTv = null;
    target.mTipsTv = null;
    target.mTipTv = null;
  }
}
