/*
 * Registers an account by phone number with a code check done on the device. Tapping the code
 * button validates the phone and asks SmsCodeApi to send a code. The code the server returns is
 * stored together with the phone it was sent to, and the button is locked for a 60-second
 * countdown. Confirm checks the phone, a non-empty code and agreement to the terms, then compares
 * the typed code and current phone with the stored pair. Only then does it call UserRegister and,
 * on success, log in through LoginManager, whose callback decides whether the screen closes.
 */
package com.my.peiyin.ui.usercenter;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.peiyin.R;
import com.my.peiyin.audio.storage.AgreementConfig;
import com.my.peiyin.audio.storage.AppUtils;
import com.my.peiyin.bl.bizinterface.SmsCodeApi;
import com.my.peiyin.bl.bizinterface.UserRegister;
import com.my.peiyin.logic.login.LoginManager;
import com.my.peiyin.network.callback.CallbackHelper;
import com.my.peiyin.network.callback.CallbackUtils;
import com.my.peiyin.network.callback.ResultCallback;
import com.my.peiyin.network.callback.StateListener;
import com.my.peiyin.ui.main.BaseActivity;
import com.my.utils.strings.StringUtil;

import app.utils.common.ToastUtil;

/**
 * 手机号注册。验证码由服务器发回并在本机比对（同 OtherLoginActivity），通过后以手机号注册
 * （UserRegister），注册成功后用该手机号登录。
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener, LoginManager.LoginCallback {
    private static final int COUNTDOWN_SECONDS = 60;

    EditText mPhoneEt;
    EditText mCodeEt;
    TextView mCodeTv;
    ImageView mChoiceIv;
    String phone;
    /**
     * serverCode and codePhone are null until a send succeeds, so confirming before that always
     * fails the code check in register.
     */
    String serverCode;
    String codePhone;
    boolean agreed = false;
    int countdown;

    /**
     * Runs once a second while the countdown is on. Starting from 60, the label reads 59s after
     * the first tick; after the sixtieth tick the button is clickable again and back in the theme
     * colour.
     */
    private final Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            countdown--;
            if (countdown > 0) {
                mCodeTv.setText("获取验证码(" + countdown + "s)");
                mCodeTv.postDelayed(this, 1000);
            } else {
                mCodeTv.setClickable(true);
                mCodeTv.setText("获取验证码");
                mCodeTv.setTextColor(getResources().getColor(R.color.theme_color));
            }
        }
    };

    @Override
    protected int setLayout() {
        return R.layout.activity_register;
    }

    @Override
    protected void initView() {
        hideStatusBar(findViewById(R.id.m_root_ll));
        ((TextView) findViewById(R.id.m_title_tv)).setText("注册");
        mPhoneEt = findViewById(R.id.m_phone_et);
        mCodeEt = findViewById(R.id.m_code_et);
        mCodeTv = findViewById(R.id.m_code_tv);
        mChoiceIv = findViewById(R.id.m_choice_iv);
        findViewById(R.id.m_back_iv).setOnClickListener(this);
        findViewById(R.id.m_confirm_btn).setOnClickListener(this);
        findViewById(R.id.user_statement).setOnClickListener(this);
        findViewById(R.id.privacy).setOnClickListener(this);
        mCodeTv.setOnClickListener(this);
        mChoiceIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_choice_iv:
                // The tick box toggles agreement here, and the agreement dialog below can also set
                // it.
                agreed = !agreed;
                mChoiceIv.setImageResource(agreed ? R.mipmap.icon_choice_pay : R.mipmap.icon_unchoice);
                break;
            case R.id.m_code_tv:
                phone = mPhoneEt.getText().toString();
                if (checkPhone()) {
                    requestSmsCode();
                }
                break;
            case R.id.m_confirm_btn:
                phone = mPhoneEt.getText().toString();
                // Each tap rereads the phone field, so the stored phone matches the current input
                // before both the check and the comparison in register.
                if (!checkPhone()) {
                    return;
                }
                if (StringUtil.isEmpty(mCodeEt.getText().toString())) {
                    ToastUtil.show(this, "请输入验证码!");
                    return;
                }
                if (!agreed) {
                    // Without agreement, the dialog is shown and this tap ends. Registration
                    // continues only through onReset, which ticks the box first, so a later
                    // confirm skips the dialog.
                    AppUtils.showAgreementDialog(this, new StateListener() {
                        @Override
                        public void onStateChanged(boolean isAgreed) {
                            CallbackUtils.notifyStateChanged(this, isAgreed);
                        }

                        @Override
                        public void onReset() {
                            agreed = true;
                            mChoiceIv.setImageResource(R.mipmap.icon_choice_pay);
                            register();
                        }
                    });
                    return;
                }
                register();
                break;
            case R.id.user_statement:
                HelpActivity.start(this, "用户服务条款", AgreementConfig.getUserAgreementUrl());
                break;
            case R.id.privacy:
                HelpActivity.start(this, getString(R.string.app_name) + "隐私政策", AgreementConfig.getPrivacyUrl());
                break;
        }
    }

    /**
     * Validates the phone field value rather than the input box, so callers must set phone first.
     * Each failure shows its own toast.
     */
    private boolean checkPhone() {
        if (StringUtil.isEmpty(phone)) {
            ToastUtil.show(this, "请输入手机号!");
            return false;
        }
        if (!AppUtils.isPhoneNumber(phone)) {
            ToastUtil.show(this, "手机号格式不正确!");
            return false;
        }
        return true;
    }

    private void requestSmsCode() {
        // The phone is captured now, so a reply that arrives after the user edits the field is
        // still paired with the number the code went to.
        final String sentPhone = phone;
        new SmsCodeApi(this).sendCode(new ResultCallback() {
            @Override
            public void onSuccess(final String code) {
                // The result may arrive off the main thread, so the fields and views are updated
                // inside runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        serverCode = code;
                        codePhone = sentPhone;
                        ToastUtil.show(RegisterActivity.this, "验证码已发送!");
                        countdown = COUNTDOWN_SECONDS;
                        mCodeTv.setClickable(false);
                        mCodeTv.setText("获取验证码(" + countdown + "s)");
                        mCodeTv.setTextColor(getResources().getColor(R.color.third_txt));
                        mCodeTv.postDelayed(countdownRunnable, 1000);
                    }
                });
            }

            @Override
            public void onFailed(final String error) {
                showToast(error);
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                CallbackHelper.notifyFailed(this, errorCode, errorMsg);
            }
        }, phone);
    }

    private void register() {
        // The code the server sent for this phone must match what the user typed.
        if (!mCodeEt.getText().toString().equals(serverCode) || !phone.equals(codePhone)) {
            ToastUtil.show(this, "验证码不正确!");
            return;
        }
        // The progress dialog stays up across registration and the follow-up login. It is
        // dismissed by the register failure path or by the LoginCallback methods below.
        showDialog("注册中...");
        // Registers with auth type "SMS", the value UserInfoActivity shows as a phone login.
        new UserRegister(this).register(new UserRegister.RegisterCallback() {
            @Override
            public void onSuccess(String descinfo) {
                showToast(descinfo);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Login runs on the main thread with this activity as its LoginCallback,
                        // so onSuccess or onFailed below ends the flow.
                        LoginManager.getInstance(RegisterActivity.this).loginWithPhone(phone, RegisterActivity.this);
                    }
                });
            }

            @Override
            public void onFailed(String errorMsg) {
                dismissDialog();
                showToast(errorMsg);
            }
        }, phone, "SMS");
    }

    @Override
    public void onSuccess() {
        dismissDialog();
        finish();
    }

    @Override
    public void onFailed(String reason) {
        dismissDialog();
        showToast(reason);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a running countdown, so it does not keep touching mCodeTv after the screen is
        // gone.
        mCodeTv.removeCallbacks(countdownRunnable);
    }
}
