/*
 * Connects RealExampleFragment to its inflated layout by assigning the sample ListView on
 * construction and clearing it again in unbind.
 */
package com.my.peiyin.ui.fragment;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.my.peiyin.R;

public class RealExampleFragment_ViewBinding implements Unbinder {
  private RealExampleFragment target;

  @UiThread
  public RealExampleFragment_ViewBinding(RealExampleFragment target, View source) {
    this.target = target;

    // Throws if the layout has no view with this id or the view is not a ListView, so the fragment
    // never runs with a missing list.
    target.mExampleLv = Utils.findRequiredViewAsType(source, R.id.m_example_lv, "field 'mExampleLv'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RealExampleFragment target = this.target;
    // Target is nulled on the first unbind, so a second call fails here instead of clearing fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mExampleLv = null;
  }
}
