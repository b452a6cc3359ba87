/*
 * Finds the charge screen's views inside a root view, stores them in the activity's fields, and
 * sends clicks on four of them to the activity's one onViewClicked handler. The one-argument
 * constructor uses the window's decor view as that root. Both constructors belong on the UI thread
 * and must run after the layout is in place. unbind reverses the work: it clears the fields and
 * detaches the listeners, and it can succeed only once.
 */
package com.my.peiyin.ui.usercenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.my.peiyin.R;
import com.my.widget.GridViewForScrollView;
import com.my.widget.RoundImageView;

public class ChargeActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind runs; a null value afterwards marks the binding as already
   * cleared.
   */
  private ChargeActivity target;

  /**
   * The clickable views are kept only so unbind can later remove their listeners.
   */
  private View choiceView;

  private View payView;

  private View backView;

  private View xieyiView;

  @UiThread
  public ChargeActivity_ViewBinding(ChargeActivity target) {
    // The decor view is the lookup root, so the content view must already be set; otherwise each
    // required lookup below fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChargeActivity_ViewBinding(final ChargeActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view has another class, and the
    // quoted text names the field in the error message.
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.mFaceIv = Utils.findRequiredViewAsType(source, R.id.m_face_iv, "field 'mFaceIv'", RoundImageView.class);
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.m_name_tv, "field 'mNameTv'", TextView.class);
    target.mStatusTv = Utils.findRequiredViewAsType(source, R.id.m_status_tv, "field 'mStatusTv'", TextView.class);
    target.mVipGv = Utils.findRequiredViewAsType(source, R.id.m_vip_gv, "field 'mVipGv'", GridViewForScrollView.class);
    target.mTipTv = Utils.findRequiredViewAsType(source, R.id.m_tip_tv, "field 'mTipTv'", TextView.class);
    target.mBGABanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mBGABanner'", BGABanner.class);
    target.mPriceTv = Utils.findRequiredViewAsType(source, R.id.m_price_tv, "field 'mPriceTv'", TextView.class);
    // This one view fills the mChoiceIv field and also acts as a click source, so its description
    // names both uses.
    view = Utils.findRequiredView(source, R.id.m_choice_iv, "field 'mChoiceIv' and method 'onViewClicked'");
    target.mChoiceIv = Utils.castView(view, R.id.m_choice_iv, "field 'mChoiceIv'", ImageView.class);
    choiceView = view;
    // The debouncing listener ignores rapid repeat taps. All four clicks reach onViewClicked,
    // which can tell them apart only by the clicked view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_xieyi_tv, "field 'mXieyiTv' and method 'onViewClicked'");
    target.mXieyiTv = Utils.castView(view, R.id.m_xieyi_tv, "field 'mXieyiTv'", TextView.class);
    xieyiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The back and pay views have no field in the activity; they only get a listener.
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_pay_tv, "method 'onViewClicked'");
    payView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChargeActivity target = this.target;
    // This guard makes unbind one-shot, so a second call throws instead of failing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootLl = null;
    target.mTitleTv = null;
    target.mFaceIv = null;
    target.mNameTv = null;
    target.mStatusTv = null;
    target.mVipGv = null;
    target.mTipTv = null;
    target.mBGABanner = null;
    target.mPriceTv = null;
    target.mChoiceIv = null;
    target.mXieyiTv = null;

    // Clearing each listener drops the anonymous class that captured target, so the views no
    // longer reference the activity.
    choiceView.setOnClickListener(null);
    choiceView = null;
    xieyiView.setOnClickListener(null);
    xieyiView = null;
    backView.setOnClickListener(null);
    backView = null;
    payView.setOnClickListener(null);
    payView = null;
  }
}
