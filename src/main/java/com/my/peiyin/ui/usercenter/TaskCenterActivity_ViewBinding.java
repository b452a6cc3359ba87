/*
 * Binds a TaskCenterActivity's views into its fields and sends clicks on four views to its
 * onViewClicked, then reverses this in unbind. Each view is found by id under the source view and
 * cast to its field type, and a missing id throws at construction. Clickable views are also kept
 * in private fields so unbind can clear their listeners. unbind works once; calling it again
 * throws IllegalStateException.
 */
package com.my.peiyin.ui.usercenter;

import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

import com.my.peiyin.R;

public class TaskCenterActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; a null value means the bindings were already cleared.
   */
  private TaskCenterActivity target;

  private View vipView;

  private View inviteView;

  private View backView;

  private View wechatView;

  @UiThread
  public TaskCenterActivity_ViewBinding(TaskCenterActivity target) {
    // Defaults the lookup root to the decor view, so setContentView must have run before this
    // constructor.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TaskCenterActivity_ViewBinding(final TaskCenterActivity target, View source) {
    this.target = target;

    View view;
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    // mRootRl is bound from the title_layout id, not from an id matching its name.
    target.mRootRl = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'mRootRl'", RelativeLayout.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.mCoinsNumTv = Utils.findRequiredViewAsType(source, R.id.m_coins_num_tv, "field 'mCoinsNumTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.m_vip_rl, "field 'mVipRl' and method 'onViewClicked'");
    target.mVipRl = Utils.castView(view, R.id.m_vip_rl, "field 'mVipRl'", RelativeLayout.class);
    vipView = view;
    // Debounced: later clicks are dropped until the first has been handled on the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // No cast is applied, so mVipLine must be declared as a plain View or a supertype of the found
    // view.
    target.mVipLine = Utils.findRequiredView(source, R.id.m_vip_line, "field 'mVipLine'");
    target.mDays = Utils.findRequiredViewAsType(source, R.id.m_days_tv, "field 'mDays'", TextView.class);
    target.mSignGv = Utils.findRequiredViewAsType(source, R.id.m_sign_gv, "field 'mSignGv'", GridView.class);
    target.mTipTv = Utils.findRequiredViewAsType(source, R.id.m_tip_tv, "field 'mTipTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.m_invite_rl, "field 'mInviteRl' and method 'onViewClicked'");
    target.mInviteRl = Utils.castView(view, R.id.m_invite_rl, "field 'mInviteRl'", RelativeLayout.class);
    inviteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Back and wechat have click handling only, with no activity field, so these private
    // references are the only handles unbind has.
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_wechat_rl, "method 'onViewClicked'");
    wechatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TaskCenterActivity target = this.target;
    // Fails fast on a second unbind because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootLl = null;
    target.mRootRl = null;
    target.mTitleTv = null;
    target.mCoinsNumTv = null;
    target.mVipRl = null;
    target.mVipLine = null;
    target.mDays = null;
    target.mSignGv = null;
    target.mTipTv = null;
    target.mInviteRl = null;

    // Removing listeners releases the activity captured by each anonymous listener.
    vipView.setOnClickListener(null);
    vipView = null;
    inviteView.setOnClickListener(null);
    inviteView = null;
    backView.setOnClickListener(null);
    backView = null;
    wechatView.setOnClickListener(null);
    wechatView = null;
  }
}
