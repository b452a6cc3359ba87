package com.my.peiyin.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.my.peiyin.R;
import com.my.peiyin.ui.usercenter.ChargeActivity;

/**
 * Notice that a VIP (type 0) or SVIP (type 1) membership is about to expire or has expired. "立即续费"
 * opens the charge screen on that membership; the other button only closes the notice.
 */
public class ExpiryDialog extends BaseDialog implements View.OnClickListener {
    private final Context context;
    private final TextView titleTv;
    private final TextView contentTv;
    private int type;

    public ExpiryDialog(Context context) {
        super(context);
        this.context = context;
        setContentView(R.layout.dialog_expiry);
        getWindow().setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.8),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        titleTv = findViewById(R.id.m_title_tv);
        contentTv = findViewById(R.id.m_content_tv);
        findViewById(R.id.m_cancel_tv).setOnClickListener(this);
        findViewById(R.id.m_sure_tv).setOnClickListener(this);
    }

    public void setContent(String title, String content, int type) {
        titleTv.setText(title);
        contentTv.setText(content);
        this.type = type;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.m_sure_tv) {
            Intent intent = new Intent(context, ChargeActivity.class);
            intent.putExtra("index", type);
            context.startActivity(intent);
        }
        dismiss();
    }
}
