/*
 * Connects the audio-volume screen's layout to fields of AudioVolumeActivity and sends five
 * clickable views to its single onClick handler, following ButterKnife's Unbinder contract. The
 * constructor looks up each required view by id inside a source view, checks it against the
 * field's type and assigns it. Clickable views also get a debouncing listener and are kept in
 * private fields of this binding. unbind is meant to be called once afterwards: it clears the
 * activity fields, detaches those listeners and drops the references, and a second call throws.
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
import com.my.widget.VolumeTimesView;

public class AudioVolumeActivity_ViewBinding implements Unbinder {

  /**
   * Kept only so unbind can reach the activity; becoming null is what marks the binding as already
   * cleared.
   */
  private AudioVolumeActivity activity;
  private View addRlView;
  private View tryPlayView;
  /**
   * The back, change and export views are never stored on the activity, so these fields are the
   * only references unbind has for detaching their listeners.
   */
  private View backView;
  private View changeView;
  private View exportView;

  @UiThread
  public AudioVolumeActivity_ViewBinding(AudioVolumeActivity activity) {
    // Searches from the window's decor view, so any id in the activity's whole view tree can be
    // found; the content view must already be set when this runs.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public AudioVolumeActivity_ViewBinding(final AudioVolumeActivity activity, View source) {
    this.activity = activity;

    activity.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    activity.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    // The description string only feeds the error message: findRequiredView throws instead of
    // returning null when the id is absent, and castView then fails if the view is not a
    // RelativeLayout.
    View view = Utils.findRequiredView(source, R.id.m_add_rl, "field 'mAddRl' and method 'onClick'");
    activity.mAddRl = Utils.castView(view, R.id.m_add_rl, "field 'mAddRl'", RelativeLayout.class);
    addRlView = view;
    // The debouncing listener ignores clicks that arrive before an earlier one has been handled,
    // so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        activity.onClick(view);
      }
    });
    activity.mAnchorIv = Utils.findRequiredViewAsType(source, R.id.m_anchor_iv, "field 'mAnchorIv'", RoundImageView.class);
    activity.mContentTv = Utils.findRequiredViewAsType(source, R.id.m_content_tv, "field 'mContentTv'", TextView.class);
    activity.mAnchorTv = Utils.findRequiredViewAsType(source, R.id.m_anchor_tv, "field 'mAnchorTv'", TextView.class);
    activity.mDurationTv = Utils.findRequiredViewAsType(source, R.id.m_duration_tv, "field 'mDurationTv'", TextView.class);
    activity.mMediaRl = Utils.findRequiredViewAsType(source, R.id.m_media_rl, "field 'mMediaRl'", RelativeLayout.class);
    activity.mTipTv = Utils.findRequiredViewAsType(source, R.id.m_tip_tv, "field 'mTipTv'", TextView.class);
    activity.volume = Utils.findRequiredViewAsType(source, R.id.volume, "field 'volume'", VolumeTimesView.class);
    activity.mTryLl = Utils.findRequiredViewAsType(source, R.id.m_try_rl, "field 'mTryLl'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.m_try_play_iv, "field 'mTryPlayIv' and method 'onClick'");
    activity.mTryPlayIv = Utils.castView(view, R.id.m_try_play_iv, "field 'mTryPlayIv'", ImageView.class);
    tryPlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        activity.onClick(view);
      }
    });
    activity.mPlayedDur = Utils.findRequiredViewAsType(source, R.id.m_played_dur, "field 'mPlayedDur'", TextView.class);
    activity.mTotalDur = Utils.findRequiredViewAsType(source, R.id.m_total_dur, "field 'mTotalDur'", TextView.class);
    activity.mDurBar = Utils.findRequiredViewAsType(source, R.id.m_dur_bar, "field 'mDurBar'", SeekBar.class);
    // Only the click is bound here; because every listener calls the same onClick, the activity
    // must tell these views apart by their id.
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        activity.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_change_tv, "method 'onClick'");
    changeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        activity.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_export_tv, "method 'onClick'");
    exportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        activity.onClick(view);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioVolumeActivity activity = this.activity;
    // The check runs before the field is nulled, so a repeated unbind fails at once instead of
    // clearing fields a second time.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    activity.mRootLl = null;
    activity.mTitleTv = null;
    activity.mAddRl = null;
    activity.mAnchorIv = null;
    activity.mContentTv = null;
    activity.mAnchorTv = null;
    activity.mDurationTv = null;
    activity.mMediaRl = null;
    activity.mTipTv = null;
    activity.volume = null;
    activity.mTryLl = null;
    activity.mTryPlayIv = null;
    activity.mPlayedDur = null;
    activity.mTotalDur = null;
    activity.mDurBar = null;

    // Each anonymous listener captures the activity, so removing them stops a view that outlives
    // the screen from keeping the activity reachable.
    addRlView.setOnClickListener(null);
    addRlView = null;
    tryPlayView.setOnClickListener(null);
    tryPlayView = null;
    backView.setOnClickListener(null);
    backView = null;
    changeView.setOnClickListener(null);
    changeView = null;
    exportView.setOnClickListener(null);
    exportView = null;
  }
}
