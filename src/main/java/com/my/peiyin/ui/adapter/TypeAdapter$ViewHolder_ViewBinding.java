/*
 * Finds the type and label text views of a type row by id and stores them in a
 * TypeAdapter.ViewHolder; unbind nulls the holder reference and both fields.
 */
package com.my.peiyin.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.my.peiyin.R;

public class TypeAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TypeAdapter.ViewHolder target;

  @UiThread
  public TypeAdapter$ViewHolder_ViewBinding(TypeAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mTypeTv = Utils.findRequiredViewAsType(source, R.id.m_type_tv, "field 'mTypeTv'", TextView.class);
    target.mLabelTv = Utils.findRequiredViewAsType(source, R.id.m_label_tv, "field 'mLabelTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TypeAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes the binding single-use: any later unbind throws at the check
    // above.
    this.target = null;

    target.mTypeTv = null;
    target.mLabelTv = null;
  }
}
