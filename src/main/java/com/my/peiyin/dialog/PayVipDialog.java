/*
 * Full-screen dialog with three tappable areas, all wired in onCreate. One opens ChargeActivity
 * with an "index" extra of 0, and the other two only close the dialog.
 */
package com.my.peiyin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.my.peiyin.R;
import com.my.peiyin.ui.usercenter.ChargeActivity;

public class PayVipDialog extends Dialog implements View.OnClickListener {
    Context context;
    ImageView vipIv, closeIv;
    View makeIv;

    public PayVipDialog(@androidx.annotation.NonNull Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay_vip2);
        // MATCH_PARENT on both axes makes the window fill the screen, unlike the inset width the
        // other dialogs set.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        vipIv = findViewById(R.id.m_vip_iv);
        closeIv = findViewById(R.id.m_close_iv);
        makeIv = findViewById(R.id.m_make_iv);

        vipIv.setOnClickListener(this);
        closeIv.setOnClickListener(this);
        makeIv.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_close_iv:
            // The close icon and m_make_iv share this branch, so both only dismiss and start
            // nothing.
            case R.id.m_make_iv:
                dismiss();
                break;
            case R.id.m_vip_iv:
                Intent intent = new Intent(context, ChargeActivity.class);
                // Passes an int extra "index" of 0 to ChargeActivity, then the dialog closes.
                intent.putExtra("index", 0);
                context.startActivity(intent);
                dismiss();
                break;
        }

    }



}
