package com.my.peiyin.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.my.peiyin.R;

import app.utils.common.SpCache;

/**
 * Sign-in reminder of the task centre, shown when yesterday's sign-in was missed. Showing it sets
 * the "SignStatus" flag, so it appears once until the app's daily reset clears the flag.
 */
public class SignRewardDialog extends BaseDialog implements View.OnClickListener {
    private final Context context;

    public SignRewardDialog(Context context) {
        super(context);
        this.context = context;
        setContentView(R.layout.dialog_expiry);
        getWindow().setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.8),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        ((TextView) findViewById(R.id.m_title_tv)).setText("签到提醒");
        ((TextView) findViewById(R.id.m_content_tv)).setText("您昨天没有签到，今天别忘了签到领金币，连续签到满7天可领取更多金币！");
        findViewById(R.id.m_cancel_tv).setVisibility(View.GONE);
        TextView sureTv = findViewById(R.id.m_sure_tv);
        sureTv.setText("我知道了");
        sureTv.setOnClickListener(this);
    }

    @Override
    public void show() {
        SpCache.put(context, "SignStatus", true);
        super.show();
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
