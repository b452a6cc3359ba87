/*
 * Shows the result of a WeChat payment: onCreate and onNewIntent pass the incoming intent to the
 * WeChat API, which calls back onResp. For a pay response the title first shows the raw error
 * code. On ERR_OK it switches to a success message, notifies the pay helper and closes. A user
 * cancel closes at once, and any other code stays on screen until the OK button finishes the
 * activity.
 */
package com.my.peiyin.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.my.peiyin.R;
import com.my.peiyin.common.dialog.WechatPayHelper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler, View.OnClickListener {
	
	private static final String TAG = "WXPayEntryActivity";
	
	private IWXAPI wxApi;
    private TextView resultTextView;

    @Override
	public void onClick(View v) {
		switch (v.getId()) {
            case R.id.wxpay_result_ok:
            	finish();
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_wxpay_result);

        resultTextView = (TextView) findViewById(R.id.wxpay_result_title);
        findViewById(R.id.wxpay_result_ok).setOnClickListener(this);

		// The API object must exist before handleIntent runs; onNewIntent reuses this same
		// instance for later intents.
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        wxApi.handleIntent(getIntent(), this);
	}

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent keeps getIntent() in step with the intent being handled.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);

		// 5: 微信支付的响应
		if (resp.getType() == 5) {
            resultTextView.setText(String.format("微信支付结果：%s", String.valueOf(resp.errCode)));
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    resultTextView.setText(String.format("支付成功"));
                    // 通知支付成功
                    WechatPayHelper.getInstance(this).handlePaySuccess();
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    finish();
                    break;
            }
        }
	}
}
