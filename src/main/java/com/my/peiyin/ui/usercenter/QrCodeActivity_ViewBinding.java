/*
 * Binds QrCodeActivity's layout: five views are looked up, cast and stored on the activity. The
 * back and share icons get click listeners that forward to onViewClicked. unbind undoes both and
 * may be called only once.
 */
package com.my.peiyin.ui.usercenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.my.widget.RoundImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.peiyin.R;

public class QrCodeActivity_ViewBinding implements Unbinder {
  private QrCodeActivity target;

  private View mBackIvView;

  private View mShareIvView;

  /**
   * The one-argument form searches the activity's decor view, so the content view must already be
   * set.
   */
  @UiThread
  public QrCodeActivity_ViewBinding(QrCodeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QrCodeActivity_ViewBinding(final QrCodeActivity target, View source) {
    this.target = target;

    View view;
    target.mHeadIv = Utils.findRequiredViewAsType(source, R.id.m_head_iv, "field 'mHeadIv'", RoundImageView.class);
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.m_name_tv, "field 'mNameTv'", TextView.class);
    target.mQrIv = Utils.findRequiredViewAsType(source, R.id.m_qr_iv, "field 'mQrIv'", ImageView.class);
    target.mInviteCodeTv = Utils.findRequiredViewAsType(source, R.id.m_invite_code_tv, "field 'mInviteCodeTv'", TextView.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", LinearLayout.class);
    // Both icons share onViewClicked, which must tell them apart by the clicked view's id. A
    // missing id in the layout throws here.
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onViewClicked'");
    mBackIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_share_iv, "method 'onViewClicked'");
    mShareIvView = view;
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
    QrCodeActivity target = this.target;
    // target is cleared before the fields, so a repeated unbind throws rather than running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeadIv = null;
    target.mNameTv = null;
    target.mQrIv = null;
    target.mInviteCodeTv = null;
    target.layout = null;

    // Removing the listeners drops the icons' references to the activity that the forwarding
    // listeners hold.
    mBackIvView.setOnClickListener(null);
    mBackIvView = null;
    mShareIvView.setOnClickListener(null);
    mShareIvView = null;
  }
}
