/*
 * Runs the launch screen, which checks whether the terms were accepted for the installed version
 * code and then either opens StatementActivity or starts up. StatementActivity's answer comes back
 * as an RxBus "refresh" event. Agreeing leads to checkPermissions, while refusing shows an
 * in-place policy dialog whose agree button leads to the same place. checkPermissions starts the
 * privacy-gated SDKs, syncs a server time into JniCurl and shows the splash, which posts a delayed
 * MSG_JUMP_NEXT to mHandler. That message runs goHome, which records agreement, starts
 * HomeActivity at most once and finishes; the ad callbacks can cancel that timer or call goHome
 * themselves.
 */
package com.my.peiyin.ui.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.permissions.XXPermissions;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.liulishuo.filedownloader.FileDownloader;
import com.fenvero.jni.curl.JniCurl;
import com.my.peiyin.AppConfig;
import com.my.peiyin.MyApplication;
import com.my.peiyin.R;
import com.my.peiyin.ad.splash.SplashAdListener;
import com.my.peiyin.audio.storage.AgreementConfig;
import com.my.peiyin.bl.bizinterface.BizPurchaseHelper;
import com.my.peiyin.bl.rxbus.BusEvent;
import com.my.peiyin.bl.tts.AnchorManager;
import com.my.peiyin.bl.tts.RealAnchorManager;
import com.my.peiyin.bl.tts.SamplesManager;
import com.my.peiyin.net.request.RemoteConfigManager;
import com.my.peiyin.network.callback.ResultCallback;
import com.my.peiyin.ui.usercenter.HelpActivity;
import app.utils.common.SpCache;
import com.umeng.commonsdk.UMConfigure;

import org.json.JSONObject;

public class SplashActivity extends Activity implements SplashAdListener {
    private static final String TAG = SplashActivity.class.getSimpleName();

    /**
     * Holds the version code for which the terms were last accepted; onCreate compares it with the
     * installed version code, so a new version code asks again.
     */
    private static final String VERSION_KEY = "version";
    private static final String AD_SHOW_TIME_KEY = "ad_show_time";
    private static final int MSG_JUMP_NEXT = 1;
    private static final int MSG_SHOW_POLICY = 2;
    private ViewGroup splashContainer;
    public boolean isStarted = false;
    private boolean adComplete;
    /**
     * Read from the launching intent; when true, goHome finishes without opening HomeActivity and
     * onCreate skips its brought-to-front check.
     */
    public boolean justShowAd = false;
    private TextView skipView;
    /**
     * goHome can be reached from the timer and from several ad callbacks, so this flag keeps
     * HomeActivity from being started twice.
     */
    boolean homeStarted = false;
    boolean isDismissed = false;

    /**
     * Makes one document name in the dialog text tappable; the tap is posted to mHandler as
     * MSG_SHOW_POLICY, carrying the URL in obj and the type in arg1.
     */
    private class PolicyLinkSpan extends ClickableSpan {
        private Context context;
        private String docName;
        int docType;

        public PolicyLinkSpan(SplashActivity context, int type, String docName) {
            super();
            this.context = context;
            this.docName = docName;
            this.docType = type;
        }

        @Override
        public void onClick(View widget) {
            Message message = mHandler.obtainMessage(MSG_SHOW_POLICY);
            message.obj = docName;
            message.arg1 = docType;
            message.sendToTarget();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(Color.BLUE);
            ds.setUnderlineText(false);//去除超链接的下划线
        }
    }

    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_JUMP_NEXT:
                    goHome();
                    break;
                case MSG_SHOW_POLICY:
                    // Type 1 opens the page under the user terms title; any other type opens it
                    // under the app's privacy policy title.
                    if (msg.arg1 == 1) {
                        HelpActivity.start(SplashActivity.this, "用户服务条款", (String) msg.obj);

                    } else {
                        HelpActivity.start(SplashActivity.this, getString(R.string.app_name) + "隐私政策", (String) msg.obj);
                    }
                    break;
                // sent when the agreement was refused
                case 2000:
                    // The policy dialog is shown here in place, instead of reopening
                    // StatementActivity.
                    showPolicyDialog();
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * The SDKs are started and the time is synced only here, after agreement. showSplash runs
     * whether or not the storage permission is granted, so the 1500 ms jump is already pending.
     * When it is granted, the remote config check later posts a second jump from showLoadedSplash,
     * and goHome clears pending messages and checks homeStarted so home opens once.
     */
    private void checkPermissions() {
        MyApplication.getInstance().initPrivacySdks();
        syncServerTime();
        if (XXPermissions.isGranted(this,
                "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            FileDownloader.setup(MyApplication.getInstance());
            RemoteConfigManager.getInstance()
                    .checkStoreVerifyAd(new RemoteConfigManager.Finishable() {
                        @Override
                        public void finish() {
                            showLoadedSplash();
                        }
                    });
        }
        showSplash();
    }

    /**
     * Clears the agreement flag in memory and in SpCache before the statement screen opens; its
     * answer returns through onRefresh.
     */
    private void showStatement() {
        AgreementConfig.agreed = false;
        SpCache.put(SplashActivity.this, "agree_permission", false);
        startActivity(new Intent(this, StatementActivity.class));
    }

    /**
     * On failure the local clock is converted from milliseconds to seconds, e.g. 1700000000123 ms
     * becomes 1700000000. On success the "timestamp" field is parsed as a long; a missing or
     * non-numeric field is only printed, so setTime is not called.
     */
    private void syncServerTime() {
        BizPurchaseHelper.requestTts(this, "1114", "",
                new ResultCallback() {
                    @Override
                    public void onFailed(String code) {
                        JniCurl.setTime(System.currentTimeMillis() / 1000);
                    }

                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject data = new JSONObject(result);
                            String timeStamp = data.getString("timestamp");
                            JniCurl.setTime(Long.parseLong(timeStamp));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private void showLoadedSplash() {
        // Schedules the jump to home 1500 ms from now. The ad label is removed and the skip view
        // is hidden but keeps its layout space.
        mHandler.sendEmptyMessageDelayed(MSG_JUMP_NEXT, 1500);
        findViewById(R.id.splash).setVisibility(View.VISIBLE);
        findViewById(R.id.tx_ad).setVisibility(View.GONE);
        skipView.setVisibility(View.INVISIBLE);
        // 预加载音色
        SamplesManager mgr = SamplesManager.instance();
        mgr.onRefresh("text");
        AnchorManager.instance();
        RealAnchorManager.instance().loadData();
    }

    private void showSplash() {
        // Defaults are set before the jump timer starts, so they are in place by the time goHome
        // runs.
        AppConfig.getInstance().initDefaults();
        mHandler.sendEmptyMessageDelayed(MSG_JUMP_NEXT, 1500);
        findViewById(R.id.splash).setVisibility(View.VISIBLE);
        findViewById(R.id.tx_ad).setVisibility(View.GONE);
        skipView.setVisibility(View.INVISIBLE);
    }

    private void showPolicyDialog() {
        // The dialog is shown before setContentView because an AlertDialog installs its default
        // content when first shown, which would replace a layout set earlier.
        final Dialog dialog = new AlertDialog.Builder(this, R.style.DialogStyle).create();
        if (!isFinishing()) {
            dialog.show();
        }
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_statement);
        String specialText = "感谢您使用" + getString(R.string.app_name) + "软件，在使用我们的软件前请您仔细阅读《隐私政策》及《用户协议》"
                + "、为保证您可以正常使用本软件所有功能，请同意我们的协议。";
        TextView contentTV = dialog.findViewById(R.id.content);
        SpannableString spannableString = new SpannableString(specialText);
        String sourceStr = specialText;
        String key = "《用户协议》";
        int start = sourceStr.indexOf(key);
        // Links every occurrence of the key, searching again from one past the last match. With
        // this text each key appears once, so a six-character span such as "《用户协议》" covers start
        // to start + 6.
        while (start != -1) {
            int end = start + key.length();
            PolicyLinkSpan span = new PolicyLinkSpan(this, 1,
                    AgreementConfig.getUserAgreementUrl());

            // EXCLUSIVE_EXCLUSIVE keeps the span from growing if text is inserted at either edge.
            spannableString.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = sourceStr.indexOf(key, start + 1);
        }
        String key2 = "《隐私政策》";
        start = sourceStr.indexOf(key2);
        while (start != -1) {
            int end = start + key2.length();
            PolicyLinkSpan span = new PolicyLinkSpan(this, 2,
                    AgreementConfig.getPrivacyUrl());

            spannableString.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = sourceStr.indexOf(key2, start + 1);
        }
        contentTV.setText(spannableString);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans.
        contentTV.setMovementMethod(LinkMovementMethod.getInstance());
        dialog.findViewById(R.id.agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the current version code so the next launch of this version goes straight
                // to checkPermissions.
                SpCache.put(SplashActivity.this, VERSION_KEY, getVersionCode());
                checkPermissions();
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.m_look_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the privacy page directly, without going through mHandler.
                HelpActivity.start(SplashActivity.this, getString(R.string.app_name) + "隐私政策",
                        AgreementConfig.getPrivacyUrl());
            }
        });
        dialog.findViewById(R.id.disagreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refusing in the dialog ends the whole process.
                System.exit(0);
                dialog.dismiss();
            }
        });
    }

    private void goHome() {
        // 防止出现两次进入主界面
        mHandler.removeMessages(MSG_JUMP_NEXT);
        // Removes every pending message and callback, including policy and refusal messages, so
        // nothing runs after finish.
        mHandler.removeCallbacksAndMessages(null);

        // Reaching home counts as agreement and is stored under "agree_permission" for later
        // launches.
        AgreementConfig.agreed = true;
        SpCache.put(SplashActivity.this, "agree_permission", true);
        if (!justShowAd && !homeStarted) {
            homeStarted = true;
            startActivity(new Intent(this, HomeActivity.class));
        }
        // Finishes in every case, so an ad-only launch returns to whatever started it.
        finish();
    }

    private int getVersionCode() {
        int versionCode;
        try {
            // Looks up the version code by a fixed package name, and returns -1 if that package
            // isn't found.
            versionCode = getPackageManager().getPackageInfo("com.my.peiyin", 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionCode = -1;
        }
        return versionCode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        justShowAd = getIntent().getBooleanExtra("justShowAd", false);
        // Registered before the early finish; onDestroy unregisters on both paths.
        RxBus.get().register(this);
        // 避免从桌面启动程序后，会重新实例化入口类的activity
        if (!justShowAd && (getIntent().getFlags()
                & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        setContentView(R.layout.activity_splash);
        ImmersionBar.with(this)
                .fullScreen(true)
                .statusBarDarkFont(true)
                .init();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        splashContainer = (ViewGroup) findViewById(R.id.splash_container);
        skipView = (TextView) findViewById(R.id.skip_view);
        // A value that was never saved reads as 0. For example, stored 12 and installed 12 goes to
        // checkPermissions, while installed 13 opens the statement screen.
        int ver = (int) SpCache.get(this, VERSION_KEY, 0);
        if (ver == getVersionCode()) {
            checkPermissions();
        } else {
            showStatement();
        }
    }

    /**
     * Super is not called here, so the activity saves no instance state; the matching restore
     * override below is also empty.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @Override
    public void onAdLoaded() {

    }

    @Override
    public void onAdShown() {
        // Once an ad is visible, the pending timer is cancelled and the ad's own callbacks decide
        // when to leave.
        mHandler.removeMessages(MSG_JUMP_NEXT);
    }

    @Override
    public void onAdComplete(String url, int interval) {
        adComplete = true;
        goHome();
    }

    @Override
    public void onSkip() {
        // Skipping only marks the ad as done; leaving the screen happens through onDismiss or
        // onAdComplete.
        adComplete = true;
    }

    @Override
    public void onDismiss() {
        goHome();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME)) {
            // 监控/拦截/屏蔽返回键
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs on the main thread for "refresh" events. "agree_xieyi" does the same as the dialog's
     * agree button, and "refuse_xieyi" reports the refusal to UMConfigure, then posts message 2000
     * to show the policy dialog.
     */
    @Subscribe(
            thread = EventThread.MAIN_THREAD,
            tags = {
                    @Tag("refresh")
            }
    )
    public void onRefresh(BusEvent e) {
        String action = e.tag;
        if (action.equals("agree_xieyi")) {
            SpCache.put(this, VERSION_KEY, getVersionCode());
            checkPermissions();
        } else if (action.equals("refuse_xieyi")) {
            UMConfigure.submitPolicyGrantResult(MyApplication.getInstance(), false);
            mHandler.sendEmptyMessage(2000);
        }
    }
}
