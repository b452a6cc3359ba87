/*
 * Binding for AudioExtractActivity. It fills eleven view fields, including the VideoView, the
 * WaveCutView and the seek bar, and sends four clicks to onClick(View): play, add media, back and
 * export. The constructor fails at once on a missing id or a wrong view class. unbind() clears the
 * fields and detaches the listeners, and it may run only once.
 */
package com.my.peiyin.ui.tools;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.my.peiyin.R;
import com.my.widget.WaveCutView;


public class AudioExtractActivity_ViewBinding implements Unbinder {
  private AudioExtractActivity target;

  private View viewAddMedia;

  private View viewMBackIv;

  private View viewPlayImg;

  private View viewExport;

  @UiThread
  public AudioExtractActivity_ViewBinding(AudioExtractActivity target) {
    // The decor view is the search root, so this must run after the activity's content view is
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AudioExtractActivity_ViewBinding(final AudioExtractActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType combines the lookup and the class check; the description appears only
    // in the error it throws.
    target.videoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'videoView'", VideoView.class);
    target.mResultTv = Utils.findRequiredViewAsType(source, R.id.result_tv, "field 'mResultTv'", TextView.class);
    target.mCutView = Utils.findRequiredViewAsType(source, R.id.m_cut_view, "field 'mCutView'", WaveCutView.class);
    target.mCurrentTimeTv = Utils.findRequiredViewAsType(source, R.id.tv_position, "field 'mCurrentTimeTv'", TextView.class);
    target.mEndTimeTv = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'mEndTimeTv'", TextView.class);
    // mPlayImg is both a field and a click source, so the view is found once and then cast.
    view = Utils.findRequiredView(source, R.id.play_img, "field 'mPlayImg' and method 'onClick'");
    target.mPlayImg = Utils.castView(view, R.id.play_img, "field 'mPlayImg'", ImageView.class);
    viewPlayImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.seekbar, "field 'mSeekBar'", SeekBar.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.mPlayLl = Utils.findRequiredViewAsType(source, R.id.play_layout, "field 'mPlayLl'", LinearLayout.class);
    // The add_media view is a RelativeLayout; another view class under this id would throw in
    // castView.
    view = Utils.findRequiredView(source, R.id.add_media, "field 'mAddMediaRl' and method 'onClick'");
    target.mAddMediaRl = Utils.castView(view, R.id.add_media, "field 'mAddMediaRl'", RelativeLayout.class);
    viewAddMedia = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    // Back and export are click-only; their views live only in this class, for unbind().
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onClick'");
    viewMBackIv = view;
    // Debouncing drops rapid repeated taps, so for example export is not triggered twice by one
    // double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.export, "method 'onClick'");
    viewExport = view;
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
    AudioExtractActivity target = this.target;
    // Throws if bindings were already cleared; target is nulled first so that later calls fail.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity must not touch these views after unbind.
    target.videoView = null;
    target.mResultTv = null;
    target.mCutView = null;
    target.mCurrentTimeTv = null;
    target.mEndTimeTv = null;
    target.mPlayImg = null;
    target.mSeekBar = null;
    target.mTitleTv = null;
    target.mPlayLl = null;
    target.mAddMediaRl = null;
    target.mRootLl = null;

    // Each listener captured the activity, so it is removed before the view reference is dropped.
    viewAddMedia.setOnClickListener(null);
    viewAddMedia = null;
    viewMBackIv.setOnClickListener(null);
    viewMBackIv = null;
    viewPlayImg.setOnClickListener(null);
    viewPlayImg = null;
    viewExport.setOnClickListener(null);
    viewExport = null;
  }
}
