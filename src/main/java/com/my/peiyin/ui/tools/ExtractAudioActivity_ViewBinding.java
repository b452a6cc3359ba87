/*
 * Binds an ExtractAudioActivity's views and clicks for ButterKnife. The constructor looks up each
 * view in the source view and stores seven of them in the activity's fields. It routes clicks on
 * five views to the activity's single onClick. Those five clicked views are also kept in this
 * object so unbind can detach their listeners. unbind must run once, after the constructor, and a
 * second call fails.
 */
package com.my.peiyin.ui.tools;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

import com.my.peiyin.R;

public class ExtractAudioActivity_ViewBinding implements Unbinder {
  private ExtractAudioActivity target;

  private View viewAddLl;

  private View viewChoiceLl;

  private View viewBackIv;

  private View viewClearTxtLl;

  private View viewSureTv;

  @UiThread
  public ExtractAudioActivity_ViewBinding(ExtractAudioActivity target) {
    // With only the activity given, views are looked up in its window's decor view, so the
    // activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ExtractAudioActivity_ViewBinding(final ExtractAudioActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.mResultEt = Utils.findRequiredViewAsType(source, R.id.m_result_et, "field 'mResultEt'", EditText.class);
    // The add and choice rows are both stored in a field and wired to onClick. Each is looked up
    // once as a plain View and then cast, so the field and the listener share the same instance.
    view = Utils.findRequiredView(source, R.id.m_add_ll, "field 'mAddLl' and method 'onClick'");
    target.mAddLl = Utils.castView(view, R.id.m_add_ll, "field 'mAddLl'", LinearLayout.class);
    viewAddLl = view;
    // DebouncingOnClickListener drops a click that arrives right after another one, so a quick
    // double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_choice_ll, "field 'mChoiceLl' and method 'onClick'");
    target.mChoiceLl = Utils.castView(view, R.id.m_choice_ll, "field 'mChoiceLl'", LinearLayout.class);
    viewChoiceLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.m_name_tv, "field 'mNameTv'", TextView.class);
    target.mTimeTv = Utils.findRequiredViewAsType(source, R.id.m_time_tv, "field 'mTimeTv'", TextView.class);
    target.mTipTv = Utils.findRequiredViewAsType(source, R.id.m_tip_tv, "field 'mTipTv'", TextView.class);
    // The back, clear-text and confirm views get only a listener and no activity field. They are
    // remembered only in this binding, for unbind.
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onClick'");
    viewBackIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_clear_txt_ll, "method 'onClick'");
    viewClearTxtLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_sure_tv, "method 'onClick'");
    viewSureTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ExtractAudioActivity target = this.target;
    // A null target means unbind already ran. The check stops a second call from reaching views
    // whose references were already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mResultEt = null;
    target.mAddLl = null;
    target.mChoiceLl = null;
    target.mNameTv = null;
    target.mTimeTv = null;
    target.mTipTv = null;

    // Listeners are removed before the references are dropped, so the views stop holding anonymous
    // listeners that point back at the activity.
    viewAddLl.setOnClickListener(null);
    viewAddLl = null;
    viewChoiceLl.setOnClickListener(null);
    viewChoiceLl = null;
    viewBackIv.setOnClickListener(null);
    viewBackIv = null;
    viewClearTxtLl.setOnClickListener(null);
    viewClearTxtLl = null;
    viewSureTv.setOnClickListener(null);
    viewSureTv = null;
  }
}
