/*
 * Connects a PreviewAdapter.ViewHolder to one row by finding its picture view by id in source.
 * unbind nulls that field and throws IllegalStateException when the binding was already cleared.
 */
package com.my.peiyin.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.my.peiyin.R;

public class PreviewAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PreviewAdapter.ViewHolder target;

  @UiThread
  public PreviewAdapter$ViewHolder_ViewBinding(PreviewAdapter.ViewHolder target, View source) {
    this.target = target;

    // Fails if the row lacks this id or the view is not an ImageView.
    target.mPicIv = Utils.findRequiredViewAsType(source, R.id.m_pic_iv, "field 'mPicIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PreviewAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPicIv = null;
  }
}
