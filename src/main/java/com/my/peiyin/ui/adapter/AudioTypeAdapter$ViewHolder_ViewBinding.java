/*
 * Finds the name TextView inside an audio-type item view and stores it on an AudioTypeAdapter
 * ViewHolder, then drops that reference again when unbind is called.
 */
package com.my.peiyin.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.my.peiyin.R;

public class AudioTypeAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AudioTypeAdapter.ViewHolder target;

  @UiThread
  public AudioTypeAdapter$ViewHolder_ViewBinding(AudioTypeAdapter.ViewHolder target, View source) {
    this.target = target;

    // The lookup throws if R.id.m_name_tv is missing from source or is not a TextView, so a built
    // holder always has a usable mNameTv.
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.m_name_tv, "field 'mNameTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioTypeAdapter.ViewHolder target = this.target;
    // Because target is nulled on the first call, a second unbind throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNameTv = null;
  }
}
