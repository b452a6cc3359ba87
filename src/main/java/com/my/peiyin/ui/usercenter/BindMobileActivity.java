/*
 * Binds a phone number to the signed-in user through an SMS code check. Tapping the code button
 * validates the number and calls sendCode. On success, sendCode stores the returned code and
 * number, shows a toast through the handler and starts a once-a-second countdown that keeps the
 * button disabled. Tapping bind compares the entered code and number with those stored values, and
 * only on a match calls bindPhone, which saves the profile, notifies listeners and finishes. Skip
 * and back both run onBackPressed, and onDestroy clears pending handler work.
 */
package com.my.peiyin.ui.usercenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.hwangjr.rxbus.RxBus;
import com.my.peiyin.R;
import com.my.peiyin.bl.bizinterface.BindPhoneApi;
import com.my.peiyin.bl.bizinterface.SmsCodeApi;
import com.my.peiyin.bl.db.UserProfile;
import com.my.peiyin.bl.rxbus.BusEvent;
import com.my.peiyin.AccountManager;
import com.my.peiyin.network.callback.CallbackHelper;
import com.my.peiyin.network.callback.ResultCallback;
import com.my.peiyin.audio.storage.AppUtils;
import com.my.peiyin.ui.main.BaseActivity;
import com.my.utils.strings.StringUtil;

import app.utils.common.SpCache;
import app.utils.common.ToastUtil;

public class BindMobileActivity extends BaseActivity {
    /**
     * Values of Message.what handled by handler: MSG_SUCCESS starts the countdown, and MSG_ERROR
     * shows msg.obj as a toast.
     */
    private static final int MSG_SUCCESS = 0;
    private static final int MSG_ERROR = 1;
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_bind_tv)
    TextView mBindTv;
    @BindView(R.id.m_skip_tv)
    TextView mSkipTv;
    @BindView(R.id.code)
    TextView mCodeTv;
    @BindView(R.id.phone_et)
    EditText mPhoneEt;
    @BindView(R.id.code_et)
    EditText mCodeEt;
    /**
     * Seconds left on the code button; initView sets it to COUNTDOWN_SECONDS, and the countdown
     * runnable resets it there once it drops below zero.
     */
    private int countdown;
    private final int COUNTDOWN_SECONDS = 60;
    String type;
    String phone;
    /**
     * sentCode and sentPhone are written only by sendCode's success callback, so a bind tap before
     * any code arrives fails the equals check against null and shows the wrong-code toast.
     */
    String sentCode;
    String sentPhone;
    String inputCode;
    /**
     * Read from the intent in initView, where a non-empty value hides the skip button; bindPhone
     * overwrites it on success.
     */
    String status;

    /**
     * Created while the activity is being built on the main thread, so work posted here from
     * callbacks, such as the toasts and the countdown, runs on that thread's looper.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SUCCESS:
                    ToastUtil.show(BindMobileActivity.this, "验证码已发送!");
                    startCountdown();
                    break;
                case MSG_ERROR:
                    String error = (String) msg.obj;
                    ToastUtil.show(BindMobileActivity.this, error);
                    break;

            }
        }
    };

    private void sendCode() {
        // Captures the number at request time, because phone is overwritten on every tap and
        // sentPhone must match the number the code was actually sent to.
        final String codePhone = phone;
        SmsCodeApi smsCodeApi = new SmsCodeApi(this);
        smsCodeApi.sendCode(new ResultCallback() {

            @Override
            public void onSuccess(String msg) {
                // The callback's message is kept as the expected code for the local comparison in
                // onClick.
                sentCode = msg;
                sentPhone = codePhone;
                handler.sendEmptyMessage(MSG_SUCCESS);
            }

            @Override
            public void onFailed(String url) {
            }

            @Override
            public void onFailed(String url, String msg) {
                CallbackHelper.notifyFailed(this, url, msg);
            }


        }, phone);
    }

    /**
     * Sets the profile's telephone before the request. On failure the message goes to the handler
     * as MSG_ERROR. On success the profile is saved, isBind is cleared, AccountManager and the
     * RxBus "refresh" subscribers are notified, and the screen closes.
     */
    private void bindPhone() {
        UserProfile.getInstance().telephone = phone;
        BindPhoneApi bindPhoneApi = new BindPhoneApi(this);
        bindPhoneApi.bind(new BindPhoneApi.Callback() {
            @Override
            public void onFailed(String msg) {
                Message message = new Message();
                message.what = MSG_ERROR;
                message.obj = msg;
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(String msg) {
                status = "onSuccess";
                UserProfile.getInstance().save();
                // Clears the flag that initView set when the screen was opened with a status.
                SpCache.put(BindMobileActivity.this, "isBind", false);
                AccountManager.getInstance(BindMobileActivity.this).post("", null);
                RxBus.get().post("refresh", new BusEvent<String>("login_complete"));
                finish();
            }
        });
    }

    /**
     * Shows the full count (60s on first use), disables the button and schedules the first tick
     * one second later.
     */
    private void startCountdown() {
        mCodeTv.setClickable(false);
        mCodeTv.setText("获取验证码(" + String.valueOf(countdown) + "s)");
        mCodeTv.setTextColor(getResources().getColor(R.color.third_txt));
        handler.postDelayed(countdownRunnable, 1000);
    }

    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // Each tick decrements first. From 60 the label reads 59s after one second and 0s
            // after sixty. The next tick makes it -1, which restores the plain label, resets the
            // count to 60 and re-enables the button, so clicks stay blocked for about 61 seconds.
            countdown--;
            if (countdown >= 0) {
                mCodeTv.setText("获取验证码(" + String.valueOf(countdown) + "s)");
                mCodeTv.setTextColor(getResources().getColor(R.color.third_txt));
                // The runnable reposts itself, so the chain ends only on reaching -1 or when
                // onDestroy removes pending callbacks.
                handler.postDelayed(this, 1000);
            } else {
                mCodeTv.setText("获取验证码");
                countdown = COUNTDOWN_SECONDS;
                mCodeTv.setClickable(true);
                mCodeTv.setTextColor(getResources().getColor(R.color.smssdk_getcode_textcolor_selector));
            }
        }
    };

    @Override
    protected int setLayout() {
        return R.layout.activity_bind_mobile;
    }

    @Override
    protected void initView() {
        type = getIntent().getStringExtra("type");
        status = getIntent().getStringExtra("status");
        mTitleTv.setText("手机绑定");
        hideStatusBar(mRootLl);
        countdown = COUNTDOWN_SECONDS;
        // Without a status the user may skip binding. With one, skip is hidden and isBind is
        // stored as true until a successful bind clears it.
        if (StringUtil.isEmpty(status)) {
            mSkipTv.setVisibility(View.VISIBLE);
        } else {
            SpCache.put(this, "isBind", true);
            mSkipTv.setVisibility(View.GONE);
        }
    }

    /**
     * Skip, the back icon and the system back key all reach here and trigger the same
     * AccountManager.post call that a successful bind makes.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AccountManager.getInstance(BindMobileActivity.this).post("", null);
    }

    @OnClick({R.id.m_bind_tv, R.id.m_skip_tv, R.id.code, R.id.m_back_iv})
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.m_bind_tv:
                phone = mPhoneEt.getText().toString();
                inputCode = mCodeEt.getText().toString();
                // the entered code and number are checked against those used when it was sent
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.show(this, "请输入手机号!");
                } else if (TextUtils.isEmpty(inputCode)) {
                    ToastUtil.show(this, "请输入验证码!");
                } else if (!inputCode.equals(sentCode) || !phone.equals(sentPhone)) {
                    ToastUtil.show(this, "验证码不正确!");
                } else {
                    bindPhone();
                }
                break;
            case R.id.code:
                // Only the code request checks the number's format; bind checks just that both
                // fields are non-empty and match the stored values.
                phone = mPhoneEt.getText().toString();
                if (StringUtil.isEmpty(phone)) {
                    ToastUtil.show(this, "请输入手机号!");
                } else if (!AppUtils.isPhoneNumber(phone)) {
                    ToastUtil.show(this, "手机号格式不正确!");
                } else {
                    sendCode();
                }
                break;
            case R.id.m_skip_tv:
            case R.id.m_back_iv:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending countdown ticks and queued messages so none of them update views after the
        // activity is gone.
        handler.removeCallbacksAndMessages(null);
    }
}
