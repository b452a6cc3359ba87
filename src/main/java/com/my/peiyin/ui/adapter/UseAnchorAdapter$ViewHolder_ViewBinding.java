/*
 * Binds the container layout, round avatar image and name text of an anchor row into a
 * UseAnchorAdapter.ViewHolder. The constructor finds each view by id in the row. unbind clears the
 * holder reference and then the three fields, and a second call throws.
 */
package com.my.peiyin.ui.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.my.peiyin.R;
import com.my.widget.RoundImageView;

public class UseAnchorAdapter$ViewHolder_ViewBinding implements Unbinder {
  private UseAnchorAdapter.ViewHolder target;

  @UiThread
  public UseAnchorAdapter$ViewHolder_ViewBinding(UseAnchorAdapter.ViewHolder target, View source) {
    this.target = target;

    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", LinearLayout.class);
    // The avatar view in the layout must be a RoundImageView, since the typed lookup fails for any
    // other type.
    target.mAnchorIv = Utils.findRequiredViewAsType(source, R.id.m_anchor_iv, "field 'mAnchorIv'", RoundImageView.class);
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.m_name_tv, "field 'mNameTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UseAnchorAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout = null;
    target.mAnchorIv = null;
    target.mNameTv = null;
  }
}
