/*
 * Attaches the views of an AudioFmodActivity layout to that activity's fields and routes their
 * events back to it. The constructor looks up each required view in the source view, casts it to
 * the field's type and stores it on the target. Views that get a listener are also kept in this
 * object's own fields so that unbind can detach them. Clicks on the add, play, export, back and
 * change views all reach target.onClick, while grid item taps reach target.OnItemClick with only
 * the position. unbind may run once after construction, and a second call throws
 * IllegalStateException.
 */
package com.my.peiyin.ui.tools;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

import com.my.peiyin.R;
import com.my.widget.RoundImageView;

public class AudioFmodActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind, and null afterwards is how unbind detects a repeated
   * call.
   */
  private AudioFmodActivity target;

  /**
   * Kept only so unbind can clear this view's listener, and the same holds for the other View
   * fields below.
   */
  private View addRlView;

  private View fmodGridView;

  private View playView;

  private View exportView;

  private View backView;

  private View changeView;

  @UiThread
  public AudioFmodActivity_ViewBinding(AudioFmodActivity target) {
    // Searches the whole window from its decor view, so the activity's content view must already
    // be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AudioFmodActivity_ViewBinding(final AudioFmodActivity target, View source) {
    this.target = target;

    View view;
    // If the id is absent or the view has another type, this throws, and the quoted text names the
    // field in the message.
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    // The lookup and the cast are separate steps because the untyped view is needed again for the
    // listener and for unbind.
    view = Utils.findRequiredView(source, R.id.m_add_rl, "field 'mAddRl' and method 'onClick'");
    target.mAddRl = Utils.castView(view, R.id.m_add_rl, "field 'mAddRl'", RelativeLayout.class);
    addRlView = view;
    // The debouncing listener drops quick repeat clicks, so a double tap on this view reaches
    // onClick once.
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
    view = Utils.findRequiredView(source, R.id.m_fmod_gv, "field 'mFmodGv' and method 'OnItemClick'");
    target.mFmodGv = Utils.castView(view, R.id.m_fmod_gv, "field 'mFmodGv'", GridView.class);
    fmodGridView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.OnItemClick(p2);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_play_tv, "field 'mPlayTv' and method 'onClick'");
    target.mPlayTv = Utils.castView(view, R.id.m_play_tv, "field 'mPlayTv'", TextView.class);
    playView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_export_tv, "field 'mExportTv' and method 'onClick'");
    target.mExportTv = Utils.castView(view, R.id.m_export_tv, "field 'mExportTv'", TextView.class);
    exportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Back and change have no target field and are bound only for their click handler.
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
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioFmodActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any later unbind call fail at the check above.
    this.target = null;

    // Nulling the fields stops the activity from holding views after unbinding.
    target.mRootLl = null;
    target.mTitleTv = null;
    target.mAddRl = null;
    target.mAnchorIv = null;
    target.mContentTv = null;
    target.mAnchorTv = null;
    target.mDurationTv = null;
    target.mMediaRl = null;
    target.mFmodGv = null;
    target.mPlayTv = null;
    target.mExportTv = null;

    // The anonymous listeners capture the target, so removing them stops the views from keeping
    // the activity reachable.
    addRlView.setOnClickListener(null);
    addRlView = null;
    ((AdapterView<?>) fmodGridView).setOnItemClickListener(null);
    fmodGridView = null;
    playView.setOnClickListener(null);
    playView = null;
    exportView.setOnClickListener(null);
    exportView = null;
    backView.setOnClickListener(null);
    backView = null;
    changeView.setOnClickListener(null);
    changeView = null;
  }
}
