/*
 * Connects an AudioConcatActivity to its layout. The constructor looks up four views by id and
 * stores them in the activity's fields, then puts a debounced click listener on five more views,
 * all of which call the activity's single onClick. Those five views are kept in this object only
 * so that unbind can detach their listeners. unbind may run once, and afterwards the activity's
 * bound fields are null.
 */
package com.my.peiyin.ui.tools;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

import com.my.peiyin.R;

public class AudioConcatActivity_ViewBinding implements Unbinder {
  private AudioConcatActivity target;

  private View backView;

  private View addAudioView;

  private View addDelayView;

  private View playView;

  private View exportView;

  /**
   * Uses the window's decor view as the root, so the activity's content view must be set before
   * this runs, or the lookups below fail.
   */
  @UiThread
  public AudioConcatActivity_ViewBinding(AudioConcatActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AudioConcatActivity_ViewBinding(final AudioConcatActivity target, View source) {
    this.target = target;

    View view;
    // Fails if the id is absent from source or its view is not of the given class; the string
    // names the field in that failure.
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.mMergeLv = Utils.findRequiredViewAsType(source, R.id.m_merge_lv, "field 'mMergeLv'", ListView.class);
    target.mEmptyTv = Utils.findRequiredViewAsType(source, R.id.m_empty_tv, "field 'mEmptyTv'", TextView.class);
    // All five click targets share one handler, so the activity's onClick must tell them apart by
    // view id.
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onClick'");
    backView = view;
    // Filters rapid repeat taps, so a quick double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_add_audio_ll, "method 'onClick'");
    addAudioView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_add_delay_ll, "method 'onClick'");
    addDelayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_play_tv, "method 'onClick'");
    playView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_export_tv, "method 'onClick'");
    exportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  /**
   * Fields are cleared so the activity no longer refers to its views after teardown.
   */
  @Override
  @CallSuper
  public void unbind() {
    AudioConcatActivity target = this.target;
    // Clearing target first makes any second call throw here, before it reaches the view fields,
    // which are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootLl = null;
    target.mTitleTv = null;
    target.mMergeLv = null;
    target.mEmptyTv = null;

    // Detaching each listener drops the anonymous listener, which refers to the activity, from a
    // view that may outlive it.
    backView.setOnClickListener(null);
    backView = null;
    addAudioView.setOnClickListener(null);
    addAudioView = null;
    addDelayView.setOnClickListener(null);
    addDelayView = null;
    playView.setOnClickListener(null);
    playView = null;
    exportView.setOnClickListener(null);
    exportView = null;
  }
}
