// Stand-in for Umeng share's WeChat callback page (com.umeng.socialize.weixin.view.WXCallbackActivity,
// not served here). The real page hands WeChat's answer to Umeng; with no WeChat client there is
// never an answer to hand on, so the page only closes.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
