/*
 * Binds ShareDialog's views and clicks by id with ButterKnife. The constructor looks up each
 * required view and stores four option rows, plus view and layout, in the dialog's fields. It also
 * points eight clickable views at target.onViewClicked through debouncing listeners. unbind
 * reverses this once: it clears the dialog's fields and every listener, and a second call throws.
 */
package com.my.peiyin.dialog;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.peiyin.R;

public class ShareDialog_ViewBinding implements Unbinder {
  private ShareDialog target;

  /**
   * Click sources kept so unbind can detach their listeners; circle, other, small and circle1 also
   * back target fields, while cancle, wechat, qq and other1 are held only for their clicks.
   */
  private View circleView;

  private View otherView;

  private View smallView;

  private View circle1View;

  private View cancleView;

  private View wechatView;

  private View qqView;

  private View other1View;

  @UiThread
  public ShareDialog_ViewBinding(ShareDialog target) {
    // Looks views up under the window's decor view, so the dialog's content must be set before
    // this binding is built.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShareDialog_ViewBinding(final ShareDialog target, View source) {
    this.target = target;

    View view;
    // The description text only names the field and method for the error ButterKnife raises when
    // the id is not found.
    view = Utils.findRequiredView(source, R.id.m_circle_ll, "field 'mCircleLl' and method 'onViewClicked'");
    target.mCircleLl = Utils.castView(view, R.id.m_circle_ll, "field 'mCircleLl'", LinearLayout.class);
    circleView = view;
    // The debouncing listener ignores clicks that follow one another too quickly, so a double tap
    // does not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_other_ll, "field 'mOtherLl' and method 'onViewClicked'");
    target.mOtherLl = Utils.castView(view, R.id.m_other_ll, "field 'mOtherLl'", LinearLayout.class);
    otherView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_small_ll, "field 'mSmallLl' and method 'onViewClicked'");
    target.mSmallLl = Utils.castView(view, R.id.m_small_ll, "field 'mSmallLl'", LinearLayout.class);
    smallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_circle1_ll, "field 'mCircle1Ll' and method 'onViewClicked'");
    target.mCircle1Ll = Utils.castView(view, R.id.m_circle1_ll, "field 'mCircle1Ll'", LinearLayout.class);
    circle1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These two are bound as fields only and get no click handler.
    target.view = Utils.findRequiredView(source, R.id.view, "field 'view'");
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", LinearLayout.class);
    // From here on, views are bound only for clicks; all eight share onViewClicked, which receives
    // the tapped view.
    view = Utils.findRequiredView(source, R.id.m_cancle_tv, "method 'onViewClicked'");
    cancleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_wechat_ll, "method 'onViewClicked'");
    wechatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_qq_ll, "method 'onViewClicked'");
    qqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_other1_ll, "method 'onViewClicked'");
    other1View = view;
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
    ShareDialog target = this.target;
    // target doubles as the bound flag: it is nulled below, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the dialog's references to its views.
    target.mCircleLl = null;
    target.mOtherLl = null;
    target.mSmallLl = null;
    target.mCircle1Ll = null;
    target.view = null;
    target.layout = null;

    // Each listener is removed before its reference is dropped, so the views no longer hold the
    // listeners that reference target.
    circleView.setOnClickListener(null);
    circleView = null;
    otherView.setOnClickListener(null);
    otherView = null;
    smallView.setOnClickListener(null);
    smallView = null;
    circle1View.setOnClickListener(null);
    circle1View = null;
    cancleView.setOnClickListener(null);
    cancleView = null;
    wechatView.setOnClickListener(null);
    wechatView = null;
    qqView.setOnClickListener(null);
    qqView = null;
    other1View.setOnClickListener(null);
    other1View = null;
  }
}
