/*
 * Connects UseCouponDialog to its layout. The constructor looks up each required view by id,
 * stores it in the dialog's fields, and sends buy, WeChat, Alipay and close clicks to onClick
 * through debouncing listeners. unbind later clears those fields and listeners. The one-argument
 * constructor searches the dialog window's decor view, so the content view must be set before it
 * runs.
 */
package com.my.peiyin.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.iwgang.countdownview.CountdownView;

import com.my.peiyin.R;

public class UseCouponDialog_ViewBinding implements Unbinder {
  private UseCouponDialog target;

  /**
   * These views are kept only so unbind can detach their click listeners.
   */
  private View buyView;

  private View wechatView;

  private View alipayView;

  private View closeView;

  @UiThread
  public UseCouponDialog_ViewBinding(UseCouponDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UseCouponDialog_ViewBinding(final UseCouponDialog target, View source) {
    this.target = target;

    View view;
    target.mCouponTimeTv = Utils.findRequiredViewAsType(source, R.id.m_coupon_time_tv, "field 'mCouponTimeTv'", CountdownView.class);
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.m_name_tv, "field 'mNameTv'", TextView.class);
    target.mPriceTv = Utils.findRequiredViewAsType(source, R.id.m_price_tv, "field 'mPriceTv'", TextView.class);
    target.mWechatIv = Utils.findRequiredViewAsType(source, R.id.m_wechat_iv, "field 'mWechatIv'", ImageView.class);
    target.mAlipayIv = Utils.findRequiredViewAsType(source, R.id.m_alipay_iv, "field 'mAlipayIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.m_buy_iv, "field 'mBuyIv' and method 'onClick'");
    target.mBuyIv = Utils.castView(view, R.id.m_buy_iv, "field 'mBuyIv'", ImageView.class);
    buyView = view;
    // DebouncingOnClickListener ignores a click that follows too closely after another, then
    // forwards the view to the dialog's onClick, which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_wechat_ll, "method 'onClick'");
    wechatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_alipay_ll, "method 'onClick'");
    alipayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_close_iv, "method 'onClick'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UseCouponDialog target = this.target;
    // A second unbind fails here because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCouponTimeTv = null;
    target.mNameTv = null;
    target.mPriceTv = null;
    target.mWechatIv = null;
    target.mAlipayIv = null;
    target.mBuyIv = null;

    // Listeners are detached before the references are dropped, so these views stop calling into
    // the dialog.
    buyView.setOnClickListener(null);
    buyView = null;
    wechatView.setOnClickListener(null);
    wechatView = null;
    alipayView.setOnClickListener(null);
    alipayView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
