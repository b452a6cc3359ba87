/*
 * Starts WeChat login authorization: authorize checks that WeChat is installed and new enough,
 * sends a user-info auth request, then registers a receiver for the ACTION_AUTHORIZE broadcast.
 * When that broadcast arrives, the receiver reads the code from EXTRA_CODE and passes it to
 * LoginManager for login.
 */
package com.my.peiyin.wxapi;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.my.peiyin.R;
import com.my.peiyin.dialog.AskDialog;
import com.my.peiyin.logic.login.LoginManager;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxAuthHelper {
    public static final String ACTION_AUTHORIZE = "wx_authorize";
    public static final String EXTRA_CODE = "wx_code";
    private static final String APP_ID = "YOUR_WX_APP_ID";
    /**
     * Lowest getWXAppSupportAPI() value for which authorization is attempted; a smaller value
     * shows the upgrade dialog instead.
     */
    private static final int MIN_SUPPORTED_API = 0x22000001;
    /**
     * Set by authorize and used afterwards to register the result receiver.
     */
    private Context context;

    /**
     * 授权微信
     */
    private void authorize(final Context context) {
        this.context = context;
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, APP_ID, true);
        wxapi.registerApp(APP_ID);

        if (!wxapi.isWXAppInstalled()) {
            new AskDialog(context, "", context.getString(R.string.share_weixin_uninstall), "安装", "取消");
            return;
        }

        // api < MIN_SUPPORTED_API 授权需要升级提示
        if (wxapi.getWXAppSupportAPI() < MIN_SUPPORTED_API) {
            Dialog dialog = new AskDialog(context, "", context.getString(R.string.share_weixin_version_limit), "安装", "取消");
            if (!dialog.isShowing()) {
                dialog.show();
            }
            return;
        }

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo";
        wxapi.sendReq(req);

        // The receiver is registered only after the request has been sent, which happens only when
        // both checks pass.
        AuthResultReceiver resultReceiver = new AuthResultReceiver();
        IntentFilter intentFilter = new IntentFilter(ACTION_AUTHORIZE);
        this.context.registerReceiver(resultReceiver, intentFilter);
    }

    private class AuthResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent is ignored; if the extra is missing, a null code is passed on to the
            // login manager.
            if (intent != null) {
                String code = intent.getStringExtra(EXTRA_CODE);
                LoginManager.getInstance(context).loginWithWeixinCode(code);
            }
        }
    }
}
