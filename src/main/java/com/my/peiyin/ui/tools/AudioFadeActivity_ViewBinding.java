/*
 * Binds the views of an audio fade screen to fields of the activity and sends clicks from nine
 * views to the activity's single onClick method, then undoes all of it in unbind. The constructor
 * looks up each required view by id under a source view and casts it to the field's type where a
 * field exists. The clickable views are also kept in this object's own fields so unbind can detach
 * their listeners after clearing the activity's references. unbind works once, and a second call
 * throws.
 */
package com.my.peiyin.ui.tools;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.peiyin.R;
import com.my.widget.RoundImageView;

public class AudioFadeActivity_ViewBinding implements Unbinder {
  /**
   * The activity that receives the bound fields and click calls. unbind sets it to null, and that
   * null is what marks the binding as cleared.
   */
  private AudioFadeActivity target;

  /**
   * Clickable views are held here only so unbind can remove their listeners. Of the nine, only add
   * and try play are also stored in activity fields.
   */
  private View addView;

  private View tryPlayView;

  private View backView;

  private View changeView;

  private View inSubView;

  private View inAddView;

  private View outSubView;

  private View outAddView;

  private View exportView;

  @UiThread
  public AudioFadeActivity_ViewBinding(AudioFadeActivity target) {
    // Uses the window's decor view as the search root, so every id below is looked up across the
    // activity's whole window hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AudioFadeActivity_ViewBinding(final AudioFadeActivity target, View source) {
    this.target = target;

    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    View view;
    // Fetched first as a plain View so the same reference can be cast into the field and also
    // given a listener. The description string names both uses and appears in the failure message
    // if the id is absent.
    view = Utils.findRequiredView(source, R.id.m_add_rl, "field 'mAddRl' and method 'onClick'");
    target.mAddRl = Utils.castView(view, R.id.m_add_rl, "field 'mAddRl'", RelativeLayout.class);
    addView = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks, so a quick double tap reaches
    // onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener in this constructor calls this same onClick with the clicked view. The
        // activity must therefore tell the sources apart from that view, for example by its id.
        target.onClick(p0);
      }
    });
    target.mAnchorIv = Utils.findRequiredViewAsType(source, R.id.m_anchor_iv, "field 'mAnchorIv'", RoundImageView.class);
    target.mContentTv = Utils.findRequiredViewAsType(source, R.id.m_content_tv, "field 'mContentTv'", TextView.class);
    target.mAnchorTv = Utils.findRequiredViewAsType(source, R.id.m_anchor_tv, "field 'mAnchorTv'", TextView.class);
    target.mDurationTv = Utils.findRequiredViewAsType(source, R.id.m_duration_tv, "field 'mDurationTv'", TextView.class);
    target.mMediaRl = Utils.findRequiredViewAsType(source, R.id.m_media_rl, "field 'mMediaRl'", RelativeLayout.class);
    target.mInSecTv = Utils.findRequiredViewAsType(source, R.id.m_in_sec_tv, "field 'mInSecTv'", TextView.class);
    target.mOutSecTv = Utils.findRequiredViewAsType(source, R.id.m_out_sec_tv, "field 'mOutSecTv'", TextView.class);
    target.mTryLl = Utils.findRequiredViewAsType(source, R.id.m_try_rl, "field 'mTryLl'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.m_try_play_iv, "field 'mTryPlayIv' and method 'onClick'");
    target.mTryPlayIv = Utils.castView(view, R.id.m_try_play_iv, "field 'mTryPlayIv'", ImageView.class);
    tryPlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mPlayedDur = Utils.findRequiredViewAsType(source, R.id.m_played_dur, "field 'mPlayedDur'", TextView.class);
    target.mTotalDur = Utils.findRequiredViewAsType(source, R.id.m_total_dur, "field 'mTotalDur'", TextView.class);
    target.mDurBar = Utils.findRequiredViewAsType(source, R.id.m_dur_bar, "field 'mDurBar'", SeekBar.class);
    // The back, change, fade in and out minus and plus, and export views have no activity field.
    // Only this binding keeps a reference to them.
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_change_tv, "method 'onClick'");
    changeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_in_sub_iv, "method 'onClick'");
    inSubView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_in_add_iv, "method 'onClick'");
    inAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_out_sub_iv, "method 'onClick'");
    outSubView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_out_add_iv, "method 'onClick'");
    outAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_export_tv, "method 'onClick'");
    exportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioFadeActivity target = this.target;
    // The target is read and then nulled before anything else is cleared, so a repeated call hits
    // this exception instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's view fields are nulled so the activity no longer holds these views after
    // unbinding.
    target.mRootLl = null;
    target.mTitleTv = null;
    target.mAddRl = null;
    target.mAnchorIv = null;
    target.mContentTv = null;
    target.mAnchorTv = null;
    target.mDurationTv = null;
    target.mMediaRl = null;
    target.mInSecTv = null;
    target.mOutSecTv = null;
    target.mTryLl = null;
    target.mTryPlayIv = null;
    target.mPlayedDur = null;
    target.mTotalDur = null;
    target.mDurBar = null;

    // Each anonymous listener captures target, so a listener left in place would keep the activity
    // reachable through its view. Each listener is removed before the view reference itself is
    // dropped.
    addView.setOnClickListener(null);
    addView = null;
    tryPlayView.setOnClickListener(null);
    tryPlayView = null;
    backView.setOnClickListener(null);
    backView = null;
    changeView.setOnClickListener(null);
    changeView = null;
    inSubView.setOnClickListener(null);
    inSubView = null;
    inAddView.setOnClickListener(null);
    inAddView = null;
    outSubView.setOnClickListener(null);
    outSubView = null;
    outAddView.setOnClickListener(null);
    outAddView = null;
    exportView.setOnClickListener(null);
    exportView = null;
  }
}
