/*
 * Offers two routes: one launches a WeChat mini program whose target comes from
 * RemoteConfigManager, and the other opens ChargeActivity. A third control only closes the dialog.
 * The mini program id is read once in onCreate and kept in userName, while the page path is read
 * again on each tap. Every branch ends by dismissing.
 */
package com.my.peiyin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.my.peiyin.R;
import com.my.peiyin.net.request.RemoteConfigManager;
import com.my.peiyin.ui.usercenter.ChargeActivity;
import com.my.utils.strings.StringUtil;
import com.my.widget.GradientView;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class FreeNumDialog extends Dialog implements View.OnClickListener {
    Context context;
    GradientView vipBtn, chargeBtn;
    View closeView;
    String userName;
    public FreeNumDialog(@androidx.annotation.NonNull Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_free_num);

        vipBtn = findViewById(R.id.m_vip_tv);
        chargeBtn = findViewById(R.id.m_charge_tv);
        closeView = findViewById(R.id.m_close_iv);

        // This is read only at creation, so a config change after the dialog is built is not
        // picked up until a new dialog is created.
        userName = RemoteConfigManager.getInstance().getShareVipSmallId();

        vipBtn.setOnClickListener(this);
        closeView.setOnClickListener(this);
        chargeBtn.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_close_iv:
                dismiss();
                break;
            case R.id.m_vip_tv:
                IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = userName;
                String path = RemoteConfigManager.getInstance().getShareVipSmallPath();
                // The path is set only when the config gives a non-empty value; otherwise req.path
                // keeps its default.
                if (!StringUtil.isEmpty(path)) {
                    req.path = path;
                }

                // The request targets the release build of the mini program rather than a test or
                // preview build.
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                api.sendReq(req);
                dismiss();
                break;
            case R.id.m_charge_tv:
                Intent intent = new Intent(context, ChargeActivity.class);
                context.startActivity(intent);
                dismiss();
                break;
        }
    }
}
