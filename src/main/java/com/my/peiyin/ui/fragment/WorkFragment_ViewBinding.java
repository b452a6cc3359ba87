/*
 * Fills WorkFragment's four view fields from the inflated layout by id and routes clicks on both
 * tab labels to onViewClicked; unbind reverses all of it. The clickable views are also held in
 * their own fields, so their listeners can still be removed after the target's fields are nulled.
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

public class WorkFragment_ViewBinding implements Unbinder {
  private WorkFragment target;

  private View workTvView;

  private View realTvView;

  @UiThread
  public WorkFragment_ViewBinding(final WorkFragment target, View source) {
    this.target = target;

    View view;
    // The findRequired calls throw IllegalStateException naming the field if the id is missing
    // from the layout, so a renamed id fails at bind time.
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.m_work_tv, "field 'mWorkTv' and method 'onViewClicked'");
    target.mWorkTv = Utils.castView(view, R.id.m_work_tv, "field 'mWorkTv'", TextView.class);
    workTvView = view;
    // The debouncing listener collapses rapid repeated clicks into a single call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_real_tv, "field 'mRealTv' and method 'onViewClicked'");
    target.mRealTv = Utils.castView(view, R.id.m_real_tv, "field 'mRealTv'", TextView.class);
    realTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WorkFragment target = this.target;
    // A second unbind throws here because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootLl = null;
    target.mWorkTv = null;
    target.mRealTv = null;
    target.mViewPager = null;

    workTvView.setOnClickListener(null);
    workTvView = null;
    realTvView.setOnClickListener(null);
    realTvView = null;
  }
}
