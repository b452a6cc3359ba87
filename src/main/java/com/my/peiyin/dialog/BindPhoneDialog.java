/*
 * Lets the user bind a phone number by requesting an SMS code and confirming it. Tapping get-code
 * validates the number and calls SmsCodeApi. The value returned on success is kept in serverCode,
 * and a handler message shows a toast and starts a 60-second countdown on the button. Tapping bind
 * checks the typed code against serverCode locally, puts the phone on the shared UserProfile, and
 * calls BindPhoneApi. On success, the profile is saved, bindListener is notified and the dialog
 * closes. Views are looked up in onCreate, so clicks and the countdown rely on the dialog having
 * been shown.
 */
package com.my.peiyin.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.utils.common.ToastUtil;
import com.my.peiyin.R;
import com.my.peiyin.network.callback.CallbackHelper;
import com.my.peiyin.network.callback.ResultCallback;
import com.my.peiyin.network.callback.StateListener;
import com.my.peiyin.audio.storage.AppUtils;
import app.utils.common.DisplayUtils;
import com.my.peiyin.bl.bizinterface.BindPhoneApi;
import com.my.peiyin.bl.bizinterface.SmsCodeApi;
import com.my.peiyin.bl.db.UserProfile;
import com.my.utils.strings.StringUtil;

public class BindPhoneDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener {

    EditText phoneEditText;
    EditText codeEditText;
    // 获取验证码
    TextView getCodeButton;
    TextView cancelButton;
    TextView bindButton;
    /**
     * Seconds left, shown on the get-code button. It starts at countdownTotal and is reset to it
     * whenever a countdown finishes.
     */
    private int countdown;
    Context context;
    String inputCode;
    String phone;
    /**
     * Null until a sendCode request succeeds, so until then every bind attempt fails the code
     * comparison.
     */
    String serverCode;
    String tempCode;
    StateListener bindListener;
    private final int countdownTotal = 60;
    private final static int MSG_SUCCESS = 0;
    private final static int MSG_FAILED = 1;
    String savedText;

    public BindPhoneDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    @SuppressLint({"HandlerLeak"})
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SUCCESS:
                    ToastUtil.show(context, "验证码已发送!");
                    startCountdown();
                    break;
                case MSG_FAILED:
                    String text = (String) msg.obj;
                    ToastUtil.show(context, text);
                    break;
            }
        }
    };

     /*
     * 启动倒计时
     */
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // The task ticks once per second by reposting itself. Example: startCountdown shows
            // 60s, the next ticks show 59s down to 0s, and the 61st tick takes countdown to -1.
            // That tick restores the label, colour and clickability and resets countdown to 60.
            countdown--;
            if (countdown >= 0) {
                String text = "获取验证码" + "(" + String.valueOf(countdown) + "s)";
                getCodeButton.setText(text);
                getCodeButton.setTextColor(context.getResources().getColor(R.color.third_txt));
                handler.postDelayed(this, 1000);
            } else {
                getCodeButton.setText("获取验证码");
                countdown = countdownTotal;
                getCodeButton.setClickable(true);
                getCodeButton.setTextColor(context.getResources().getColor(R.color.smssdk_getcode_textcolor_selector));
            }
        }
    };

    private void requestCode() {
        SmsCodeApi smsCodeApi = new SmsCodeApi(context);
        smsCodeApi.sendCode(new ResultCallback() {
            @Override
            public void onSuccess(String json) {
                // The callback's json string is taken to be the code itself and is kept for the
                // local comparison in onClick.
                serverCode = json;
                handler.sendEmptyMessage(MSG_SUCCESS);
            }

            @Override
            public void onFailed(String json) {

            }

            @Override
            public void onFailed(String json, String msg) {
                CallbackHelper.notifyFailed(this, json, msg);
            }

        }, phone);
    }

    /*
     * 提交绑定手机
     */
    private void submitBind() {
        // The phone is written to the shared profile before the request is sent, but it is
        // persisted with save() only on success.
        UserProfile.getInstance().telephone = phone;
        BindPhoneApi bindPhoneApi = new BindPhoneApi(context);
        bindPhoneApi.bind(new BindPhoneApi.Callback() {
            @Override
            public void onSuccess(String json) {
                UserProfile.getInstance().save();
                bindListener.onReset();
                dismiss();
            }

            @Override
            public void onFailed(String msg) {
                // The failure text is routed through the handler, so the toast appears on the
                // handler's thread.
                Message message = new Message();
                message.what = MSG_FAILED;
                message.obj = msg;
                handler.sendMessage(message);
            }
        });
    }

    private void startCountdown() {
        // Disabling clicks stops a second request, and a second countdown task, from starting
        // while one is running.
        getCodeButton.setClickable(false);
        String text = "获取验证码" + "(" + String.valueOf(countdown) + "s)";
        getCodeButton.setText(text);
        getCodeButton.setTextColor(context.getResources().getColor(R.color.third_txt));
        handler.postDelayed(countdownTask, 1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_code_tv:// 获取验证码
                // phone is captured only here. The bind branch therefore uses the number from the
                // last get-code tap, not whatever the field holds now.
                phone = phoneEditText.getText().toString();
                if (StringUtil.isEmpty(phone)) {
                    ToastUtil.show(context, "请输入手机号!");
                    return;
                }
                if (!AppUtils.isPhoneNumber(phone)) {
                    ToastUtil.show(context, "手机号格式不正确!");
                    return;
                }
                requestCode();
                break;
            case R.id.m_cancle_tv:
                dismiss();
                break;
            case R.id.m_bind_tv:
                inputCode = codeEditText.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.show(context, "请输入手机号!");
                    return;
                }
                if (TextUtils.isEmpty(inputCode)) {
                    ToastUtil.show(context, "请输入验证码!");
                    return;
                }
                // The check is purely local against serverCode. If the codes differ, no bind
                // request is made.
                if (!inputCode.equals(serverCode)) {
                    ToastUtil.show(context, "验证码不正确!");
                    return;
                }
                submitBind();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bind_phone);
        // Sets the window width to the screen width minus 80dp and its height to wrap its content.
        getWindow().setLayout(DisplayUtils.getScreenWidth(context) - DisplayUtils.dipToPx(80f, context), ViewGroup.LayoutParams.WRAP_CONTENT);
        phoneEditText = findViewById(R.id.m_phone_et);
        codeEditText = findViewById(R.id.m_code_et);
        getCodeButton = findViewById(R.id.m_code_tv);
        cancelButton = findViewById(R.id.m_cancle_tv);
        bindButton = findViewById(R.id.m_bind_tv);
        getCodeButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        bindButton.setOnClickListener(this);
        // This must be set before the first countdown, because startCountdown displays the value
        // as it stands.
        countdown = countdownTotal;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Drops any pending countdown tick and queued messages, so nothing updates the views
        // through the handler after this runs.
        handler.removeCallbacksAndMessages(null);
    }

    public void setBindListener(StateListener bindListener) {
        this.bindListener = bindListener;
    }
}
