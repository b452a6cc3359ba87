/*
 * Connects the six views of a ManagerAdapter.ViewHolder to the inflated manager row: check icon,
 * title, avatar, voice name, music name and the row root. unbind nulls every field once. The root
 * it finds is the view that ManagerAdapter gives the selection click handler.
 */
package com.my.peiyin.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.my.peiyin.R;

public class ManagerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ManagerAdapter.ViewHolder target;

  @UiThread
  public ManagerAdapter$ViewHolder_ViewBinding(ManagerAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mChoiceIv = Utils.findRequiredViewAsType(source, R.id.m_choice_iv, "field 'mChoiceIv'", ImageView.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.mHeadIv = Utils.findRequiredViewAsType(source, R.id.m_head_iv, "field 'mHeadIv'", ImageView.class);
    target.mAnchorTv = Utils.findRequiredViewAsType(source, R.id.m_anchor_tv, "field 'mAnchorTv'", TextView.class);
    target.mMusicTv = Utils.findRequiredViewAsType(source, R.id.m_music_tv, "field 'mMusicTv'", TextView.class);
    // root is typed as RelativeLayout, so the view with this id must be that class, or the typed
    // lookup fails.
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ManagerAdapter.ViewHolder target = this.target;
    // Clearing target first ensures that a second unbind throws instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mChoiceIv = null;
    target.mTitleTv = null;
    target.mHeadIv = null;
    target.mAnchorTv = null;
    target.mMusicTv = null;
    target.root = null;
  }
}
