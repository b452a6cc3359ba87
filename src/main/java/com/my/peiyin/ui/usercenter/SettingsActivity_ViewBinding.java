/*
 * Binds a SettingsActivity's views into its fields and sends clicks on five views to its
 * onViewClicked, then undoes all of that in unbind. The constructor finds each view by resource id
 * under the source view, casts it to the field's type, and throws if any id is missing. It also
 * keeps each clickable view in its own field, so unbind can detach the listeners later. Call
 * unbind only once, after construction, because a second call throws.
 */
package com.my.peiyin.ui.usercenter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

import com.my.peiyin.R;
import com.my.widget.GradientView;
import com.suke.widget.SwitchButton;

public class SettingsActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also serves as the flag that bindings are already cleared.
   */
  private SettingsActivity target;

  /**
   * Kept only so unbind can remove its click listener; the same view is also stored in
   * target.mUnregisterLl.
   */
  private View unregisterView;

  private View outLoginView;

  private View backView;

  private View clearView;

  private View resetView;

  @UiThread
  public SettingsActivity_ViewBinding(SettingsActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
    this.target = target;

    View view;
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.mClipTipTv = Utils.findRequiredViewAsType(source, R.id.clipboard_sw_title, "field 'mClipTipTv'", TextView.class);
    target.tip = Utils.findRequiredViewAsType(source, R.id.tip, "field 'tip'", TextView.class);
    target.clipboardBtn = Utils.findRequiredViewAsType(source, R.id.clipboard_btn, "field 'clipboardBtn'", SwitchButton.class);
    // One lookup serves both the field and the click binding; the description string only appears
    // in the error thrown when the id is absent.
    view = Utils.findRequiredView(source, R.id.m_unregister_ll, "field 'mUnregisterLl' and method 'onViewClicked'");
    target.mUnregisterLl = Utils.castView(view, R.id.m_unregister_ll, "field 'mUnregisterLl'", RelativeLayout.class);
    unregisterView = view;
    // The debouncing listener ignores further clicks until the main thread has handled the first,
    // so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mResetTv = Utils.findRequiredViewAsType(source, R.id.m_reset_tv, "field 'mResetTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.m_out_login_tv, "field 'mOutLoginTv' and method 'onViewClicked'");
    target.mOutLoginTv = Utils.castView(view, R.id.m_out_login_tv, "field 'mOutLoginTv'", GradientView.class);
    outLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The back, clear and reset views get click handling but no activity field, so only this
    // binding holds them.
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_clear_rl, "method 'onViewClicked'");
    clearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_reset_ll, "method 'onViewClicked'");
    resetView = view;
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
    SettingsActivity target = this.target;
    // Reading and nulling target first makes a repeated unbind fail at once instead of running the
    // cleanup twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootLl = null;
    target.mTitleTv = null;
    target.mClipTipTv = null;
    target.tip = null;
    target.clipboardBtn = null;
    target.mUnregisterLl = null;
    target.mResetTv = null;
    target.mOutLoginTv = null;

    // Each anonymous listener captures the activity, so listeners are removed as well as the
    // references dropped.
    unregisterView.setOnClickListener(null);
    unregisterView = null;
    outLoginView.setOnClickListener(null);
    outLoginView = null;
    backView.setOnClickListener(null);
    backView = null;
    clearView.setOnClickListener(null);
    clearView = null;
    resetView.setOnClickListener(null);
    resetView = null;
  }
}
