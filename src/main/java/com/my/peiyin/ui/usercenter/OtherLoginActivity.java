/*
 * Runs a login screen with two form modes, SMS code for a phone number or email with password,
 * plus QQ and WEIXIN authorization through UMShareAPI. onClick checks the input and requires the
 * agreement checkbox before the confirm, QQ and WEIXIN actions. When it is unchecked, a dialog is
 * shown and its onReset callback resumes the action. The work then goes to SmsCodeApi,
 * EmailCodeRequest or LoginManager, and their callbacks become Messages on one handler, so toasts,
 * finish() and the resend countdown run on the thread that created the activity. LoginManager
 * reports through onSuccess/onFailed, and a phone login that carries an invite code binds it
 * before closing.
 */
package com.my.peiyin.ui.usercenter;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.hwangjr.rxbus.RxBus;
import com.my.peiyin.R;
import com.my.peiyin.bl.bizinterface.model.ParamInfo;
import com.my.peiyin.bl.bizinterface.EmailCodeRequest;
import com.my.peiyin.bl.bizinterface.SmsCodeApi;
import com.my.peiyin.bl.bizinterface.BillHistoryLoader;
import com.my.peiyin.bl.rxbus.BusEvent;
import com.my.peiyin.AccountManager;
import com.my.peiyin.network.callback.CallbackHelper;
import com.my.peiyin.network.callback.CallbackUtils;
import com.my.peiyin.network.callback.ResultCallback;
import com.my.peiyin.network.callback.StateListener;
import com.my.peiyin.logic.login.LoginManager;
import com.my.peiyin.audio.storage.AgreementConfig;
import com.my.peiyin.audio.storage.AppUtils;
import com.my.peiyin.ui.main.BaseActivity;
import com.my.utils.strings.StringUtil;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import app.utils.common.ToastUtil;

/**
 * LoginManager calls back onSuccess and onFailed here for phone and third-party login; the email
 * path uses its own EmailCodeRequest callback and does not reach these methods.
 */
public class OtherLoginActivity extends BaseActivity implements LoginManager.LoginCallback {
    @BindView(R.id.m_choice_iv)
    ImageView mChoiceIv;
    @BindView(R.id.m_code_et)
    EditText mCodeEt;
    @BindView(R.id.m_code_tv)
    TextView mCodeTv;
    @BindView(R.id.m_email_et)
    EditText mEmailEt;
    @BindView(R.id.m_email_ll)
    LinearLayout mEmailLl;
    @BindView(R.id.m_email_tv)
    TextView mEmailTv;
    @BindView(R.id.m_forget_tv)
    TextView mForgetTv;
    @BindView(R.id.m_phone_et)
    EditText mPhoneEt;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_password_et)
    EditText mPwdEt;
    @BindView(R.id.m_right_tv)
    TextView mRightTv;
    @BindView(R.id.m_sms_ll)
    LinearLayout mSmsLl;
    @BindView(R.id.m_sms_tv)
    TextView mSmsTv;
    @BindView(R.id.m_invite_et)
    EditText mInviteEt;
    /**
     * Form values are copied into these fields when a button is pressed, so agreement-dialog
     * callbacks and network callbacks read the values from that press.
     */
    String verifyCode;
    String password;
    String email;
    /**
     * Seconds left before the SMS button can be pressed again; it is reset to COUNTDOWN_TIMEOUT in
     * initView and whenever a countdown ends.
     */
    private int countdownSeconds;
    String inviteCode;
    String phone;
    /**
     * Code returned by the SMS request; confirm compares the typed code against it locally rather
     * than sending it for checking.
     */
    String serverCode;
    /**
     * Phone number the last code was sent to; requiring a match stops a code requested for one
     * number from logging in a different number.
     */
    String codePhone;
    UMShareAPI shareApi;
    /**
     * 1 selects the SMS form; any other value makes confirm take the email branch.
     */
    int loginMode = 1;
    boolean agreed = false;
    private final int COUNTDOWN_TIMEOUT = 60;
    public final int COUNTDOWN_INTERVAL_MS = 1000;
    public final int DELAY_MS = 2000;
    /**
     * Message codes for handler; it also handles the literal codes 1000 (email login succeeded)
     * and 2000 (phone login).
     */
    public final int MSG_FINISH = 0;
    public final int MSG_FINISH_WITH_TOAST = 1;
    public final int MSG_SMS_SENT = 2;
    public final int MSG_TOAST = 3;

    /**
     * Built without an explicit Looper, so it binds to the thread that constructs the activity;
     * network callbacks post here instead of touching views directly.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_FINISH:
                    finish();
                    break;
                // Shows the error text carried in msg.obj, then closes the screen; used when
                // LoginManager reports failure.
                case MSG_FINISH_WITH_TOAST: {
                    String message = (String) msg.obj;
                    Toast.makeText(OtherLoginActivity.this, message, Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
                case MSG_SMS_SENT:
                    ToastUtil.show(OtherLoginActivity.this, "验证码已发送!");
                    // Starts the resend countdown only after the server confirmed the send, so a
                    // failed request leaves the button clickable.
                    startCountdown();
                    break;
                case MSG_TOAST: {
                    String message = (String) msg.obj;
                    Toast.makeText(OtherLoginActivity.this, message, Toast.LENGTH_SHORT).show();
                }
                break;

                // Email login success: shows the server message, posts a "refresh" RxBus event
                // tagged "login" so other subscribers can update, then notifies AccountManager
                // before closing.
                case 1000: {
                    String message = (String) msg.obj;
                    ToastUtil.show(OtherLoginActivity.this, message);
                    RxBus.get().post("refresh", new BusEvent<String>("login"));
                    AccountManager.getInstance(OtherLoginActivity.this).post("", null);
                    finish();
                }
                break;

                case 2000:
                    loginWithPhone();
                    break;
            }
            // Returning false lets Handler.handleMessage run after this callback as well.
            return false;
        }
    });

    @OnClick({R.id.m_back_iv, R.id.m_code_tv, R.id.m_confirm_btn, R.id.m_email_tv, R.id.m_forget_tv,
            R.id.m_right_tv, R.id.m_sms_tv, R.id.m_choice_iv, R.id.qq, R.id.wx,
            R.id.user_statement, R.id.privacy})
    public void onClick(View view) {
        // One Intent is built per click and only used by the forget-password and register cases.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            // Toggles the agreement flag and swaps the checkbox icon to match it.
            case R.id.m_choice_iv:
                if (agreed) {
                    agreed = false;
                    mChoiceIv.setImageResource(R.mipmap.icon_unchoice);
                } else {
                    agreed = true;
                    mChoiceIv.setImageResource(R.mipmap.icon_choice_pay);
                }
                break;
            // Requests an SMS code only after the number is non-empty and passes
            // AppUtils.isPhoneNumber; each failure shows a toast and stops.
            case R.id.m_code_tv: {
                phone = mPhoneEt.getText().toString();
                if (StringUtil.isEmpty(phone)) {
                    ToastUtil.show(OtherLoginActivity.this, "请输入手机号!");
                    return;
                }

                if (!AppUtils.isPhoneNumber(phone)) {
                    ToastUtil.show(OtherLoginActivity.this, "手机号格式不正确!");
                    return;
                }
                // The test account does not receive an SMS code
                if (phone.equals(AppUtils.getTestAccount())) {
                    return;
                }
                // The current phone field is passed on and captured as the number the code belongs
                // to.
                requestSmsCode();
            }
            break;
            case R.id.m_confirm_btn: {
                // SMS mode: needs a phone number, a valid format and a code, then agreement, then
                // a local code check before LoginManager.loginWithPhone.
                if (loginMode == 1) {
                    verifyCode = mCodeEt.getText().toString();
                    // The invite code is read here and used after a successful login in onSuccess.
                    inviteCode = mInviteEt.getText().toString();
                    phone = mPhoneEt.getText().toString();
                    if (TextUtils.isEmpty(phone)) {
                        ToastUtil.show(OtherLoginActivity.this, "请输入手机号!");
                        return;
                    }
                    if (!AppUtils.isPhoneNumber(phone)) {
                        ToastUtil.show(OtherLoginActivity.this, "手机号格式不正确!");
                        return;
                    }
                    if (TextUtils.isEmpty(verifyCode)) {
                        ToastUtil.show(OtherLoginActivity.this, "请输入验证码!");
                        return;
                    }
                    // Without agreement, the dialog is shown and this click ends; onReset marks
                    // the box as agreed and repeats the code check and login using the fields read
                    // above.
                    if (!agreed) {
                        AppUtils.showAgreementDialog(this, new StateListener() {
                            @Override
                            public void onStateChanged(boolean isAgreed) {
                                CallbackUtils.notifyStateChanged(this, isAgreed);
                            }

                            @Override
                            public void onReset() {
                                agreed = true;
                                mChoiceIv.setImageResource(R.mipmap.icon_choice_pay);
                                // The test account skips the code check, matching the way the SMS
                                // request is skipped for it.
                                if (!phone.equals(AppUtils.getTestAccount())) {
                                    if (!verifyCode.equals(serverCode) || !phone.equals(codePhone)) {
                                        ToastUtil.show(OtherLoginActivity.this, "验证码不正确!");
                                        return;
                                    }
                                }
                                LoginManager.getInstance(OtherLoginActivity.this).loginWithPhone(phone, OtherLoginActivity.this);
                            }
                        });
                        return;
                    }
                    // The code must equal serverCode and the phone must equal codePhone; if no
                    // code was ever requested, serverCode is null and the check fails.
                    if (!phone.equals(AppUtils.getTestAccount())) {
                        if (!verifyCode.equals(serverCode) || !phone.equals(codePhone)) {
                            ToastUtil.show(OtherLoginActivity.this, "验证码不正确!");
                            return;
                        }
                    }
                    LoginManager.getInstance(OtherLoginActivity.this).loginWithPhone(phone, OtherLoginActivity.this);

                } else {
                    // Email mode: requestEmailCode performs the actual email and password login,
                    // and its result comes back through handler code 1000 or MSG_TOAST.
                    email = mEmailEt.getText().toString();
                    password = mPwdEt.getText().toString();
                    if (StringUtil.isEmpty(email)) {
                        ToastUtil.show(OtherLoginActivity.this, "请输入您的邮箱!");
                        return;
                    }
                    if (StringUtil.isEmpty(password)) {
                        ToastUtil.show(OtherLoginActivity.this, "请输入您的密码!");
                        return;
                    }
                    // Same agreement gate as SMS mode; onReset checks the box and continues with
                    // requestEmailCode.
                    if (!agreed) {
                        AppUtils.showAgreementDialog(OtherLoginActivity.this, new StateListener() {
                            @Override
                            public void onStateChanged(boolean isAgreed) {
                                CallbackUtils.notifyStateChanged(this, isAgreed);
                            }

                            @Override
                            public void onReset() {
                                agreed = true;
                                mChoiceIv.setImageResource(R.mipmap.icon_choice_pay);
                                requestEmailCode();
                            }
                        });
                        return;
                    }
                    requestEmailCode();
                }
            }
            break;
            // QQ and WEIXIN both ask UMShareAPI for platform user info; the result arrives in
            // authListener, either directly or after the agreement dialog.
            case R.id.qq:
                if (!agreed) {
                    AppUtils.showAgreementDialog(this, new StateListener() {
                        @Override
                        public void onStateChanged(boolean isAgreed) {
                            CallbackUtils.notifyStateChanged(this, isAgreed);
                        }

                        @Override
                        public void onReset() {
                            agreed = true;
                            mChoiceIv.setImageResource(R.mipmap.icon_choice_pay);
                            shareApi.getPlatformInfo(OtherLoginActivity.this, SHARE_MEDIA.QQ, authListener);
                        }
                    });
                    return;
                }
                shareApi.getPlatformInfo(OtherLoginActivity.this, SHARE_MEDIA.QQ, authListener);
                break;
            case R.id.wx:
                if (!agreed) {
                    AppUtils.showAgreementDialog(this, new StateListener() {
                        @Override
                        public void onStateChanged(boolean isAgreed) {
                            CallbackUtils.notifyStateChanged(this, isAgreed);
                        }

                        @Override
                        public void onReset() {
                            agreed = true;
                            mChoiceIv.setImageResource(R.mipmap.icon_choice_pay);
                            shareApi.getPlatformInfo(OtherLoginActivity.this, SHARE_MEDIA.WEIXIN, authListener);
                        }
                    });
                    return;
                }
                shareApi.getPlatformInfo(OtherLoginActivity.this, SHARE_MEDIA.WEIXIN, authListener);
                break;
            // The tabs only change loginMode and the visible form; fields already typed keep their
            // values.
            case R.id.m_email_tv:
                loginMode = 2;
                switchLoginMode(loginMode);
                break;
            case R.id.m_sms_tv:
                loginMode = 1;
                switchLoginMode(loginMode);
                break;
            // Forget-password and register both close this screen after starting the next one.
            case R.id.m_forget_tv:
                intent.setClass(this, FindpasswordActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.m_right_tv:
                intent.setClass(this, RegisterActivity.class);
                startActivity(intent);
                finish();
                break;
            // Opens the user agreement and the privacy policy in HelpActivity with a title and a
            // URL taken from AgreementConfig.
            case R.id.user_statement:
                HelpActivity.start(this, "用户服务条款", AgreementConfig.getUserAgreementUrl());
                break;
            case R.id.privacy:
                HelpActivity.start(this, getString(R.string.app_name) + "隐私政策", AgreementConfig.getPrivacyUrl());
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending messages and the queued countdownRunnable, so no finish(), toast or label
        // update runs after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Shows one form and hides the other; the forget-password link uses INVISIBLE in SMS mode, so
     * it keeps its layout space.
     */
    private void switchLoginMode(int loginMode) {
        if (loginMode == 1) {
            mSmsTv.setTextColor(ContextCompat.getColor(this, R.color.theme_color));
            mEmailTv.setTextColor(ContextCompat.getColor(this, R.color.third_txt));
            mSmsLl.setVisibility(View.VISIBLE);
            mEmailLl.setVisibility(View.GONE);
            mForgetTv.setVisibility(View.INVISIBLE);
        } else {
            mSmsTv.setTextColor(ContextCompat.getColor(this, R.color.third_txt));
            mEmailTv.setTextColor(ContextCompat.getColor(this, R.color.theme_color));
            mSmsLl.setVisibility(View.GONE);
            mEmailLl.setVisibility(View.VISIBLE);
            mForgetTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Turns the platform data returned by UMShareAPI into a ParamInfo and starts the third-party
     * login; onStart and onCancel take no action.
     */
    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // The platform is chosen by its name string: a name containing "wx" takes the WEIXIN
            // branch, a name equal to "qq" takes the QQ branch, and any other name does nothing.
            if (platform.getName().contains("wx")) {
                ParamInfo paramInfo = new ParamInfo();
                paramInfo.authtype = "weixin";
                paramInfo.authname = data.get("name");
                // openid is sent as authpassword for WEIXIN, and uid fills the same field in the
                // QQ branch.
                paramInfo.authpassword = data.get("openid");
                paramInfo.authunionid = data.get("unionid");
                paramInfo.name = data.get("name");
                // Only the exact value "男" maps to "m"; every other gender value becomes "f".
                paramInfo.sex = data.get("gender").equals("男") ? "m" : "f";
                paramInfo.qq = "";
                paramInfo.telephone = "";
                paramInfo.weixin = "";
                paramInfo.email = "";
                paramInfo.photo = data.get("iconurl");
                loginWithThirdParty(paramInfo);

            } else if (platform.getName().equals("qq")) {
                ParamInfo paramInfo = new ParamInfo();
                paramInfo.authtype = "qq";
                paramInfo.authname = data.get("name");
                paramInfo.authpassword = data.get("uid");
                paramInfo.authunionid = data.get("unionid");
                paramInfo.name = data.get("name");
                paramInfo.sex = data.get("gender").equals("男") ? "m" : "f";
                paramInfo.qq = "";
                paramInfo.telephone = "";
                paramInfo.weixin = "";
                paramInfo.email = "";
                paramInfo.photo = data.get("iconurl");
                loginWithThirdParty(paramInfo);

            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // An error whose message contains the not-installed text gets a platform-specific
            // install hint; any other error, or a null throwable, gets a generic
            // authorization-failed toast.
            String errorMsg = t == null ? null : t.getMessage();
            if (errorMsg != null && errorMsg.contains("没有安装应用")) {
                if (platform.getName().contains("wx")) {
                    ToastUtil.show(OtherLoginActivity.this, "请先安装微信！");
                } else if (platform.getName().equals("qq")) {
                    ToastUtil.show(OtherLoginActivity.this, "请先安装QQ！");
                }
            } else {
                ToastUtil.show(OtherLoginActivity.this, "授权失败！");
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {

        }
    };

    /**
     * Reached only through handler message 2000; it uses the phone field as it stands at that
     * moment.
     */
    private void loginWithPhone() {
        LoginManager.getInstance(OtherLoginActivity.this).loginWithPhone(phone, OtherLoginActivity.this);
    }

    /**
     * QQ and WEIXIN both go through loginWithWeixin; the authtype set in authListener is what
     * tells them apart.
     */
    private void loginWithThirdParty(ParamInfo paramInfo) {
        LoginManager.getInstance(OtherLoginActivity.this).loginWithWeixin(paramInfo, OtherLoginActivity.this);
    }

    private void requestSmsCode() {
        // The number is copied before the request so codePhone records the number the code was
        // sent to, even if the field changes before the response arrives.
        final String sentPhone = phone;
        SmsCodeApi smsCodeApi = new SmsCodeApi(this);
        smsCodeApi.sendCode(new ResultCallback() {
            @Override
            public void onSuccess(String code) {
                serverCode = code;
                codePhone = sentPhone;
                handler.sendEmptyMessage(MSG_SMS_SENT);
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                CallbackHelper.notifyFailed(this, errorCode, errorMsg);
            }

            // This overload always shows the same fixed daily-limit text, whatever error string it
            // receives.
            @Override
            public void onFailed(String error) {
                Message message = new Message();
                message.obj = "短信条数超出每日最大值";
                message.what = MSG_TOAST;
                handler.sendMessage(message);
            }
        }, phone);
    }

    /**
     * Binds the invite code entered at confirm; success and failure both end with MSG_FINISH, so
     * the login result stands either way.
     */
    private void bindInviteCode() {
        BillHistoryLoader billHistoryLoader = new BillHistoryLoader(this);
        billHistoryLoader.bindInviter(new BillHistoryLoader.InviteCallback() {
            @Override
            public void onSuccess(String message) {
                Message message1 = new Message();
                message1.what = MSG_FINISH;
                handler.sendMessage(message1);
            }

            @Override
            public void onFailed(String error) {
                Message message = new Message();
                message.what = MSG_FINISH;
                handler.sendMessage(message);
            }
        }, inviteCode);
    }

    /**
     * Sends the "email" type together with the email and password; on success the server message
     * goes to handler code 1000, and on failure its text goes to MSG_TOAST.
     */
    private void requestEmailCode() {
        EmailCodeRequest emailCodeRequest = new EmailCodeRequest(OtherLoginActivity.this);
        emailCodeRequest.login(new EmailCodeRequest.EmailCodeCallback() {
            @Override
            public void onFailed(String msg) {
                Message message = new Message();
                message.obj = msg;
                message.what = MSG_TOAST;
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(String message) {
                Message message1 = new Message();
                message1.what = 1000;
                message1.obj = message;
                handler.sendMessage(message1);
            }
        }, "email", email, password);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is handed to UMShareAPI, which is how the library learns the
        // outcome of the authorization screens opened by getPlatformInfo.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_other_login;
    }

    @Override
    protected void initView() {
        hideStatusBar( this.findViewById(R.id.m_root_ll));
        mRightTv.setText("注册");
        mEmailLl.setVisibility(View.GONE);
        mTitleTv.setText("登录");
        // Seeds the countdown and obtains the UMShareAPI instance used by the QQ and WEIXIN
        // clicks.
        countdownSeconds = COUNTDOWN_TIMEOUT;
        shareApi = UMShareAPI.get(this);
    }

    /**
     * Disables the button and shows the full count at once. Example: with 60 seconds the label
     * shows 60s, then 59s one second later, and so on down to 0s; on the next tick the label
     * resets, so the button is locked for about 61 seconds.
     */
    private void startCountdown() {
        mCodeTv.setClickable(false);
        mCodeTv.setText("获取验证码(" + String.valueOf(countdownSeconds) + "s)");
        mCodeTv.setTextColor(getResources().getColor(R.color.third_txt));

        // The first tick is posted one interval later, and after that each tick reposts itself.
        handler.postDelayed(countdownRunnable, COUNTDOWN_INTERVAL_MS);
    }


    /**
     * With no invite code the screen closes right away; otherwise it closes after bindInviteCode
     * finishes, whatever that call returns.
     */
    @Override
    public void onSuccess() {
        if (StringUtil.isEmpty(inviteCode)) {
            Message message = new Message();
            message.what = MSG_FINISH;
            handler.sendMessage(message);
            return;
        }
        bindInviteCode();
    }

    @Override
    public void onFailed(String error) {
        Message message = new Message();
        message.what = MSG_FINISH_WITH_TOAST;
        message.obj = error;
        handler.sendMessage(message);
    }

    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            countdownSeconds--;
            // Decrements before checking, so 0 is still shown as "0s", and -1 is the first value
            // that ends the countdown.
            if (countdownSeconds >= 0) {
                mCodeTv.setText("获取验证码(" + String.valueOf(countdownSeconds) + "s)");
                mCodeTv.setTextColor(getResources().getColor(R.color.third_txt));
                handler.postDelayed(this, COUNTDOWN_INTERVAL_MS);
            } else {
                mCodeTv.setText("获取验证码");
                countdownSeconds = COUNTDOWN_TIMEOUT;
                mCodeTv.setClickable(true);
                mCodeTv.setTextColor(getResources().getColor(R.color.speed_line));
            }
        }
    };
}
