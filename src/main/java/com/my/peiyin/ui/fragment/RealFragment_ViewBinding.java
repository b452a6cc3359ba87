/*
 * Connects RealFragment to its inflated layout by assigning the root layout, both tab labels and
 * the pager. It also routes clicks on both labels to onViewClicked. The two label views are kept
 * so unbind can detach their click listeners after the fragment's fields are cleared.
 */
package com.my.peiyin.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.peiyin.R;

public class RealFragment_ViewBinding implements Unbinder {
  private RealFragment target;

  /**
   * Kept separately from target.mAnchorTv because unbind nulls the target's fields before removing
   * this view's listener.
   */
  private View anchorTabView;

  private View exampleTabView;

  @UiThread
  public RealFragment_ViewBinding(RealFragment target, View source) {
    this.target = target;

    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    View view;
    // The view is found once and used for both the field and the click binding; a missing id
    // throws, naming both.
    view = Utils.findRequiredView(source, R.id.m_anchor_tv, "field 'mAnchorTv' and method 'onViewClicked'");
    target.mAnchorTv = Utils.castView(view, R.id.m_anchor_tv, "field 'mAnchorTv'", TextView.class);
    anchorTabView = view;
    // The debounced listener collapses rapid repeat taps, so onViewClicked is not run twice for
    // one burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_example_tv, "field 'mExampleTv' and method 'onViewClicked'");
    target.mExampleTv = Utils.castView(view, R.id.m_example_tv, "field 'mExampleTv'", TextView.class);
    exampleTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RealFragment target = this.target;
    // A second unbind throws because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootLl = null;
    target.mAnchorTv = null;
    target.mExampleTv = null;
    target.mViewPager = null;

    // The saved views are used here because the fragment's label fields were already set to null
    // above.
    anchorTabView.setOnClickListener(null);
    anchorTabView = null;
    exampleTabView.setOnClickListener(null);
    exampleTabView = null;
  }
}
