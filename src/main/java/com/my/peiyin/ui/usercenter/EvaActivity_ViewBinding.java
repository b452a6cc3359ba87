/*
 * Binds EvaActivity's view fields and click handlers to a layout and releases them again. The
 * constructor looks up each id in the source view, stores the views in the activity's fields and
 * routes both clickable views to onViewClicked; unbind reverses this. The one-argument constructor
 * uses the window's decor view, so the layout must already be set.
 */
package com.my.peiyin.ui.usercenter;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.my.peiyin.R;

public class EvaActivity_ViewBinding implements Unbinder {
  private EvaActivity target;

  /**
   * Kept so unbind can detach the listener after the activity's fields are cleared, since the back
   * button has no field of its own.
   */
  private View evaTvView;

  private View backIvView;

  @UiThread
  public EvaActivity_ViewBinding(EvaActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EvaActivity_ViewBinding(final EvaActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing, and the quoted text names the field in that
    // error.
    target.mRootLl = Utils.findRequiredView(source, R.id.title_layout, "field 'mRootLl'");
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.mEvaStar = Utils.findRequiredViewAsType(source, R.id.m_eva_star, "field 'mEvaStar'", SimpleRatingBar.class);
    target.mInputEt = Utils.findRequiredViewAsType(source, R.id.m_input_et, "field 'mInputEt'", EditText.class);
    target.mLimitTv = Utils.findRequiredViewAsType(source, R.id.m_limit_tv, "field 'mLimitTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onViewClicked'");
    backIvView = view;
    // DebouncingOnClickListener ignores a click that follows another too closely, so a double tap
    // on submit starts one request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_eva_tv, "method 'onViewClicked'");
    evaTvView = view;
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
    EvaActivity target = this.target;
    // A second unbind fails here because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootLl = null;
    target.mTitleTv = null;
    target.mEvaStar = null;
    target.mInputEt = null;
    target.mLimitTv = null;

    backIvView.setOnClickListener(null);
    backIvView = null;
    evaTvView.setOnClickListener(null);
    evaTvView = null;
  }
}
