/*
 * Connects the label text, the underline view and the badge image of a LeftAdapter.ViewHolder to
 * views in an inflated row. unbind clears all three fields in one pass. The constructor runs
 * through ButterKnife.bind when LeftAdapter creates a new row.
 */
package com.my.peiyin.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.my.peiyin.R;

public class LeftAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LeftAdapter.ViewHolder target;

  @UiThread
  public LeftAdapter$ViewHolder_ViewBinding(LeftAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mLableTv = Utils.findRequiredViewAsType(source, R.id.m_lable_tv, "field 'mLableTv'", TextView.class);
    // line is declared as a plain View, so the untyped lookup is enough and no cast is needed.
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    target.mHotIv = Utils.findRequiredViewAsType(source, R.id.m_hot_iv, "field 'mHotIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LeftAdapter.ViewHolder target = this.target;
    // A null target means the bindings were already released, so a repeated unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLableTv = null;
    target.line = null;
    target.mHotIv = null;
  }
}
