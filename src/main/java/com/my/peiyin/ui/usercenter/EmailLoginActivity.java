/*
 * Email-and-password login screen: onCreate calls initViews, which sets the layout and registers
 * the activity as the click listener, and onClick dispatches on view id. attemptLogin checks the
 * inputs and the agreement checkbox, writes the credentials into the UserProfile singleton, shows
 * a progress dialog and sends the request through EmailCodeRequest. Request results go through a
 * local Handler that dismisses the dialog, shows a toast and, on success, broadcasts a refresh and
 * finishes. The LoginManager.LoginCallback methods use a separate resultHandler that finishes the
 * activity after either outcome.
 */
package com.my.peiyin.ui.usercenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.core.log.Logger;
import com.hwangjr.rxbus.RxBus;
import com.my.peiyin.R;
import com.my.peiyin.bl.bizinterface.EmailCodeRequest;
import com.my.peiyin.bl.db.UserProfile;
import com.my.peiyin.bl.rxbus.BusEvent;
import com.my.peiyin.AccountManager;
import com.my.peiyin.network.callback.StateListener;
import com.my.peiyin.network.callback.CallbackUtils;
import com.my.peiyin.logic.login.LoginManager;
import com.my.peiyin.audio.storage.AppUtils;
import com.my.peiyin.audio.storage.AgreementConfig;
import com.my.utils.strings.StringUtil;

public class EmailLoginActivity extends Activity implements View.OnClickListener,
        LoginManager.LoginCallback {
    TextView titleTv;
    LinearLayout rootLl;
    TextView registerTv;
    ImageView choiceIv;
    private EditText emailInput;
    private EditText passwordInput;
    /**
     * Replaced by a new request on each login attempt.
     */
    EmailCodeRequest loginRequest;
    /**
     * Validates the form, then starts the request; every early return leaves no dialog open and no
     * request sent.
     */
    private void attemptLogin() {
        String email = emailInput.getText().toString();
        String password = passwordInput.getText().toString();

        // Email is checked before password, so when both are empty only the email prompt is shown.
        if (StringUtil.isEmpty(email)) {
            Toast.makeText(this, "请输入您的邮箱", Toast.LENGTH_LONG).show();
            return;
        }

        if (StringUtil.isEmpty(password)) {
            Toast.makeText(this, "请输入您的密码", Toast.LENGTH_LONG).show();
            return;
        }
        // the terms have to be accepted before logging in
        if (!agreed) {
            AppUtils.showAgreementDialog(this, new StateListener() {

                @Override
                public void onReset() {
                    agreed = true;
                    choiceIv.setImageResource(R.mipmap.icon_choice_pay);
                }

                @Override
                public void onStateChanged(boolean success) {
                    // Passes the dialog's result on through CallbackUtils with this listener as
                    // the source.
                    CallbackUtils.notifyStateChanged(this, success);
                }
            });
            return;
        }
        // Credentials are stored before the request runs and stay in the profile even if the login
        // fails.
        UserProfile.getInstance().authName = email;
        UserProfile.getInstance().authPassword = password;
        UserProfile.getInstance().authType = "email";
        final ProgressDialog progressDialog = ProgressDialog.show(this, null,
                "登录中...");
        // A Handler built without a Looper binds to the current thread's looper (here the main
        // thread, since this runs from a click), so the request callbacks below can post to it
        // from whatever thread they run on.
        Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Success: the server text is shown, a "refresh" event tagged "login" goes out
                    // on RxBus, AccountManager is notified, and the screen closes.
                    case 0:
                        progressDialog.dismiss();
                        String Response = (String) msg.obj;
                        Toast.makeText(EmailLoginActivity.this,
                                Response, Toast.LENGTH_SHORT).show();

                        RxBus.get().post("refresh",
                                new BusEvent<String>("login"));
                        AccountManager.getInstance(EmailLoginActivity.this).
                                post("", null);
                        finish();
                        break;
                    // Failure keeps the screen open with the inputs intact, so the user can
                    // correct them and retry.
                    case 1:
                        progressDialog.dismiss();

                        String error = (String) msg.obj;
                        Toast.makeText(EmailLoginActivity.this, error,
                                Toast.LENGTH_SHORT).show();

                        break;
                }

            }
        };
        loginRequest = new EmailCodeRequest(this);
        loginRequest.login(new EmailCodeRequest.EmailCodeCallback() {
                               @Override
                               public void onFailed(String msg) {
                                   // Each callback wraps its text in a Message; what 0 means
                                   // success and what 1 means failure, matching the cases above.
                                   Message msg1 = new Message();
                                   msg1.what = 1;
                                   msg1.obj = msg;
                                   handler.sendMessage(msg1);
                               }

                               @Override
                               public void onSuccess(String msg) {
                                   Message msg1 = new Message();
                                   msg1.what = 0;
                                   msg1.obj = msg;
                                   handler.sendMessage(msg1);
                               }
                           },
                "email", email, password);
    }

    /**
     * Any exception from starting the activity is printed and swallowed, so callers get no signal
     * that the screen failed to open.
     */
    public static void start(Activity activity) {
        try {
            activity.startActivity(new Intent(activity, EmailLoginActivity.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.forget_pd:
                Intent intent = new Intent(EmailLoginActivity.this,
                        FindpasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.confirm:
                attemptLogin();
                break;
            // Switching to registration also finishes this screen, so pressing back there does not
            // return to login.
            case R.id.m_right_tv: {
                Intent intent2 = new Intent(EmailLoginActivity.this,
                        RegisterActivity.class);
                startActivity(intent2);
                finish();
            }
            break;
            // Both legal pages open in HelpActivity with a title and a URL taken from
            // AgreementConfig.
            case R.id.user_statement:
                HelpActivity.open(EmailLoginActivity.this, "用户服务条款",
                        AgreementConfig.getUserAgreementUrl());
                break;
            case R.id.privacy:
                String appname = getString(R.string.app_name);
                HelpActivity.open(EmailLoginActivity.this, appname + "隐私政策",
                        AgreementConfig.getPrivacyUrl());
                break;
            // Toggles the acceptance flag and keeps the icon in step with it; attemptLogin reads
            // only the flag.
            case R.id.m_choice_iv: {
                if (agreed) {
                    agreed = false;
                    choiceIv.setImageResource(R.mipmap.icon_unchoice);

                } else {
                    agreed = true;
                    choiceIv.setImageResource(R.mipmap.icon_choice_pay);
                }

            }
        }
    }

    /**
     * Starts false, so each new instance of the screen requires the terms to be accepted again.
     */
    boolean agreed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Serves the LoginManager callbacks: what 1 shows the error text and then finishes; any other
     * value finishes silently.
     */
    @SuppressLint("HandlerLeak")
    Handler resultHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                String Response = (String) msg.obj;
                Toast.makeText(EmailLoginActivity.this,
                        Response, Toast.LENGTH_SHORT).show();
                EmailLoginActivity.this.finish();
                return;
            }
            EmailLoginActivity.this.finish();

        }
    };

    /**
     * Failure text is handed to resultHandler so the toast and finish run on the main thread.
     */
    @Override
    public void onFailed(String msg) {
        Message msg1 = new Message();
        msg1.what = 1;
        msg1.obj = msg;
        resultHandler.sendMessage(msg1);
    }

    @Override
    public void onSuccess() {
        Logger.log("ThirdPartLogin",
                "onSuccess EmailLoginActivity");
        // No obj is attached, so the success path shows no message before finishing.
        Message msg1 = new Message();
        msg1.what = 0;
        resultHandler.sendMessage(msg1);
    }

    /**
     * Every findViewById call must come after setContentView, or the lookups return null and the
     * listener calls throw.
     */
    void initViews() {
        setContentView(R.layout.activity_login_email);

        registerTv = (TextView) findViewById(R.id.m_right_tv);
        titleTv = (TextView) findViewById(R.id.m_title_tv);
        rootLl = (LinearLayout) findViewById(R.id.m_root_ll);
        findViewById(R.id.m_back_iv).setOnClickListener(this);
        findViewById(R.id.forget_pd).setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);

        // The top-right view is reused as the "register" link, so it is made visible and gets this
        // activity as its listener.
        registerTv.setVisibility(View.VISIBLE);
        registerTv.setText("注册");
        registerTv.setOnClickListener(this);
        titleTv.setText("登录");
        findViewById(R.id.user_statement).setOnClickListener(this);
        findViewById(R.id.privacy).setOnClickListener(this);
        choiceIv = (ImageView) findViewById(R.id.m_choice_iv);
        choiceIv.setOnClickListener(this);
        // Kept in fields because attemptLogin reads their text on each attempt.
        emailInput = (EditText) findViewById(R.id.input_email);
        passwordInput = (EditText) findViewById(R.id.input_pd);


    }
}
