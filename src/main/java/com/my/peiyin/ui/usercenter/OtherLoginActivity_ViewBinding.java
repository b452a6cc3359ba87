/*
 * Connects OtherLoginActivity to its layout. The constructor finds each required view by id, casts
 * it to its field type and stores it on the activity, and it wires click listeners that all
 * forward to the activity's single onClick. The views that carry listeners are also kept in
 * private fields, so unbind can remove those listeners later. The binding must be built after the
 * activity's content view exists, and unbind may run only once; after it, the activity's view
 * fields are null.
 */
package com.my.peiyin.ui.usercenter;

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

/**
 * Fourteen view fields on the activity are assigned here and twelve views get listeners; six views
 * get both. The other six listener-only views (back, confirm, qq, wx, user_statement, privacy) are
 * not assigned to any activity field here.
 */
public class OtherLoginActivity_ViewBinding implements Unbinder {
  private OtherLoginActivity target;

  /**
   * Each private View below mirrors one wired listener, and unbind reads them. So every view given
   * a listener in the constructor needs a matching field and a matching line in unbind.
   */
  private View mBackIvView;

  private View mCodeTvView;

  private View mConfirmBtnView;

  private View mEmailTvView;

  private View mForgetTvView;

  private View mRightTvView;

  private View mSmsTvView;

  private View mChoiceIvView;

  private View qqView;

  private View wxView;

  private View userStatementView;

  private View privacyView;

  @UiThread
  public OtherLoginActivity_ViewBinding(OtherLoginActivity target) {
    // Searching from the window's decor view covers the whole activity layout, so this form works
    // only once setContentView has run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OtherLoginActivity_ViewBinding(final OtherLoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException if the id is absent from the layout, and the
    // description string names the field and method in that message. A layout missing any of these
    // ids therefore fails here rather than later on a null field.
    view = Utils.findRequiredView(source, R.id.m_choice_iv, "field 'mChoiceIv' and method 'onClick'");
    target.mChoiceIv = Utils.castView(view, R.id.m_choice_iv, "field 'mChoiceIv'", ImageView.class);
    mChoiceIvView = view;
    // DebouncingOnClickListener ignores a click that comes too soon after a previous one, so fast
    // double taps reach onClick once. The activity tells the views apart by p0's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Fields without a listener, such as this input, are only looked up and cast, and the lookup
    // throws if the view is not an EditText.
    target.mCodeEt = Utils.findRequiredViewAsType(source, R.id.m_code_et, "field 'mCodeEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.m_code_tv, "field 'mCodeTv' and method 'onClick'");
    target.mCodeTv = Utils.castView(view, R.id.m_code_tv, "field 'mCodeTv'", TextView.class);
    mCodeTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mEmailEt = Utils.findRequiredViewAsType(source, R.id.m_email_et, "field 'mEmailEt'", EditText.class);
    target.mEmailLl = Utils.findRequiredViewAsType(source, R.id.m_email_ll, "field 'mEmailLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.m_email_tv, "field 'mEmailTv' and method 'onClick'");
    target.mEmailTv = Utils.castView(view, R.id.m_email_tv, "field 'mEmailTv'", TextView.class);
    mEmailTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_forget_tv, "field 'mForgetTv' and method 'onClick'");
    target.mForgetTv = Utils.castView(view, R.id.m_forget_tv, "field 'mForgetTv'", TextView.class);
    mForgetTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mPhoneEt = Utils.findRequiredViewAsType(source, R.id.m_phone_et, "field 'mPhoneEt'", EditText.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.mPwdEt = Utils.findRequiredViewAsType(source, R.id.m_password_et, "field 'mPwdEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.m_right_tv, "field 'mRightTv' and method 'onClick'");
    target.mRightTv = Utils.castView(view, R.id.m_right_tv, "field 'mRightTv'", TextView.class);
    mRightTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mSmsLl = Utils.findRequiredViewAsType(source, R.id.m_sms_ll, "field 'mSmsLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.m_sms_tv, "field 'mSmsTv' and method 'onClick'");
    target.mSmsTv = Utils.castView(view, R.id.m_sms_tv, "field 'mSmsTv'", TextView.class);
    mSmsTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mInviteEt = Utils.findRequiredViewAsType(source, R.id.m_invite_et, "field 'mInviteEt'", EditText.class);
    // From here on only a listener is attached, so the activity sees these views solely through
    // the View passed to onClick.
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onClick'");
    mBackIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_confirm_btn, "method 'onClick'");
    mConfirmBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.qq, "method 'onClick'");
    qqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.wx, "method 'onClick'");
    wxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_statement, "method 'onClick'");
    userStatementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.privacy, "method 'onClick'");
    privacyView = view;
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
    OtherLoginActivity target = this.target;
    // Because target is nulled first, a second unbind hits this check and throws instead of
    // touching fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's view fields lets the views be collected along with the layout, so
    // the activity must not use them after unbind.
    target.mChoiceIv = null;
    target.mCodeEt = null;
    target.mCodeTv = null;
    target.mEmailEt = null;
    target.mEmailLl = null;
    target.mEmailTv = null;
    target.mForgetTv = null;
    target.mPhoneEt = null;
    target.mTitleTv = null;
    target.mPwdEt = null;
    target.mRightTv = null;
    target.mSmsLl = null;
    target.mSmsTv = null;
    target.mInviteEt = null;

    // Setting each listener to null breaks the link from the view back to the activity through the
    // forwarding listener.
    mBackIvView.setOnClickListener(null);
    mBackIvView = null;
    mCodeTvView.setOnClickListener(null);
    mCodeTvView = null;
    mConfirmBtnView.setOnClickListener(null);
    mConfirmBtnView = null;
    mEmailTvView.setOnClickListener(null);
    mEmailTvView = null;
    mForgetTvView.setOnClickListener(null);
    mForgetTvView = null;
    mRightTvView.setOnClickListener(null);
    mRightTvView = null;
    mSmsTvView.setOnClickListener(null);
    mSmsTvView = null;
    mChoiceIvView.setOnClickListener(null);
    mChoiceIvView = null;
    qqView.setOnClickListener(null);
    qqView = null;
    wxView.setOnClickListener(null);
    wxView = null;
    userStatementView.setOnClickListener(null);
    userStatementView = null;
    privacyView.setOnClickListener(null);
    privacyView = null;
  }
}
