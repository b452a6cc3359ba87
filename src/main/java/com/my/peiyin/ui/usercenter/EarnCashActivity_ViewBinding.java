/*
 * Binds views from an EarnCashActivity layout into the activity's fields and sends clicks on four
 * of those views to the activity's onClick, then undoes this in unbind. The constructor finds each
 * view by id under the given root and keeps the four clickable views in its own fields so unbind
 * can later detach their listeners. unbind works only once: it clears the target first, so a
 * second call throws.
 */
package com.my.peiyin.ui.usercenter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

import com.flyco.tablayout.SlidingTabLayout;
import com.my.peiyin.R;
import com.my.widget.GradientView;

public class EarnCashActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind, so a null target means the bindings were already
   * cleared.
   */
  private EarnCashActivity target;

  private View inviteView;

  private View backView;

  private View shareView;

  private View cashView;

  @UiThread
  public EarnCashActivity_ViewBinding(EarnCashActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set or the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EarnCashActivity_ViewBinding(final EarnCashActivity target, View source) {
    this.target = target;

    View view;
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    // This view is both stored in a field and given a click handler, so the description names
    // both; the string only appears in the error raised when the id is missing.
    view = Utils.findRequiredView(source, R.id.m_invite_tv, "field 'mInviteTv' and method 'onClick'");
    target.mInviteTv = Utils.castView(view, R.id.m_invite_tv, "field 'mInviteTv'", GradientView.class);
    inviteView = view;
    // ButterKnife's debouncing listener merges rapid repeated taps into one onClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mInvitesTv = Utils.findRequiredViewAsType(source, R.id.m_invites_tv, "field 'mInvitesTv'", TextView.class);
    target.mIncomeTv = Utils.findRequiredViewAsType(source, R.id.m_income_tv, "field 'mIncomeTv'", TextView.class);
    target.mExtractedTv = Utils.findRequiredViewAsType(source, R.id.m_extracted_tv, "field 'mExtractedTv'", TextView.class);
    target.mWithdrawnTv = Utils.findRequiredViewAsType(source, R.id.m_withdrawn_tv, "field 'mWithdrawnTv'", TextView.class);
    target.mOneCommissionRateTv = Utils.findRequiredViewAsType(source, R.id.m_one_commission_rate_tv, "field 'mOneCommissionRateTv'", TextView.class);
    target.mTwoCommissionRateTv = Utils.findRequiredViewAsType(source, R.id.m_two_commission_rate_tv, "field 'mTwoCommissionRateTv'", TextView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.m_slide_tab, "field 'tabLayout'", SlidingTabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    target.mTipsTv = Utils.findRequiredViewAsType(source, R.id.m_tips_tv, "field 'mTipsTv'", TextView.class);
    // The back, share and cash views are needed only for click handling, so no activity field
    // receives them.
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_share_tv, "method 'onClick'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_cash_tv, "method 'onClick'");
    cashView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EarnCashActivity target = this.target;
    // Guards against a double unbind, which would otherwise dereference the view fields already
    // set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootLl = null;
    target.mInviteTv = null;
    target.mInvitesTv = null;
    target.mIncomeTv = null;
    target.mExtractedTv = null;
    target.mWithdrawnTv = null;
    target.mOneCommissionRateTv = null;
    target.mTwoCommissionRateTv = null;
    target.tabLayout = null;
    target.mViewPager = null;
    target.mTipsTv = null;

    // Removing the listeners matters because each anonymous listener holds the activity, which the
    // views would otherwise keep reachable.
    inviteView.setOnClickListener(null);
    inviteView = null;
    backView.setOnClickListener(null);
    backView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    cashView.setOnClickListener(null);
    cashView = null;
  }
}
