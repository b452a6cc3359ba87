/*
 * Assigns BillFragment's two bound view fields from views looked up by id under the given root,
 * and nulls them again on unbind.
 */
package com.my.peiyin.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.my.peiyin.R;
import com.my.widget.ListViewForScrollView;

public class BillFragment_ViewBinding implements Unbinder {
  private BillFragment target;

  @UiThread
  public BillFragment_ViewBinding(BillFragment target, View source) {
    this.target = target;

    // Utils.findRequiredViewAsType throws if the id is missing or has the wrong type, and the
    // quoted field text names the field in that error.
    target.mBillsLv = Utils.findRequiredViewAsType(source, R.id.m_bills_lv, "field 'mBillsLv'", ListViewForScrollView.class);
    target.mEmptyLl = Utils.findRequiredViewAsType(source, R.id.m_empty_ll, "field 'mEmptyLl'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BillFragment target = this.target;
    // The target is cleared on the first unbind, so a second call fails here instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBillsLv = null;
    target.mEmptyLl = null;
  }
}
