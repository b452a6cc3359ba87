/*
 * Binds the about screen's views to the activity's fields and routes clicks on twelve views to the
 * activity's single onClick method. The constructor looks up each view by id inside the source
 * view, and Utils throws if a required view is missing or has the wrong type. It keeps every
 * clicked view in its own field so that unbind can detach the listener later. unbind clears the
 * four view fields on the activity and all twelve listeners, and it throws if it is called a
 * second time.
 */
package com.my.peiyin.ui.usercenter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.peiyin.R;

public class AboutActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity; unbind sets it to null, and that null is what marks the bindings as
   * already cleared.
   */
  private AboutActivity target;

  /**
   * This field and the other View fields below exist only so that unbind can reach each clicked
   * view again and remove its listener.
   */
  private View logLlView;

  private View logoView;

  private View backIvView;

  private View versionLlView;

  private View contactLlView;

  private View feedbackLlView;

  private View privacyLlView;

  private View userStatementLlView;

  private View icpTvView;

  private View evaLlView;

  private View personalLlView;

  private View shareSdkLlView;

  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target) {
    // Binding against the window's decor view means the activity's content view must already be
    // set, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    this.target = target;

    // A reused temporary that holds each view as it is found, before it is stored and wired up.
    View view;
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.mVersionNumTv = Utils.findRequiredViewAsType(source, R.id.m_version_num_tv, "field 'mVersionNumTv'", TextView.class);
    // mLogLl needs both a typed field and a click handler, so it is found once as a plain View and
    // then cast; castView throws if the view is not a LinearLayout.
    view = Utils.findRequiredView(source, R.id.m_log_ll, "field 'mLogLl' and method 'onClick'");
    target.mLogLl = Utils.castView(view, R.id.m_log_ll, "field 'mLogLl'", LinearLayout.class);
    logLlView = view;
    // ButterKnife's DebouncingOnClickListener drops a repeat click that arrives before the
    // previous click's reset has run on the main thread, so fast double taps reach onClick only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The logo and the views after it only get a click handler and no field on the activity, so
    // onClick must tell them apart by view id.
    view = Utils.findRequiredView(source, R.id.logo, "method 'onClick'");
    logoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onClick'");
    backIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_version_ll, "method 'onClick'");
    versionLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_contact_ll, "method 'onClick'");
    contactLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_feedback_ll, "method 'onClick'");
    feedbackLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_privacy_ll, "method 'onClick'");
    privacyLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_user_statement_ll, "method 'onClick'");
    userStatementLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // icp_tv is a text view, but it is bound as a plain View because only its clicks are used.
    view = Utils.findRequiredView(source, R.id.icp_tv, "method 'onClick'");
    icpTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_eva_ll, "method 'onClick'");
    evaLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_personal_ll, "method 'onClick'");
    personalLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_share_sdk_ll, "method 'onClick'");
    shareSdkLlView = view;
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
    // The target is copied to a local and the field is nulled before any other cleanup, so a
    // repeated call fails at the check below.
    AboutActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootLl = null;
    target.mTitleTv = null;
    target.mVersionNumTv = null;
    target.mLogLl = null;

    // Removing each listener drops the view's reference to the anonymous listener, which holds the
    // activity; without this the views would keep the activity reachable.
    logLlView.setOnClickListener(null);
    logLlView = null;
    logoView.setOnClickListener(null);
    logoView = null;
    backIvView.setOnClickListener(null);
    backIvView = null;
    versionLlView.setOnClickListener(null);
    versionLlView = null;
    contactLlView.setOnClickListener(null);
    contactLlView = null;
    feedbackLlView.setOnClickListener(null);
    feedbackLlView = null;
    privacyLlView.setOnClickListener(null);
    privacyLlView = null;
    userStatementLlView.setOnClickListener(null);
    userStatementLlView = null;
    icpTvView.setOnClickListener(null);
    icpTvView = null;
    evaLlView.setOnClickListener(null);
    evaLlView = null;
    personalLlView.setOnClickListener(null);
    personalLlView = null;
    shareSdkLlView.setOnClickListener(null);
    shareSdkLlView = null;
  }
}
