/*
 * Shows an account-removal web page in a WebView and, once the user confirms in a dialog, sends an
 * unregister request using the credentials held in the UserProfile singleton. The request's
 * callbacks only post messages to a Handler, and the Handler does the follow-up work on its own
 * looper. On success the user is logged out through LogoutHelper. After that, local files, profile
 * fields, voice settings and the crypto user id are wiped, the blank profile is saved, a refresh
 * event is posted on RxBus and the activity finishes. On failure the confirm button is re-enabled
 * and an explanatory dialog is shown.
 */
package com.my.peiyin.ui.usercenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvero.jni.curl.utils.CryptographicUtils;
import com.my.peiyin.R;
import com.my.peiyin.bl.bizinterface.UnregisterApi;
import com.my.peiyin.bl.db.UserProfile;
import com.my.peiyin.dialog.DialogHelper2;
import com.my.peiyin.network.callback.ProgressListener;
import com.my.peiyin.audio.storage.DownloadDirs;
import com.my.peiyin.audio.storage.UserManager;
import app.utils.common.DisplayUtils;
import com.my.peiyin.audio.storage.MediaUtils;
import com.my.peiyin.audio.account.LogoutHelper;
import com.my.widget.ProgressWheel;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;

import app.utils.common.UserInfoLoader;
import com.my.peiyin.audio.storage.AppUtils;
import com.hwangjr.rxbus.RxBus;
import com.my.peiyin.bl.rxbus.BusEvent;

public class UnregisterActivity extends Activity implements View.OnClickListener{
    WebView        webView;
    TextView       titleView;
    private RelativeLayout loadingLayout;
    private ProgressWheel  progressWheel;
    /**
     * Message codes that carry the unregister result from the API callbacks to the handler.
     */
    private final static int MSG_UNREGISTER_OK=1;
    private final static int MSG_UNREGISTER_FAILED=2;

    /**
     * Any exception from starting the activity is only printed, so the caller carries on as if
     * nothing happened.
     */
    public static void start(Activity context){
        try{
            Intent intent=new Intent(context,UnregisterActivity.class);
            context.startActivity(intent);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Created while the activity is constructed, so it is bound to that thread's looper and the UI
     * work below runs there, whatever thread the API callbacks use. Returning false still lets the
     * Handler's own handleMessage run afterwards.
     */
    private Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case MSG_UNREGISTER_OK:
                    Toast.makeText(UnregisterActivity.this,"注销成功！",Toast.LENGTH_LONG).show();
                    clearLocalData();
                    break;
                case MSG_UNREGISTER_FAILED:
                    // Undoes the disabling done when confirm was tapped; the failure text placed
                    // in msg.obj is not used here.
                    findViewById(R.id.confirm).setClickable(true);
                    DialogHelper2.showIKnowDialog(UnregisterActivity.this,"认证出错，请退出后重新登录，然后再试一次，"+
                            " 或者您也可以联系客服进行删除！");
                    break;
            }
            return false;
        }
    });

    /**
     * The auth type, name, password and union id are read from the profile at call time, so they
     * must still be populated when this runs.
     */
    private void unregister(){
        new UnregisterApi(this).unregister(new UnregisterApi.UnregisterCallback() {
            @Override
            public void onFailed(String msg) {
                Message message=handler.obtainMessage(MSG_UNREGISTER_FAILED);
                message.obj=msg;
                message.sendToTarget();
            }

            @Override
            public void onSuccess(String msg) {
                handler.sendEmptyMessage(MSG_UNREGISTER_OK);
            }
        },UserProfile.getInstance().authType,UserProfile.getInstance().authName,UserProfile.getInstance().authPassword,
                UserProfile.getInstance().authUnionid);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                // Back steps through the page history first and closes the activity only when
                // there is nothing left to go back to.
                if(webView.canGoBack()){
                    webView.goBack();
                }else{
                    finish();
                }
                break;
            case R.id.confirm:
                // Disabled before the dialog opens so a second tap cannot open another dialog or
                // send a duplicate request; cancel or failure re-enables it, success leaves it
                // disabled until finish.
                findViewById(R.id.confirm).setClickable(false);
                AppUtils.showConfirmDialog(this, "是否要注销您的账号", "取消", "注销", new ProgressListener() {
                    @Override
                    public void onProgress(int port) {
                        // A value of 1 starts the request; every other value restores the button.
                        if (port==1) {
                            unregister();
                        } else {
                            findViewById(R.id.confirm).setClickable(true);
                        }
                    }
                });
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Loads an empty page into the view before it is destroyed.
        webView.loadData("", "text/html; charset=UTF-8", null);
        webView.destroy();
        // Drops result messages still queued so they are not handled after the activity is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPause(){
        super.onPause();
        // Pauses and resumes the WebView together with the activity lifecycle.
        webView.onPause();
    }


    @Override
    public void onResume(){
        super.onResume();
        webView.onResume();
    }

    /**
     * Local data is wiped only after logout succeeds; on logout failure the message is toasted and
     * the activity stays open with nothing cleared.
     */
    public void clearLocalData(){
        LogoutHelper.getInstance(this).logout(new LogoutHelper.Callback() {
            @Override
            public void onFailed(String msg) {
                Toast.makeText(UnregisterActivity.this,msg,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess() {
                //删除第三方登录
                UMShareAPI.get(UnregisterActivity.this).deleteOauth(UnregisterActivity.this, SHARE_MEDIA.WEIXIN, null);
                UMShareAPI.get(UnregisterActivity.this).deleteOauth(UnregisterActivity.this, SHARE_MEDIA.QQ, null);
                // Removes the download root, then the app's private cache, databases and
                // shared-preference directories by fixed path.
                MediaUtils.deleteFile(DownloadDirs.getRootDir());
                MediaUtils.deleteFile("/data/data/com.my.peiyin/cache");
                MediaUtils.deleteFile("/data/data/com.my.peiyin/databases");
                MediaUtils.deleteFile("/data/data/com.my.peiyin/shared_prefs");

                // Resets the in-memory profile to logged-out defaults: strings become empty, sex
                // becomes 2 and netCoins becomes 0.
                UserProfile.getInstance().name="";
                UserProfile.getInstance().email="";
                UserProfile.getInstance().sex=2;
                UserProfile.getInstance().qq="";
                UserProfile.getInstance().telephone="";
                UserProfile.getInstance().weixin="";
                UserProfile.getInstance().photo="";
                UserProfile.getInstance().netCoins=0;
                UserProfile.getInstance().authName="";
                UserProfile.getInstance().authPassword="";
                UserProfile.getInstance().province = "";
                UserProfile.getInstance().city = "";
                UserProfile.getInstance().area = "";
                UserProfile.getInstance().serverUpdateIndex = "";
                UserProfile.getInstance().authUnionid="";
                UserProfile.getInstance().deviceId = "";
                // userId is a static field, so it is cleared on the class rather than on the
                // instance.
                UserProfile.userId = "";
                UserProfile.getInstance().sid="";
                UserProfile.getInstance().musicIds=new ArrayList<>();
                UserProfile.getInstance().serverUpdateIndex ="";
                // Voice settings are reset too: speed and volume to -1, pitch to 0, name and
                // emotion to empty.
                UserManager.getInstance().setVoicePersonName("");
                UserManager.getInstance().setVoiceSpeed(-1);
                UserManager.getInstance().setVoiceEmotion("");
                UserManager.getInstance().setVoiceVolume(-1);
                UserManager.getInstance().setVoicePitch(0);
                CryptographicUtils cryptographicUtils=new CryptographicUtils();
                // Clears the user id that CryptographicUtils keeps for this context.
                cryptographicUtils.setUserId("",UnregisterActivity.this);

                // Saved only after every field has been reset, so the persisted profile is the
                // blank one.
                UserProfile.getInstance().save();
                // Subscribers to the "refresh" tag get a "userinfo" event, and user info is
                // reloaded before the screen closes.
                RxBus.get().post("refresh", new BusEvent<>("userinfo"));
                UserInfoLoader.getInstance(UnregisterActivity.this).load();
                finish();
            }
        });
    }


    /**
     * Hides the next and help controls and wires back and confirm to this listener before the
     * WebView is set up.
     */
    @SuppressLint("SetJavaScriptEnabled")
    void initViews(){
        setContentView(R.layout.activity_unregister);
        findViewById(R.id.next).setVisibility(View.GONE);
        findViewById(R.id.help).setVisibility(View.GONE);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);
        loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
        titleView =  (TextView) findViewById(R.id.title);
        titleView.setText("注销账号");
        webView = (WebView) findViewById(R.id.webView1);
        // Cache, form data, history and all WebStorage data are cleared before loading, so the
        // page starts with no stored state; deleteAllData applies to every origin in the app's
        // WebViews.
        webView.clearCache(true);
        webView.clearFormData();
        webView.clearHistory();
        WebStorage.getInstance().deleteAllData();
        webView.getSettings().setJavaScriptEnabled(true);
        progressWheel = (ProgressWheel) findViewById(R.id.progress_wheel);
        progressWheel.setBarWidth(DisplayUtils.dipToPx(1.5f, this));
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.setWebChromeClient(new WebChromeClient() {


            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Progress 100 hides the loading overlay; any lower value shows it, and the
                // visibility check skips redundant calls.
                if (100 == progress) {
                    loadingLayout.setVisibility(View.GONE);
                }else {
                    if (loadingLayout.getVisibility()!=View.VISIBLE){
                        loadingLayout.setVisibility(View.VISIBLE);
                    }

                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Always returns true, so the WebView never navigates on its own: URLs starting
                // with "http" (which covers https) are loaded in this view and every other scheme
                // is ignored.
                if (url.startsWith("http")) {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }

        });
        // Loads the unregister page; the overlay above tracks its progress.
        webView.loadUrl("http://www.dubbing.example/site/default/unregister/account_unregister.html");
    }

}
