/*
 * Binds ChargeFragment's annotated view fields to views found by id in the inflated layout, and
 * clears them on unbind. A missing view or wrong type fails in the constructor.
 */
package com.my.peiyin.ui.fragment;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.my.peiyin.R;
import com.my.peiyin.ui.view.SegmentTabLayout2;

public class ChargeFragment_ViewBinding implements Unbinder {
  private ChargeFragment target;

  @UiThread
  public ChargeFragment_ViewBinding(ChargeFragment target, View source) {
    this.target = target;

    target.mVipRv = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mVipRv'", RecyclerView.class);
    target.mSegmentTabLayout = Utils.findRequiredViewAsType(source, R.id.stl_top, "field 'mSegmentTabLayout'", SegmentTabLayout2.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    target.vipLine = Utils.findRequiredView(source, R.id.vip_line, "field 'vipLine'");
    target.svipLine = Utils.findRequiredView(source, R.id.svip_line, "field 'svipLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ChargeFragment target = this.target;
    // A second unbind throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the destroyed view tree.
    target.mVipRv = null;
    target.mSegmentTabLayout = null;
    target.mViewPager = null;
    target.vipLine = null;
    target.svipLine = null;
  }
}
