/*
 * Wires BindMobileActivity's fields and click handling to views found by id under a source view,
 * which is the decor view by default. Each of the four clickable views gets a debouncing listener
 * that forwards to target.onClick, and the same view object is kept in a field so unbind can
 * detach it. unbind nulls the activity's view fields and listeners, and it throws if called a
 * second time.
 */
package com.my.peiyin.ui.usercenter;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.peiyin.R;

public class BindMobileActivity_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind; unbind uses a null value as the already-cleared
   * marker.
   */
  private BindMobileActivity target;

  private View bindView;

  private View skipView;

  private View codeView;

  private View backView;

  @UiThread
  public BindMobileActivity_ViewBinding(BindMobileActivity target) {
    // Looks views up under the window's decor view, so the activity's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BindMobileActivity_ViewBinding(final BindMobileActivity target, View source) {
    this.target = target;

    // The findRequired lookups throw, naming the quoted field, when the id is missing or the view
    // has the wrong type, instead of leaving a null field.
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.m_bind_tv, "field 'mBindTv' and method 'onClick'");
    target.mBindTv = Utils.castView(view, R.id.m_bind_tv, "field 'mBindTv'", TextView.class);
    bindView = view;
    // DebouncingOnClickListener ignores a click that arrives before it has re-enabled after the
    // previous one, which guards against a fast double tap sending two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_skip_tv, "field 'mSkipTv' and method 'onClick'");
    target.mSkipTv = Utils.castView(view, R.id.m_skip_tv, "field 'mSkipTv'", TextView.class);
    skipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.code, "field 'mCodeTv' and method 'onClick'");
    target.mCodeTv = Utils.castView(view, R.id.code, "field 'mCodeTv'", TextView.class);
    codeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mPhoneEt = Utils.findRequiredViewAsType(source, R.id.phone_et, "field 'mPhoneEt'", EditText.class);
    target.mCodeEt = Utils.findRequiredViewAsType(source, R.id.code_et, "field 'mCodeEt'", EditText.class);
    // The back icon has no field; it is kept only in backView so its listener can be removed.
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onClick'");
    backView = view;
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
    BindMobileActivity target = this.target;
    // A second unbind fails here instead of touching fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootLl = null;
    target.mTitleTv = null;
    target.mBindTv = null;
    target.mSkipTv = null;
    target.mCodeTv = null;
    target.mPhoneEt = null;
    target.mCodeEt = null;

    // Removing the listeners drops their references to target, so the views no longer reach the
    // activity.
    bindView.setOnClickListener(null);
    bindView = null;
    skipView.setOnClickListener(null);
    skipView = null;
    codeView.setOnClickListener(null);
    codeView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
