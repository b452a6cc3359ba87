/*
 * Shows the user's VIP and SVIP day counts from UserManager, with the expiry date and the months
 * an upgrade would give, and closes only through the close view.
 */
package com.my.peiyin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.my.peiyin.R;
import com.my.peiyin.audio.storage.UserManager;

public class VipDialog extends Dialog implements View.OnClickListener {
    TextView vipDaysText, vipTimeText, svipDaysText, upMonthText, methodText;
    Context context;
    ImageView imageView;
    View spareView, closeView;

    public VipDialog(@NonNull Context m_context) {
        super(m_context, R.style.DialogTheme);
        this.context = m_context;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_close_iv:
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_up_svip);
        vipDaysText = findViewById(R.id.m_vip_days_tv);
        vipTimeText = findViewById(R.id.m_viptime_tv);
        svipDaysText = findViewById(R.id.m_svip_days_tv);
        upMonthText = findViewById(R.id.m_up_month_tv);
        methodText = findViewById(R.id.m_method_tv);
        closeView = findViewById(R.id.m_close_iv);
        closeView.setOnClickListener(this);
        // Values are read once per dialog instance in onCreate, so showing the same dialog again
        // does not refresh them.
        String m_vip_days = UserManager.getInstance().getVipDays();
        String m_vip_time = UserManager.getInstance().getVipEndTime();
        String m_svip_days = UserManager.getInstance().getSVipDays();
        String m_up_month = UserManager.getInstance().getUpSVipMonth();
        vipDaysText.setText(m_vip_days);
        vipTimeText.setText("有效期：" + m_vip_time);
        svipDaysText.setText(m_svip_days);
        upMonthText.setText(m_up_month);
        // Integer division drops the remainder: with 100 VIP days and 10 SVIP days, (100 + 5 - 10)
        // / 31 = 95 / 31 = 3 months. Both day strings must parse as integers, or parseInt throws
        // NumberFormatException and onCreate fails.
        methodText.setText("(" + m_vip_days + "+5-" + m_svip_days + ")/31=" + (Integer.parseInt(m_vip_days) + 5 - Integer.parseInt(m_svip_days)) / 31 + "个月");
    }

}
