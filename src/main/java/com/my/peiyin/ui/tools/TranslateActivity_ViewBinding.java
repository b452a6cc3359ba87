/*
 * Binds the translate screen's views from a layout onto a TranslateActivity and wires their clicks
 * back to it. The constructor looks up each required view by id, stores it in the activity's
 * fields and attaches listeners. Five clickable views route to OnClick, and the list routes to
 * OnItemClick. unbind must be called at most once: it clears the activity's fields and detaches
 * every listener the constructor added.
 */
package com.my.peiyin.ui.tools;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

import com.my.peiyin.R;
import com.my.widget.circleprogress.CircleProgress;

public class TranslateActivity_ViewBinding implements Unbinder {
  private TranslateActivity target;

  /**
   * These six views are kept only so that unbind can remove the listeners attached to them.
   */
  private View rightTvView;

  private View translateLvView;

  private View recordIvView;

  private View delTvView;

  private View copyTvView;

  private View backIvView;

  @UiThread
  public TranslateActivity_ViewBinding(TranslateActivity target) {
    // Uses the window's decor view as the root, so any view in the activity's layout can be found
    // by id.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TranslateActivity_ViewBinding(final TranslateActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an exception that carries the quoted description if the id is missing
    // or the view has the wrong type, so a layout change surfaces here rather than as a later
    // null.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.m_right_tv, "field 'mRightTv' and method 'OnClick'");
    target.mRightTv = Utils.castView(view, R.id.m_right_tv, "field 'mRightTv'", TextView.class);
    rightTvView = view;
    // The debouncing listener drops a repeat click arriving before the previous one finishes, so
    // OnClick is not run twice for a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    target.fromSpinner = Utils.findRequiredViewAsType(source, R.id.m_from_spinner, "field 'fromSpinner'", Spinner.class);
    target.toSpinner = Utils.findRequiredViewAsType(source, R.id.m_to_spinner, "field 'toSpinner'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.m_translate_lv, "field 'mTranslateLv' and method 'OnItemClick'");
    target.mTranslateLv = Utils.castView(view, R.id.m_translate_lv, "field 'mTranslateLv'", ListView.class);
    translateLvView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // For example, tapping the third row passes 2 to OnItemClick.
        target.OnItemClick(p2);
      }
    });
    target.mEmptyLl = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'mEmptyLl'", LinearLayout.class);
    target.circleProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'circleProgress'", CircleProgress.class);
    view = Utils.findRequiredView(source, R.id.m_record_iv, "field 'mRecordIv' and method 'OnClick'");
    target.mRecordIv = Utils.castView(view, R.id.m_record_iv, "field 'mRecordIv'", ImageView.class);
    recordIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.mRecordLl = Utils.findRequiredViewAsType(source, R.id.m_record_ll, "field 'mRecordLl'", RelativeLayout.class);
    target.mEditLl = Utils.findRequiredViewAsType(source, R.id.m_edit_ll, "field 'mEditLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.m_del_tv, "field 'mDelTv' and method 'OnClick'");
    target.mDelTv = Utils.castView(view, R.id.m_del_tv, "field 'mDelTv'", TextView.class);
    delTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_copy_tv, "field 'mCopyTv' and method 'OnClick'");
    target.mCopyTv = Utils.castView(view, R.id.m_copy_tv, "field 'mCopyTv'", TextView.class);
    copyTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.mRecognitionLl = Utils.findRequiredViewAsType(source, R.id.m_recognition_ll, "field 'mRecognitionLl'", LinearLayout.class);
    target.mRecognitionTv = Utils.findRequiredViewAsType(source, R.id.m_recognition_tv, "field 'mRecognitionTv'", TextView.class);
    // The back icon gets no field on the activity; it is looked up only to attach its click
    // listener.
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'OnClick'");
    backIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TranslateActivity target = this.target;
    // Calling unbind a second time finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference first means this binding no longer keeps the activity alive, even if
    // a later step fails.
    this.target = null;

    target.mTitleTv = null;
    target.mRightTv = null;
    target.mRootLl = null;
    target.fromSpinner = null;
    target.toSpinner = null;
    target.mTranslateLv = null;
    target.mEmptyLl = null;
    target.circleProgress = null;
    target.mRecordIv = null;
    target.mRecordLl = null;
    target.mEditLl = null;
    target.mDelTv = null;
    target.mCopyTv = null;
    target.mRecognitionLl = null;
    target.mRecognitionTv = null;

    // Each listener captures the activity, so it is removed here; otherwise the views would keep a
    // reference to it after unbinding.
    rightTvView.setOnClickListener(null);
    rightTvView = null;
    ((AdapterView<?>) translateLvView).setOnItemClickListener(null);
    translateLvView = null;
    recordIvView.setOnClickListener(null);
    recordIvView = null;
    delTvView.setOnClickListener(null);
    delTvView = null;
    copyTvView.setOnClickListener(null);
    copyTvView = null;
    backIvView.setOnClickListener(null);
    backIvView = null;
  }
}
