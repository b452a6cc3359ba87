/*
 * The layout and click wiring happen in onCreate, so on the first show, and setListener can be
 * called any time before a tap. Every tap dismisses first; the cancel row matches neither check
 * and reports nothing.
 */
package com.my.peiyin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.my.peiyin.R;
import com.my.peiyin.network.callback.ProgressListener;

/**
 * Bottom sheet to pick the pay channel: the listener gets 1 for WeChat Pay, 2 for Alipay.
 */
public class PayDialog extends Dialog implements View.OnClickListener {
    /**
     * Package-visible, so code in the same package can also set it directly.
     */
    ProgressListener listener;

    public PayDialog(Context context) {
        super(context, R.style.DialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Full width with wrapped height, anchored at the bottom by the gravity above.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.m_wxpay_ll).setOnClickListener(this);
        findViewById(R.id.m_alipay_ll).setOnClickListener(this);
        findViewById(R.id.m_cancel_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.m_wxpay_ll) {
            listener.onProgress(1);
        } else if (v.getId() == R.id.m_alipay_ll) {
            listener.onProgress(2);
        }
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }
}
