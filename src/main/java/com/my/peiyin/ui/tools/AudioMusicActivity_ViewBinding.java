/*
 * Binds the views of an AudioMusicActivity layout to its fields and sends the clicks of seven
 * views to target.onClick. The constructor looks up each required view under source, stores it in
 * the target and attaches a debounced listener where a click is bound. Each clickable view is also
 * held here, so unbind can detach its listener. The layout carries two parallel groups, the mBg*
 * views and the mFt* views, and each has title, artist, duration, volume text, a volume seekbar, a
 * delay seekbar and delay text. unbind may run only once.
 */
package com.my.peiyin.ui.tools;

import android.view.View;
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


public class AudioMusicActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity. It becomes null after unbind, and the guard there relies on that.
   */
  private AudioMusicActivity target;

  /**
   * Listener holders. Each keeps one clickable view for unbind. The ft_change_audio, change-music,
   * back, export and play views have no activity field and are reached only through these.
   */
  private View viewFtChangeAudio;

  private View viewMAddMusicRl;

  private View viewMChangeMusicTv;

  private View viewMBackIv;

  private View viewMExportTv;

  private View viewMPlayTv;

  private View viewAddFtAudio;

  @UiThread
  public AudioMusicActivity_ViewBinding(AudioMusicActivity target) {
    // Uses the window's decor view as the lookup root, so the content view must be set before this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AudioMusicActivity_ViewBinding(final AudioMusicActivity target, View source) {
    this.target = target;

    View view;
    // A missing id makes the required lookup fail with an error naming the quoted field, so every
    // id here must exist in the layout.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    // Fetched once and then cast, because the view serves both as field mAddMusicRl and as a click
    // source.
    view = Utils.findRequiredView(source, R.id.m_add_music_rl, "field 'mAddMusicRl' and method 'onClick'");
    target.mAddMusicRl = Utils.castView(view, R.id.m_add_music_rl, "field 'mAddMusicRl'", RelativeLayout.class);
    viewMAddMusicRl = view;
    // The debounced listener ignores clicks from any such listener until the main thread resets
    // it, so one tap gives one onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mMusicRl = Utils.findRequiredViewAsType(source, R.id.m_music_rl, "field 'mMusicRl'", RelativeLayout.class);
    // Field names and ids differ here: mBgMusicIv is id m_music_anchor_iv, and the Bg texts use
    // ids like bg_tv_title, so search by id when editing the layout.
    target.mBgMusicIv = Utils.findRequiredViewAsType(source, R.id.m_music_anchor_iv, "field 'mBgMusicIv'", RoundImageView.class);
    target.mBgTitleTv = Utils.findRequiredViewAsType(source, R.id.bg_tv_title, "field 'mBgTitleTv'", TextView.class);
    target.mBgArtistTv = Utils.findRequiredViewAsType(source, R.id.bg_tv_artist, "field 'mBgArtistTv'", TextView.class);
    target.mBgDurationTv = Utils.findRequiredViewAsType(source, R.id.bg_tv_duration, "field 'mBgDurationTv'", TextView.class);
    target.mBgVolumeTv = Utils.findRequiredViewAsType(source, R.id.bg_volume_tv, "field 'mBgVolumeTv'", TextView.class);
    // The volume and delay seekbars are only stored. Their change listeners, ranges and starting
    // progress are left to the activity.
    target.mBgSeekbar = Utils.findRequiredViewAsType(source, R.id.bg_seekbar, "field 'mBgSeekbar'", SeekBar.class);
    target.mBgDelaySeekbar = Utils.findRequiredViewAsType(source, R.id.bg_delay_seekbar, "field 'mBgDelaySeekbar'", SeekBar.class);
    target.mBgDelayTv = Utils.findRequiredViewAsType(source, R.id.bg_delay_tv, "field 'mBgDelayTv'", TextView.class);
    // mFtInfosRl is id ft_info, and mAnchorIv is ft_anchor_img, which is the Ft group's image, not
    // the Bg one.
    target.mFtInfosRl = Utils.findRequiredViewAsType(source, R.id.ft_info, "field 'mFtInfosRl'", RelativeLayout.class);
    target.mAnchorIv = Utils.findRequiredViewAsType(source, R.id.ft_anchor_img, "field 'mAnchorIv'", RoundImageView.class);
    target.mFtTitleTv = Utils.findRequiredViewAsType(source, R.id.ft_tv_title, "field 'mFtTitleTv'", TextView.class);
    target.mFtArtistTv = Utils.findRequiredViewAsType(source, R.id.ft_tv_artist, "field 'mFtArtistTv'", TextView.class);
    target.mFtDurationTv = Utils.findRequiredViewAsType(source, R.id.ft_tv_duration, "field 'mFtDurationTv'", TextView.class);
    target.mFtVolumeTv = Utils.findRequiredViewAsType(source, R.id.ft_volume_tv, "field 'mFtVolumeTv'", TextView.class);
    target.mFtSeekbar = Utils.findRequiredViewAsType(source, R.id.ft_seekbar, "field 'mFtSeekbar'", SeekBar.class);
    target.mFtDelaySeekbar = Utils.findRequiredViewAsType(source, R.id.ft_delay_seekbar, "field 'mFtDelaySeekbar'", SeekBar.class);
    target.mFtDelayTv = Utils.findRequiredViewAsType(source, R.id.ft_delay_tv, "field 'mFtDelayTv'", TextView.class);
    // add_ft_audio is both the field mAddFtAudioRl and a click source, so it is also kept in
    // viewAddFtAudio.
    view = Utils.findRequiredView(source, R.id.add_ft_audio, "field 'mAddFtAudioRl' and method 'onClick'");
    target.mAddFtAudioRl = Utils.castView(view, R.id.add_ft_audio, "field 'mAddFtAudioRl'", RelativeLayout.class);
    viewAddFtAudio = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // From here on the views are click sources only. All five go to the same onClick, which
    // receives the tapped view.
    view = Utils.findRequiredView(source, R.id.ft_change_audio, "method 'onClick'");
    viewFtChangeAudio = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_change_music_tv, "method 'onClick'");
    viewMChangeMusicTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onClick'");
    viewMBackIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_export_tv, "method 'onClick'");
    viewMExportTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_play_tv, "method 'onClick'");
    viewMPlayTv = view;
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
    AudioMusicActivity target = this.target;
    // Because target is nulled just below, a second unbind reaches this throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is cleared here. A field added there needs a matching
    // line here, or the old views stay referenced.
    target.mTitleTv = null;
    target.mRootLl = null;
    target.mAddMusicRl = null;
    target.mMusicRl = null;
    target.mBgMusicIv = null;
    target.mBgTitleTv = null;
    target.mBgArtistTv = null;
    target.mBgDurationTv = null;
    target.mBgVolumeTv = null;
    target.mBgSeekbar = null;
    target.mBgDelaySeekbar = null;
    target.mBgDelayTv = null;
    target.mFtInfosRl = null;
    target.mAnchorIv = null;
    target.mFtTitleTv = null;
    target.mFtArtistTv = null;
    target.mFtDurationTv = null;
    target.mFtVolumeTv = null;
    target.mFtSeekbar = null;
    target.mFtDelaySeekbar = null;
    target.mFtDelayTv = null;
    target.mAddFtAudioRl = null;

    // Detaching the listeners matters because each one captures target and would still call
    // onClick after unbind.
    viewFtChangeAudio.setOnClickListener(null);
    viewFtChangeAudio = null;
    viewMAddMusicRl.setOnClickListener(null);
    viewMAddMusicRl = null;
    viewMChangeMusicTv.setOnClickListener(null);
    viewMChangeMusicTv = null;
    viewMBackIv.setOnClickListener(null);
    viewMBackIv = null;
    viewMExportTv.setOnClickListener(null);
    viewMExportTv = null;
    viewMPlayTv.setOnClickListener(null);
    viewMPlayTv = null;
    viewAddFtAudio.setOnClickListener(null);
    viewAddFtAudio = null;
  }
}
