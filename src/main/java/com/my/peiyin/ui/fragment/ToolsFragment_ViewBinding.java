/*
 * Connects a ToolsFragment's view fields to views in an inflated layout and wires the banner
 * image's click to the fragment's onClick. The constructor must run on the UI thread after the
 * layout exists, and it throws if a required view is missing or has the wrong type. unbind
 * reverses both steps: it releases the fragment's view references and removes the banner listener,
 * and it may run only once.
 */
package com.my.peiyin.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

import com.flyco.tablayout.SlidingTabLayout;
import com.my.peiyin.R;

public class ToolsFragment_ViewBinding implements Unbinder {
  private ToolsFragment target;

  /**
   * Held here so unbind can still detach the banner listener after the fragment's own mBannerIv
   * has been set to null.
   */
  private View bannerView;

  @UiThread
  public ToolsFragment_ViewBinding(final ToolsFragment audioTools, View source) {
    this.target = audioTools;

    View view;
    audioTools.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    audioTools.mBackIv = Utils.findRequiredViewAsType(source, R.id.m_back_iv, "field 'mBackIv'", ImageView.class);
    audioTools.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    // The banner is looked up as a plain View first because it is both a field and a click target.
    // The separate cast lets one lookup serve both.
    view = Utils.findRequiredView(source, R.id.m_banner_iv, "field 'mBannerIv' and method 'onClick'");
    audioTools.mBannerIv = Utils.castView(view, R.id.m_banner_iv, "field 'mBannerIv'", ImageView.class);
    bannerView = view;
    // The debouncing listener drops a repeat tap that arrives before the first has been handled,
    // so one double tap runs onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        audioTools.onClick();
      }
    });
    audioTools.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", SlidingTabLayout.class);
    audioTools.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp, "field 'mViewPager'", ViewPager.class);
    audioTools.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ToolsFragment target = this.target;
    // A null target marks bindings that are already cleared, so a second unbind throws instead of
    // reaching the nulled bannerView.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootLl = null;
    target.mBackIv = null;
    target.mTitleTv = null;
    target.mBannerIv = null;
    target.mTabLayout = null;
    target.mViewPager = null;
    target.mRecyclerView = null;

    bannerView.setOnClickListener(null);
    bannerView = null;
  }
}
