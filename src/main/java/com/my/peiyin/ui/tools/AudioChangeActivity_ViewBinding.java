/*
 * Binds an AudioChangeActivity's view fields to views found by id under a source view, and routes
 * taps on five views and item taps on the sound grid to the activity's handlers. The constructor
 * looks up each view with ButterKnife's Utils, which throw when a required id is absent or the
 * view has the wrong type. It stores each view on the activity and keeps every view that got a
 * listener in a private field. unbind() later clears the activity's fields and removes those
 * listeners, and it may succeed only once.
 */
package com.my.peiyin.ui.tools;

import android.view.View;
import android.widget.AdapterView;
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
import com.my.widget.GridViewForScrollView;
import com.my.widget.RoundImageView;

public class AudioChangeActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled. unbind sets it to null, and that null is how a repeated
   * unbind is detected.
   */
  private AudioChangeActivity target;

  /**
   * Views that received listeners are kept here so unbind can detach them after the activity's
   * fields are cleared. For back, change and export these are the only references held.
   */
  private View addRlView;

  private View soundGvView;

  private View tryPlayIvView;

  private View backView;

  private View changeView;

  private View exportView;

  @UiThread
  public AudioChangeActivity_ViewBinding(AudioChangeActivity target) {
    // Searches from the window's decor view, so ids anywhere in the activity's content are found.
    // The activity's content must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AudioChangeActivity_ViewBinding(final AudioChangeActivity target, View source) {
    this.target = target;

    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    View view;
    // The description names both the field and the handler, so a missing-view error reports
    // everything that depended on this id.
    view = Utils.findRequiredView(source, R.id.m_add_rl, "field 'mAddRl' and method 'onClick'");
    target.mAddRl = Utils.castView(view, R.id.m_add_rl, "field 'mAddRl'", RelativeLayout.class);
    addRlView = view;
    // All five click listeners call the same onClick with the tapped view, so onClick has to tell
    // them apart by the view's id. ButterKnife's debouncing filters rapid repeated taps before
    // they reach it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mAnchorIv = Utils.findRequiredViewAsType(source, R.id.m_anchor_iv, "field 'mAnchorIv'", RoundImageView.class);
    target.mContentTv = Utils.findRequiredViewAsType(source, R.id.m_content_tv, "field 'mContentTv'", TextView.class);
    target.mAnchorTv = Utils.findRequiredViewAsType(source, R.id.m_anchor_tv, "field 'mAnchorTv'", TextView.class);
    target.mDurationTv = Utils.findRequiredViewAsType(source, R.id.m_duration_tv, "field 'mDurationTv'", TextView.class);
    target.mMediaRl = Utils.findRequiredViewAsType(source, R.id.m_media_rl, "field 'mMediaRl'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.m_sound_gv, "field 'mSoundGv' and method 'OnSoundClick'");
    target.mSoundGv = Utils.castView(view, R.id.m_sound_gv, "field 'mSoundGv'", GridViewForScrollView.class);
    soundGvView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.OnSoundClick(p2);
      }
    });
    target.mTryLl = Utils.findRequiredViewAsType(source, R.id.m_try_rl, "field 'mTryLl'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.m_try_play_iv, "field 'mTryPlayIv' and method 'onClick'");
    target.mTryPlayIv = Utils.castView(view, R.id.m_try_play_iv, "field 'mTryPlayIv'", ImageView.class);
    tryPlayIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mPlayedDur = Utils.findRequiredViewAsType(source, R.id.m_played_dur, "field 'mPlayedDur'", TextView.class);
    target.mTotalDur = Utils.findRequiredViewAsType(source, R.id.m_total_dur, "field 'mTotalDur'", TextView.class);
    target.mDurBar = Utils.findRequiredViewAsType(source, R.id.m_dur_bar, "field 'mDurBar'", SeekBar.class);
    target.mTipTv = Utils.findRequiredViewAsType(source, R.id.m_tip_tv, "field 'mTipTv'", TextView.class);
    // Back, change and export are bound for clicks only and have no field on the activity.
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
    AudioChangeActivity target = this.target;
    // A second unbind call fails here because target was nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is nulled before anything else, so a call that fails partway through still cannot be
    // repeated.
    this.target = null;

    target.mRootLl = null;
    target.mTitleTv = null;
    target.mAddRl = null;
    target.mAnchorIv = null;
    target.mContentTv = null;
    target.mAnchorTv = null;
    target.mDurationTv = null;
    target.mMediaRl = null;
    target.mSoundGv = null;
    target.mTryLl = null;
    target.mTryPlayIv = null;
    target.mPlayedDur = null;
    target.mTotalDur = null;
    target.mDurBar = null;
    target.mTipTv = null;

    // Removing each listener drops its reference to the activity, so a view that outlives the
    // binding does not keep the activity reachable.
    addRlView.setOnClickListener(null);
    addRlView = null;
    ((AdapterView<?>) soundGvView).setOnItemClickListener(null);
    soundGvView = null;
    tryPlayIvView.setOnClickListener(null);
    tryPlayIvView = null;
    backView.setOnClickListener(null);
    backView = null;
    changeView.setOnClickListener(null);
    changeView = null;
    exportView.setOnClickListener(null);
    exportView = null;
  }
}
