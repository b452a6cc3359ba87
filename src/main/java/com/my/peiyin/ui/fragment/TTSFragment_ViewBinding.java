/*
 * Connects TTSFragment's view fields and clicks to the inflated fragment layout, then takes them
 * apart again. The single constructor takes the fragment's root view as source. It fills sixteen
 * fields on the fragment and routes thirteen clicks to onViewClicked(View). unbind() must run
 * once, after which no view is held by either object. The fragment should call it when its view is
 * destroyed, because the listeners keep a reference to the fragment for as long as the views
 * exist.
 */
package com.my.peiyin.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.my.peiyin.R;
import com.my.widget.DelayTimeView;
import com.my.widget.GradientView;


public class TTSFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind(); a null value marks the binding as already released.
   */
  private TTSFragment target;

  /**
   * These click views are kept here only so unbind() can remove their listeners. Most of them have
   * no matching field on the fragment.
   */
  private View viewMPlayTv;

  private View viewMTxtLl;

  private View viewMCheckTv;

  private View viewMInsertTv;

  private View viewMMusicLl;

  private View viewTtsAnchorIcon;

  private View viewMComposeTv;

  private View viewMSpeedLl;

  private View viewMTryTv;

  private View viewMDeleteTv;

  private View viewMSingleTv;

  private View viewMPolyphonicTv;

  private View viewCopyExtractionTv;

  /**
   * Every id below must be present in source. A missing id or a view of the wrong class throws
   * right away, so the layout and the fragment fields have to change together.
   */
  @UiThread
  public TTSFragment_ViewBinding(final TTSFragment target, View source) {
    this.target = target;

    View view;
    // ButterKnife uses the description string only in the error message when the view is missing.
    view = Utils.findRequiredView(source, R.id.tts_anchor_icon, "field 'mAnchorImg' and method 'onViewClicked'");
    // castView checks that the view is an ImageView. A view that fails the check throws instead of
    // being assigned.
    target.mAnchorImg = Utils.castView(view, R.id.tts_anchor_icon, "field 'mAnchorImg'", ImageView.class);
    viewTtsAnchorIcon = view;
    // DebouncingOnClickListener filters out rapid repeated taps, so one double tap does not call
    // onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The anonymous class captures the constructor's target parameter, not this.target.
        // Nulling the field in unbind() therefore does not release it; only removing the listener
        // does.
        target.onViewClicked(p0);
      }
    });
    // findRequiredViewAsType looks the view up and checks its class in one step; it is used for
    // views that get no listener here.
    target.mAnchorNameTv = Utils.findRequiredViewAsType(source, R.id.anchor_name, "field 'mAnchorNameTv'", TextView.class);
    target.mTagTv = Utils.findRequiredViewAsType(source, R.id.m_tag_tv, "field 'mTagTv'", GradientView.class);
    target.mInputEt = Utils.findRequiredViewAsType(source, R.id.m_input_et, "field 'mInputEt'", EditText.class);
    target.mProgressTv = Utils.findRequiredViewAsType(source, R.id.m_progress_tv, "field 'mProgressTv'", TextView.class);
    target.mSizeTv = Utils.findRequiredViewAsType(source, R.id.m_size_tv, "field 'mSizeTv'", TextView.class);
    target.mTxtTv = Utils.findRequiredViewAsType(source, R.id.m_txt_tv, "field 'mTxtTv'", TextView.class);
    target.mSpeedTv = Utils.findRequiredViewAsType(source, R.id.m_speed_tv, "field 'mSpeedTv'", TextView.class);
    target.mMusicNameTv = Utils.findRequiredViewAsType(source, R.id.m_music_name_tv, "field 'mMusicNameTv'", TextView.class);
    // mPlayTv, like mAnchorImg and mSpeedLl, is both a fragment field and a click source.
    view = Utils.findRequiredView(source, R.id.m_play_tv, "field 'mPlayTv' and method 'onViewClicked'");
    target.mPlayTv = Utils.castView(view, R.id.m_play_tv, "field 'mPlayTv'", TextView.class);
    viewMPlayTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mRoot = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'mRoot'", LinearLayout.class);
    target.delayLayout = Utils.findRequiredViewAsType(source, R.id.delay_layout, "field 'delayLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.m_speed_ll, "field 'mSpeedLl' and method 'onViewClicked'");
    target.mSpeedLl = Utils.castView(view, R.id.m_speed_ll, "field 'mSpeedLl'", LinearLayout.class);
    viewMSpeedLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mDelayPanel = Utils.findRequiredViewAsType(source, R.id.delay_panel, "field 'mDelayPanel'", LinearLayout.class);
    target.mTTSPanel = Utils.findRequiredViewAsType(source, R.id.tts_panel, "field 'mTTSPanel'", LinearLayout.class);
    // The view with id pause is bound as delayView, a DelayTimeView.
    target.delayView = Utils.findRequiredViewAsType(source, R.id.pause, "field 'delayView'", DelayTimeView.class);
    // Click-only views: the fragment gets no field for them, only the onViewClicked calls.
    view = Utils.findRequiredView(source, R.id.m_txt_ll, "method 'onViewClicked'");
    viewMTxtLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_check_tv, "method 'onViewClicked'");
    viewMCheckTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_insert_tv, "method 'onViewClicked'");
    viewMInsertTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_music_ll, "method 'onViewClicked'");
    viewMMusicLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_compose_tv, "method 'onViewClicked'");
    viewMComposeTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_try_tv, "method 'onViewClicked'");
    viewMTryTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_delete_tv, "method 'onViewClicked'");
    viewMDeleteTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_single_tv, "method 'onViewClicked'");
    viewMSingleTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_polyphonic_tv, "method 'onViewClicked'");
    viewMPolyphonicTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.copy_extraction_tv, "method 'onViewClicked'");
    viewCopyExtractionTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Must be called exactly once; a second call throws, because the first one cleared target.
   */
  @Override
  @CallSuper
  public void unbind() {
    TTSFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that a repeated call fails fast.
    this.target = null;

    // Resets all sixteen fields set in the constructor; the fragment must not use them after this.
    target.mAnchorImg = null;
    target.mAnchorNameTv = null;
    target.mTagTv = null;
    target.mInputEt = null;
    target.mProgressTv = null;
    target.mSizeTv = null;
    target.mTxtTv = null;
    target.mSpeedTv = null;
    target.mMusicNameTv = null;
    target.mPlayTv = null;
    target.mRoot = null;
    target.delayLayout = null;
    target.mSpeedLl = null;
    target.mDelayPanel = null;
    target.mTTSPanel = null;
    target.delayView = null;

    // Removing each listener drops the listener's captured reference to the fragment; nulling the
    // field then lets the view go.
    viewMPlayTv.setOnClickListener(null);
    viewMPlayTv = null;
    viewMTxtLl.setOnClickListener(null);
    viewMTxtLl = null;
    viewMCheckTv.setOnClickListener(null);
    viewMCheckTv = null;
    viewMInsertTv.setOnClickListener(null);
    viewMInsertTv = null;
    viewMMusicLl.setOnClickListener(null);
    viewMMusicLl = null;
    viewTtsAnchorIcon.setOnClickListener(null);
    viewTtsAnchorIcon = null;
    viewMComposeTv.setOnClickListener(null);
    viewMComposeTv = null;
    viewMSpeedLl.setOnClickListener(null);
    viewMSpeedLl = null;
    viewMTryTv.setOnClickListener(null);
    viewMTryTv = null;
    viewMDeleteTv.setOnClickListener(null);
    viewMDeleteTv = null;
    viewMSingleTv.setOnClickListener(null);
    viewMSingleTv = null;
    viewMPolyphonicTv.setOnClickListener(null);
    viewMPolyphonicTv = null;
    viewCopyExtractionTv.setOnClickListener(null);
    viewCopyExtractionTv = null;
  }
}
