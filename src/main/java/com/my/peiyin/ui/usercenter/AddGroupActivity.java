/*
 * Shows a web page in a WebView and lets the page call back into the app through a JavaScript
 * object named GroupHandler. The page address comes from the "url" extra, or from
 * RemoteConfigManager's help URL when that extra is empty. Before loading, the code wipes the
 * cache, form data, history and all WebStorage data. The bridge methods can open a QQ group join
 * link, share a link to WeChat, or start a session through AppUtils. Back navigation steps through
 * the WebView history before the activity finishes, and the lifecycle callbacks pause, resume and
 * tear down the WebView.
 */
package com.my.peiyin.ui.usercenter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.my.peiyin.R;
import com.my.peiyin.net.request.RemoteConfigManager;
import com.my.peiyin.audio.storage.AppUtils;
import app.utils.common.DisplayUtils;
import com.my.peiyin.share.sharehelper.ShareBuilder;
import com.my.peiyin.ui.main.BaseActivity;
import com.my.utils.strings.StringUtil;
import com.my.widget.ProgressWheel;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 加群
 */
public class AddGroupActivity extends BaseActivity implements View.OnClickListener {

    TextView titleTv;

    private RelativeLayout loadingLayout;

    WebView webView;

    /**
     * Set in initView from the intent extra or from the remote-config fallback; it is the only
     * page loaded directly.
     */
    String url;

    private ProgressWheel progressWheel;

    @Override
    protected void initView() {

        hideStatusBar(findViewById(R.id.m_root_ll));
        url = getIntent().getStringExtra("url");

        findViewById(R.id.m_back_iv).setOnClickListener(this);
        titleTv = (TextView) findViewById(R.id.m_title_tv);
        loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);

        // getStringExtra returns null when the extra is absent, and that case also falls back to
        // the remote help address.
        if (StringUtil.isEmpty(url)) {
            url = RemoteConfigManager.getInstance().getHelpZhHansUrl();
        }
        titleTv.setText("智能客服");

        webView = (WebView) findViewById(R.id.webView1);
        // This cleanup runs before the first load so that each visit starts without data left by
        // an earlier one; WebStorage.deleteAllData is process-wide, so it also clears storage used
        // by any other WebView in the app.
        webView.clearCache(true);
        webView.clearFormData();     //clear the autofill data.It will not clear autofill database unless FormDatabase.clearFormData is called.

        webView.clearHistory();     //clear navigation history (WebBackForwardList)
        WebStorage.getInstance().deleteAllData();


        // JavaScript must be on, or the page could not call the GroupHandler bridge added below.
        webView.getSettings().setJavaScriptEnabled(true);//开启javascript

        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBuiltInZoomControls(true);
        //允许 JS 自动打开窗口
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        //开启定位
        webView.getSettings().setGeolocationEnabled(true);

        //开启 DOM storage 与 database storage API 功能
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // LOAD_NO_CACHE makes every request go to the network, which matches the cache wipe above.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);


        progressWheel = (ProgressWheel) findViewById(R.id.progress_wheel);

        //loading bar width
        progressWheel.setBarWidth(DisplayUtils.dipToPx(1.5f, this));
        // The loading overlay is hidden before the load starts, and nothing in this class shows it
        // again.
        loadingLayout.setVisibility(View.GONE);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true means the WebView never navigates on its own: links starting with
                // "http" (this also covers https) are loaded here, and any other scheme is
                // dropped.
                if (url.startsWith("http")) view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });
        // The page must call the bridge as GroupHandler; onDestroy removes it under the same name.
        webView.addJavascriptInterface(new JsGroupHandler(), "GroupHandler");
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // System back walks back through the WebView's history first, so leaving the screen takes
        // as many presses as the pages visited.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.m_back_iv) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Loading empty data stops the current page before the bridge is removed and the WebView
        // is destroyed; the WebView must not be used after this.
        super.onDestroy();
        webView.loadData("", "text/html; charset=UTF-8", null);
        webView.removeJavascriptInterface("GroupHandler");
        webView.destroy();
    }

    public class JsGroupHandler {
        @JavascriptInterface
        public void jointQQ(String channelId,String qq,String key) {
            // Nothing happens when the page passes no key.
            if (key != null) {
                openQqGroup(channelId,key);
            }
        }
        @JavascriptInterface
        public void jointWX(String title, String shareUrl) {
            if (shareUrl != null) {
                shareToWeixin(title, shareUrl);
            }
        }

        @JavascriptInterface
        public void jointWX2(String id) {
            // Starts a session through AppUtils.initUnicornSession with 0 and this activity.
            AppUtils.initUnicornSession(0, AddGroupActivity.this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    /**
     * 通过 key 呼起手Q客户端申请加群
     *
     * @param key 由官网生成的key
     * @return 返回true表示呼起手Q成功，返回false表示呼起失败
     */
    public boolean openQqGroup(String channelId, String key) {
        Intent intent = new Intent();
        // The key is appended as given after an already URL-encoded address, so it must be
        // URL-safe: key "abc" ends the link with "%26k%3Dabc".
        String url = "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key;
        intent.setData(Uri.parse(url));
        try {
            // startActivity throws when no installed app handles the mqqopensdkapi scheme; the
            // catch shows a toast and returns false.
            startActivity(intent);
            return true;
        } catch (Exception e) {
            Toast.makeText(this, " 未安装手Q或安装的版本不支持", Toast.LENGTH_LONG).show();
            return false;
        }
    }

    public boolean shareToWeixin(final String title, final String shareUrl) {

        // The title gets StringUtil.getShareSuffix appended, and the method returns true whatever
        // ShareBuilder does with the share.
        String weChatTitle = title + StringUtil.getShareSuffix();
        ShareBuilder.builder(this).shareUrl(shareUrl, SHARE_MEDIA.WEIXIN, weChatTitle);
        return true;
    }

    @Override
    protected int setLayout() {
        // activity_help must contain every id looked up in initView, or those findViewById calls
        // return null.
        return R.layout.activity_help;
    }
}
