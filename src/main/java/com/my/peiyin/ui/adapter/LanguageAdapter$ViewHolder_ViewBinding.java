/*
 * Connects the flag ImageView and the language TextView of a LanguageAdapter.ViewHolder to views
 * found by id in an inflated language row. unbind then nulls both fields. The constructor fills
 * the holder that ButterKnife.bind passes in when a new row is created.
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

public class LanguageAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LanguageAdapter.ViewHolder target;

  @UiThread
  public LanguageAdapter$ViewHolder_ViewBinding(LanguageAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mFlagIv = Utils.findRequiredViewAsType(source, R.id.m_flag_iv, "field 'mFlagIv'", ImageView.class);
    target.mLanguageTv = Utils.findRequiredViewAsType(source, R.id.m_language_tv, "field 'mLanguageTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LanguageAdapter.ViewHolder target = this.target;
    // Nulling target on the first call makes any later unbind throw, which exposes a double
    // release.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFlagIv = null;
    target.mLanguageTv = null;
  }
}
