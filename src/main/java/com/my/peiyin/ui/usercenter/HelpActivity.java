/*
 * Shows one web page full screen under a title, both passed in as Intent extras by start or open.
 * initView reads the extras, configures the WebView and installs a client that keeps http links
 * inside this screen. The same client shows the loading overlay from each page start until that
 * page finishes. Back, from the system or the title-bar icon, walks the WebView history before
 * closing the screen. Pause and resume are forwarded to the WebView, and the WebView is torn down
 * in onDestroy.
 */
package com.my.peiyin.ui.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.my.peiyin.R;
import com.my.peiyin.ui.main.BaseActivity;

/**
 * Web page screen: the privacy policy, the user and member agreements (AgreementConfig urls) and
 * the other help pages. The title shows in the title bar and the page in the WebView.
 */
public class HelpActivity extends BaseActivity implements View.OnClickListener {

    TextView titleTv;

    private RelativeLayout loadingLayout;

    WebView webView;

    String url;

    /**
     * Opens url under the given title.
     */
    public static void start(Activity activity, String title, String url) {
        // The extra keys "title" and "url" are the ones initView reads back, so renaming one side
        // alone leaves the title or the page unset.
        Intent intent = new Intent(activity, HelpActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    /**
     * Same as start, under the name the about, login and task screens call.
     */
    public static void open(Activity activity, String title, String url) {
        start(activity, title, url);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_help;
    }

    @Override
    protected void initView() {
        hideStatusBar(findViewById(R.id.m_root_ll), true);
        url = getIntent().getStringExtra("url");

        findViewById(R.id.m_back_iv).setOnClickListener(this);
        titleTv = (TextView) findViewById(R.id.m_title_tv);
        titleTv.setText(getIntent().getStringExtra("title"));
        loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);

        webView = (WebView) findViewById(R.id.webView1);
        // JavaScript and DOM storage let scripted pages run. Wide viewport plus overview mode
        // scale the page to the screen width. LOAD_NO_CACHE makes every load go to the network
        // instead of the cache.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links inside the page stay in this screen.
                if (url.startsWith("http")) view.loadUrl(url);
                // Returning true means the WebView never navigates on its own, so a link whose url
                // does not start with http is simply ignored.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // This also fires for links followed inside the page, so the overlay covers every
                // load and not just the first one.
                loadingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                loadingLayout.setVisibility(View.GONE);
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // The title-bar back icon routes here too, so both step back through the pages visited in
        // this screen before finishing.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.m_back_iv) {
            onBackPressed();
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The page is cleared and the WebView is detached from its parent before destroy(), so the
        // layout no longer holds the view being destroyed.
        webView.loadData("", "text/html; charset=UTF-8", null);
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.destroy();
    }
}
