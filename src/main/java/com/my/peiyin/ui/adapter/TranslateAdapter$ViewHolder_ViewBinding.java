/*
 * Binds the five views of one translation row to a TranslateAdapter.ViewHolder and can later
 * detach them. The constructor looks up each view by id in the row and stores it in the holder.
 * unbind drops the holder reference first and then nulls the holder's fields.
 */
package com.my.peiyin.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.my.peiyin.R;

public class TranslateAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * This is the holder being filled. unbind sets it to null, which marks the binding as cleared.
   */
  private TranslateAdapter.ViewHolder target;

  @UiThread
  public TranslateAdapter$ViewHolder_ViewBinding(TranslateAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the row has no view with that id or the view is of another type, so
    // the layout must contain all five views.
    target.mChoiceIv = Utils.findRequiredViewAsType(source, R.id.m_choice_iv, "field 'mChoiceIv'", ImageView.class);
    target.mFromFlagIv = Utils.findRequiredViewAsType(source, R.id.m_from_flag_iv, "field 'mFromFlagIv'", ImageView.class);
    target.mFromFlagTv = Utils.findRequiredViewAsType(source, R.id.m_from_flag_tv, "field 'mFromFlagTv'", TextView.class);
    target.mToFlagIv = Utils.findRequiredViewAsType(source, R.id.m_to_flag_iv, "field 'mToFlagIv'", ImageView.class);
    target.mToFlagTv = Utils.findRequiredViewAsType(source, R.id.m_to_flag_tv, "field 'mToFlagTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TranslateAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so a repeated unbind fails at the null check
    // instead of clearing the fields again.
    this.target = null;

    target.mChoiceIv = null;
    target.mFromFlagIv = null;
    target.mFromFlagTv = null;
    target.mToFlagIv = null;
    target.mToFlagTv = null;
  }
}
