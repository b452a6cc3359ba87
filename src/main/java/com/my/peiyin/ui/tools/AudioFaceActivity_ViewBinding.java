/*
 * Binds the views of an AudioFaceActivity layout to the activity's fields with Butter Knife, and
 * sends clicks on twelve views to the activity's single OnClick method. The constructor looks up
 * each required view by id and checks its type. It assigns the view to a field on the target. For
 * clickable views, it also keeps the view in a private field here and attaches a debouncing
 * listener. unbind undoes all of this once: it drops the target, nulls the target's view fields
 * and detaches every listener. A second call throws.
 */
package com.my.peiyin.ui.tools;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.peiyin.R;
import com.my.widget.GradientView;

public class AudioFaceActivity_ViewBinding implements Unbinder {
  /**
   * Kept so that unbind can clear the activity's fields; null means the bindings are already
   * cleared.
   */
  private AudioFaceActivity target;

  /**
   * Each view* field holds a clicked view so that unbind can remove its listener. The back, change
   * and save views are held only here, because the activity gets no field for them.
   */
  private View viewChoiceLl;

  private View viewRemoveTv;

  private View viewSequTv;

  private View viewColorTv;

  private View viewPreviewTv;

  private View viewRightColorTv;

  private View viewRightUseTv;

  private View viewLeftColorTv;

  private View viewLeftUseTv;

  private View viewBackIv;

  private View viewChangeTv;

  private View viewSaveTv;

  @UiThread
  public AudioFaceActivity_ViewBinding(AudioFaceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AudioFaceActivity_ViewBinding(final AudioFaceActivity target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the listener. castView then checks that the found view
    // is a LinearLayout before it is assigned.
    view = Utils.findRequiredView(source, R.id.m_choice_ll, "field 'mChoiceLl' and method 'OnClick'");
    target.mChoiceLl = Utils.castView(view, R.id.m_choice_ll, "field 'mChoiceLl'", LinearLayout.class);
    viewChoiceLl = view;
    // Every listener calls the same target.OnClick, so OnClick has to tell the views apart, for
    // example by v.getId(). The debounce flag is shared by all DebouncingOnClickListener
    // instances, so a quick double tap, even across two of these views, fires only one click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    // Views without a click handler use findRequiredViewAsType, which looks up and casts in one
    // step. No reference to them is kept here.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.mSetLl = Utils.findRequiredViewAsType(source, R.id.m_set_ll, "field 'mSetLl'", LinearLayout.class);
    target.mPicIv = Utils.findRequiredViewAsType(source, R.id.m_pic_iv, "field 'mPicIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.m_remove_tv, "field 'mRemoveTv' and method 'OnClick'");
    // castView accepts a GradientView or a subclass of it, and throws if the layout declares some
    // other view type under this id.
    target.mRemoveTv = Utils.castView(view, R.id.m_remove_tv, "field 'mRemoveTv'", GradientView.class);
    viewRemoveTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_sequ_tv, "field 'mSequTv' and method 'OnClick'");
    target.mSequTv = Utils.castView(view, R.id.m_sequ_tv, "field 'mSequTv'", GradientView.class);
    viewSequTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_color_tv, "field 'mColorTv' and method 'OnClick'");
    target.mColorTv = Utils.castView(view, R.id.m_color_tv, "field 'mColorTv'", GradientView.class);
    viewColorTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_preview_tv, "field 'mPreviewTv' and method 'OnClick'");
    target.mPreviewTv = Utils.castView(view, R.id.m_preview_tv, "field 'mPreviewTv'", GradientView.class);
    viewPreviewTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    // The text fields are bound for reading only and get no listener.
    target.mRightEt = Utils.findRequiredViewAsType(source, R.id.m_right_et, "field 'mRightEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.m_right_color_tv, "field 'mRightColorTv' and method 'OnClick'");
    target.mRightColorTv = Utils.castView(view, R.id.m_right_color_tv, "field 'mRightColorTv'", GradientView.class);
    viewRightColorTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_right_use_tv, "field 'mRightUseTv' and method 'OnClick'");
    target.mRightUseTv = Utils.castView(view, R.id.m_right_use_tv, "field 'mRightUseTv'", GradientView.class);
    viewRightUseTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    target.mLeftEt = Utils.findRequiredViewAsType(source, R.id.m_left_et, "field 'mLeftEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.m_left_color_tv, "field 'mLeftColorTv' and method 'OnClick'");
    target.mLeftColorTv = Utils.castView(view, R.id.m_left_color_tv, "field 'mLeftColorTv'", GradientView.class);
    viewLeftColorTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_left_use_tv, "field 'mLeftUseTv' and method 'OnClick'");
    target.mLeftUseTv = Utils.castView(view, R.id.m_left_use_tv, "field 'mLeftUseTv'", GradientView.class);
    viewLeftUseTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    // The description names only the method, because no field on the activity receives this view;
    // it is bound for its click alone.
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'OnClick'");
    viewBackIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_change_tv, "method 'OnClick'");
    viewChangeTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_save_tv, "method 'OnClick'");
    viewSaveTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is cleared before anything else, so a repeated unbind hits the null check and throws
    // instead of running twice.
    AudioFaceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the activity must not use these fields; doing so would raise a
    // NullPointerException.
    target.mChoiceLl = null;
    target.mTitleTv = null;
    target.mSetLl = null;
    target.mPicIv = null;
    target.mRemoveTv = null;
    target.mSequTv = null;
    target.mColorTv = null;
    target.mPreviewTv = null;
    target.mRightEt = null;
    target.mRightColorTv = null;
    target.mRightUseTv = null;
    target.mLeftEt = null;
    target.mLeftColorTv = null;
    target.mLeftUseTv = null;

    // Each anonymous listener captured target. While it stays attached, the view keeps the
    // activity reachable, and a late click would call OnClick on an unbound activity. These view
    // fields are non-null here because the constructor sets all twelve or throws.
    viewChoiceLl.setOnClickListener(null);
    viewChoiceLl = null;
    viewRemoveTv.setOnClickListener(null);
    viewRemoveTv = null;
    viewSequTv.setOnClickListener(null);
    viewSequTv = null;
    viewColorTv.setOnClickListener(null);
    viewColorTv = null;
    viewPreviewTv.setOnClickListener(null);
    viewPreviewTv = null;
    viewRightColorTv.setOnClickListener(null);
    viewRightColorTv = null;
    viewRightUseTv.setOnClickListener(null);
    viewRightUseTv = null;
    viewLeftColorTv.setOnClickListener(null);
    viewLeftColorTv = null;
    viewLeftUseTv.setOnClickListener(null);
    viewLeftUseTv = null;
    viewBackIv.setOnClickListener(null);
    viewBackIv = null;
    viewChangeTv.setOnClickListener(null);
    viewChangeTv = null;
    viewSaveTv.setOnClickListener(null);
    viewSaveTv = null;
  }
}
