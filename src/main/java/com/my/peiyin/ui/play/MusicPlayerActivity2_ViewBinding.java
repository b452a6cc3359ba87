/*
 * Binds MusicPlayerActivity2's player controls and sends five clicks to onClick(View). The
 * constructor looks up each view by id, checks its class, stores it on the activity and attaches
 * debouncing listeners. unbind() reverses all of this and refuses to run twice. Views that are
 * both a field and a click source are looked up once and then cast. Click-only views are kept only
 * in this class's fields.
 */
package com.my.peiyin.ui.play;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.peiyin.R;
import com.my.widget.RoundImageView;

import me.wcy.lrcview.LrcView;

/**
 * The instance must stay alive until unbind() is called; it is the only holder of the click-only
 * views.
 */
public class MusicPlayerActivity2_ViewBinding implements Unbinder {
  private MusicPlayerActivity2 target;

  /**
   * These five fields exist only so unbind() can detach their listeners.
   */
  private View rightView;

  private View playBtnView;

  private View removeView;

  private View mp3DownloadView;

  private View linkDownloadView;

  @UiThread
  public MusicPlayerActivity2_ViewBinding(MusicPlayerActivity2 target) {
    // The one-argument form looks up views from the window's decor view, so setContentView must
    // have run before it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MusicPlayerActivity2_ViewBinding(final MusicPlayerActivity2 target, View source) {
    this.target = target;

    View view;
    // No listener is set on mBackIv here, only the field is filled.
    target.mBackIv = Utils.findRequiredViewAsType(source, R.id.m_back_iv, "field 'mBackIv'", ImageView.class);
    // The description mentions both the field and the method, because the same lookup serves both.
    view = Utils.findRequiredView(source, R.id.m_right_tv, "field 'mRightTv' and method 'onClick'");
    target.mRightTv = Utils.castView(view, R.id.m_right_tv, "field 'mRightTv'", TextView.class);
    rightView = view;
    // Rapid repeated taps are dropped, so one double tap on this view calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.mAnchorIv = Utils.findRequiredViewAsType(source, R.id.m_anchor_iv, "field 'mAnchorIv'", RoundImageView.class);
    target.mAnchorNameTv = Utils.findRequiredViewAsType(source, R.id.m_anchor_name_tv, "field 'mAnchorNameTv'", TextView.class);
    target.mLrcView = Utils.findRequiredViewAsType(source, R.id.lrc_view, "field 'mLrcView'", LrcView.class);
    target.seekbar = Utils.findRequiredViewAsType(source, R.id.seekbar, "field 'seekbar'", SeekBar.class);
    target.playedDur = Utils.findRequiredViewAsType(source, R.id.played_dur, "field 'playedDur'", TextView.class);
    target.totalDur = Utils.findRequiredViewAsType(source, R.id.total_dur, "field 'totalDur'", TextView.class);
    view = Utils.findRequiredView(source, R.id.m_play_btn, "field 'mPlayBtn' and method 'onClick'");
    target.mPlayBtn = Utils.castView(view, R.id.m_play_btn, "field 'mPlayBtn'", ImageView.class);
    playBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // m_remove_tv, mp3_download_tv and link_download_tv only get listeners; the activity has no
    // fields for them.
    view = Utils.findRequiredView(source, R.id.m_remove_tv, "method 'onClick'");
    removeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mp3_download_tv, "method 'onClick'");
    mp3DownloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.link_download_tv, "method 'onClick'");
    linkDownloadView = view;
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
    MusicPlayerActivity2 target = this.target;
    // A second unbind, or any unbind after the first, throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All eleven fields set in the constructor are reset, so the activity must not read them
    // afterwards.
    target.mBackIv = null;
    target.mRightTv = null;
    target.mRootLl = null;
    target.mTitleTv = null;
    target.mAnchorIv = null;
    target.mAnchorNameTv = null;
    target.mLrcView = null;
    target.seekbar = null;
    target.playedDur = null;
    target.totalDur = null;
    target.mPlayBtn = null;

    // Each listener holds the activity it captured, so removing it is what lets the activity be
    // released.
    rightView.setOnClickListener(null);
    rightView = null;
    playBtnView.setOnClickListener(null);
    playBtnView = null;
    removeView.setOnClickListener(null);
    removeView = null;
    mp3DownloadView.setOnClickListener(null);
    mp3DownloadView = null;
    linkDownloadView.setOnClickListener(null);
    linkDownloadView = null;
  }
}
