/*
 * Binds HomeFragment's views from a layout root with Butter Knife. The constructor looks up each
 * required view, stores it in the fragment's fields and hooks two tap targets to one click
 * handler, and unbind later reverses all of that. The binder keeps its own references to the
 * clicked views so that unbind can detach their listeners.
 */
package com.my.peiyin.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

import com.my.peiyin.R;
import com.my.widget.NoSlideViewPager;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  private View ttsTvView;

  private View muiltTvView;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    // Both text views report to the same onViewClicked, which receives the clicked view to tell
    // them apart; the description string only appears in the error thrown when the id is absent
    // under source.
    view = Utils.findRequiredView(source, R.id.m_tts_tv, "field 'mTtsTv' and method 'onViewClicked'");
    target.mTtsTv = Utils.castView(view, R.id.m_tts_tv, "field 'mTtsTv'", TextView.class);
    ttsTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_muilt_tv, "field 'mMuiltTv' and method 'onViewClicked'");
    target.mMuiltTv = Utils.castView(view, R.id.m_muilt_tv, "field 'mMuiltTv'", TextView.class);
    muiltTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", NoSlideViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // Because target is nulled right after this check, a second unbind call fails here instead of
    // touching cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTtsTv = null;
    target.mMuiltTv = null;
    target.mViewPager = null;

    ttsTvView.setOnClickListener(null);
    ttsTvView = null;
    muiltTvView.setOnClickListener(null);
    muiltTvView = null;
  }
}
