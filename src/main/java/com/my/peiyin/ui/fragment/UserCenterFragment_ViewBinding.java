/*
 * Binds a UserCenterFragment's view fields to its layout and sends clicks on twelve views to the
 * fragment's onViewClicked. Each click passes the tapped view, so one handler serves them all. The
 * constructor looks up every view and throws if any is missing or has the wrong type. mCopyIdTv is
 * both a fragment field and a click target, while the other eleven click targets are referenced
 * only by this binding. unbind may be called once: it nulls the fragment's nine view fields and
 * detaches every listener, so the views stop pointing back at the fragment.
 */
package com.my.peiyin.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

import com.my.peiyin.R;
import com.my.widget.GradientView;
import com.my.widget.RoundImageView;

public class UserCenterFragment_ViewBinding implements Unbinder {
  private UserCenterFragment target;

  /**
   * Each of these twelve fields keeps one click target reachable for unbind. Only copyIdTvView
   * also has a matching field in the fragment.
   */
  private View copyIdTvView;

  private View userinfoLlView;

  private View chargeLlView;

  private View kefuLlView;

  private View billsLlView;

  private View setLlView;

  private View aboutLlView;

  private View joinVipTvView;

  private View earnTvView;

  private View voucherTvView;

  private View contactTvView;

  private View reportLlView;

  @UiThread
  public UserCenterFragment_ViewBinding(final UserCenterFragment vipLevel, View source) {
    this.target = vipLevel;

    View view;
    // The root here must be a FrameLayout. A layout that places another type under m_root_ll fails
    // at this lookup.
    vipLevel.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", FrameLayout.class);
    vipLevel.mHeadIv = Utils.findRequiredViewAsType(source, R.id.m_head_iv, "field 'mHeadIv'", RoundImageView.class);
    vipLevel.mNameTv = Utils.findRequiredViewAsType(source, R.id.m_name_tv, "field 'mNameTv'", TextView.class);
    vipLevel.mUserinfoTv = Utils.findRequiredViewAsType(source, R.id.m_userinfo_tv, "field 'mUserinfoTv'", TextView.class);
    // This view is fetched untyped first because it serves both the mCopyIdTv field and the click
    // handler. The cast to TextView follows on the next step.
    view = Utils.findRequiredView(source, R.id.copy_id_tv, "field 'mCopyIdTv' and method 'onViewClicked'");
    vipLevel.mCopyIdTv = Utils.castView(view, R.id.copy_id_tv, "field 'mCopyIdTv'", TextView.class);
    copyIdTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The tapped view v is passed through rather than a fixed id, so onViewClicked receives
        // the actual view and can tell the twelve sources apart by its id.
        vipLevel.onViewClicked(v);
      }
    });
    vipLevel.mVipIv = Utils.findRequiredViewAsType(source, R.id.m_vip_iv, "field 'mVipIv'", ImageView.class);
    vipLevel.mStatusTv = Utils.findRequiredViewAsType(source, R.id.m_status_tv, "field 'mStatusTv'", TextView.class);
    vipLevel.mTipTv = Utils.findRequiredViewAsType(source, R.id.m_tip_tv, "field 'mTipTv'", TextView.class);
    // mBuyTv is typed as GradientView, not as a plain TextView, so the layout must declare that
    // widget under m_buy_tv.
    vipLevel.mBuyTv = Utils.findRequiredViewAsType(source, R.id.m_buy_tv, "field 'mBuyTv'", GradientView.class);
    // From here on, views are looked up only for their clicks and no fragment field receives them.
    // That is why the description names only the method.
    view = Utils.findRequiredView(source, R.id.m_userinfo_ll, "method 'onViewClicked'");
    // Storing the view before attaching the listener is what lets unbind reach it later. Without
    // this field, the listener could not be removed.
    userinfoLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        vipLevel.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_charge_ll, "method 'onViewClicked'");
    chargeLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        vipLevel.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_kefu_ll, "method 'onViewClicked'");
    kefuLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        vipLevel.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_bills_ll, "method 'onViewClicked'");
    billsLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        vipLevel.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_set_ll, "method 'onViewClicked'");
    setLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        vipLevel.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_about_ll, "method 'onViewClicked'");
    aboutLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        vipLevel.onViewClicked(v);
      }
    });
    // The same pattern repeats for each remaining click target: find the view, keep it in a
    // binding field, then attach a debouncing listener that forwards to onViewClicked.
    view = Utils.findRequiredView(source, R.id.join_vip_tv, "method 'onViewClicked'");
    joinVipTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        vipLevel.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_earn_tv, "method 'onViewClicked'");
    earnTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        vipLevel.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.voucher_tv, "method 'onViewClicked'");
    voucherTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        vipLevel.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_contact_tv, "method 'onViewClicked'");
    contactTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        vipLevel.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.report_ll, "method 'onViewClicked'");
    reportLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        vipLevel.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserCenterFragment target = this.target;
    // A null target means unbind has already run. Throwing here prevents calling
    // setOnClickListener on the click-target fields, which were already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootLl = null;
    target.mHeadIv = null;
    target.mNameTv = null;
    target.mUserinfoTv = null;
    target.mCopyIdTv = null;
    target.mVipIv = null;
    target.mStatusTv = null;
    target.mTipTv = null;
    target.mBuyTv = null;

    // Listeners are removed through this binding's own fields, not the fragment's. This works even
    // though the fragment fields above are already null, and it covers the eleven targets the
    // fragment never stored.
    copyIdTvView.setOnClickListener(null);
    copyIdTvView = null;
    userinfoLlView.setOnClickListener(null);
    userinfoLlView = null;
    chargeLlView.setOnClickListener(null);
    chargeLlView = null;
    kefuLlView.setOnClickListener(null);
    kefuLlView = null;
    billsLlView.setOnClickListener(null);
    billsLlView = null;
    setLlView.setOnClickListener(null);
    setLlView = null;
    aboutLlView.setOnClickListener(null);
    aboutLlView = null;
    joinVipTvView.setOnClickListener(null);
    joinVipTvView = null;
    earnTvView.setOnClickListener(null);
    earnTvView = null;
    voucherTvView.setOnClickListener(null);
    voucherTvView = null;
    contactTvView.setOnClickListener(null);
    contactTvView = null;
    reportLlView.setOnClickListener(null);
    reportLlView = null;
  }
}
