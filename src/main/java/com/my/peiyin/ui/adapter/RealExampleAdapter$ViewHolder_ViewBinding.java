/*
 * Binds the six view fields of RealExampleAdapter.ViewHolder to the views with matching ids inside
 * a row layout, and clears them again on unbind. ButterKnife.bind, called from the ViewHolder
 * constructor, finds this class by the holder's class name plus the _ViewBinding suffix and runs
 * this constructor.
 */
package com.my.peiyin.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.my.peiyin.R;

public class RealExampleAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RealExampleAdapter.ViewHolder target;

  @UiThread
  public RealExampleAdapter$ViewHolder_ViewBinding(RealExampleAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup searches the source view tree by id and throws IllegalStateException, naming the
    // field from the quoted text, if the view is missing or is not of the given class.
    target.mRootRl = Utils.findRequiredViewAsType(source, R.id.m_root_rl, "field 'mRootRl'", RelativeLayout.class);
    target.mHeadIv = Utils.findRequiredViewAsType(source, R.id.m_head_iv, "field 'mHeadIv'", ImageView.class);
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.m_name_tv, "field 'mNameTv'", TextView.class);
    target.mDescTv = Utils.findRequiredViewAsType(source, R.id.m_desc_tv, "field 'mDescTv'", TextView.class);
    target.mPlayIv = Utils.findRequiredViewAsType(source, R.id.m_play_iv, "field 'mPlayIv'", ImageView.class);
    target.mPlayLl = Utils.findRequiredViewAsType(source, R.id.m_play_ll, "field 'mPlayLl'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RealExampleAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means a second unbind call hits the exception above.
    this.target = null;

    target.mRootRl = null;
    target.mHeadIv = null;
    target.mNameTv = null;
    target.mDescTv = null;
    target.mPlayIv = null;
    target.mPlayLl = null;
  }
}
