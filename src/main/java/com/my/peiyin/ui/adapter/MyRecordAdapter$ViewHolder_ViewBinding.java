/*
 * Connects a MyRecordAdapter.ViewHolder to the views of one inflated row. The constructor looks up
 * fourteen child views of the given source by id and stores each one, cast to its widget type, in
 * the holder's matching field. unbind later releases them. The binding keeps the holder in target
 * between those two calls, and unbind can succeed only once per binding.
 */
package com.my.peiyin.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.my.peiyin.R;

public class MyRecordAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields this binding fills; it is set to null by unbind, so a null here means the
   * views were already released.
   */
  private MyRecordAdapter.ViewHolder target;

  @UiThread
  public MyRecordAdapter$ViewHolder_ViewBinding(MyRecordAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup searches the row view by id and casts the result to the field's widget type; the
    // quoted field name is used in the error ButterKnife raises when a required view is missing.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.mHeadIv = Utils.findRequiredViewAsType(source, R.id.m_head_iv, "field 'mHeadIv'", ImageView.class);
    target.mAnchorTv = Utils.findRequiredViewAsType(source, R.id.m_anchor_tv, "field 'mAnchorTv'", TextView.class);
    target.mExportLl = Utils.findRequiredViewAsType(source, R.id.m_export_ll, "field 'mExportLl'", LinearLayout.class);
    target.mTimeTv = Utils.findRequiredViewAsType(source, R.id.m_time_tv, "field 'mTimeTv'", TextView.class);
    target.mPlayLl = Utils.findRequiredViewAsType(source, R.id.m_play_ll, "field 'mPlayLl'", LinearLayout.class);
    target.mPlayIv = Utils.findRequiredViewAsType(source, R.id.m_play_iv, "field 'mPlayIv'", ImageView.class);
    target.mArrowIv = Utils.findRequiredViewAsType(source, R.id.m_arrow_iv, "field 'mArrowIv'", ImageView.class);
    target.mArrowLl = Utils.findRequiredViewAsType(source, R.id.m_arrow_ll, "field 'mArrowLl'", LinearLayout.class);
    target.mGrayIv = Utils.findRequiredViewAsType(source, R.id.m_gray_iv, "field 'mGrayIv'", ImageView.class);
    target.mMoreLl = Utils.findRequiredViewAsType(source, R.id.m_more_ll, "field 'mMoreLl'", LinearLayout.class);
    target.mNoteLl = Utils.findRequiredViewAsType(source, R.id.m_note_ll, "field 'mNoteLl'", LinearLayout.class);
    target.mEditLl = Utils.findRequiredViewAsType(source, R.id.m_edit_ll, "field 'mEditLl'", LinearLayout.class);
    target.mDeteleLl = Utils.findRequiredViewAsType(source, R.id.m_detele_ll, "field 'mDeteleLl'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyRecordAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of nulling fields again; target
    // is cleared before the fields so that a repeat call always fails.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mHeadIv = null;
    target.mAnchorTv = null;
    target.mExportLl = null;
    target.mTimeTv = null;
    target.mPlayLl = null;
    target.mPlayIv = null;
    target.mArrowIv = null;
    target.mArrowLl = null;
    target.mGrayIv = null;
    target.mMoreLl = null;
    target.mNoteLl = null;
    target.mEditLl = null;
    target.mDeteleLl = null;
  }
}
