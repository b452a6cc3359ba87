/*
 * Builds a confirmation dialog on the shared expiry layout, with every text set in code. One
 * onClick handles taps on the content text and on both buttons, telling them apart by view id. The
 * caller must hand over a StateListener through setPresenter before the confirm button can be
 * tapped, since it is called without a null check.
 */
package com.my.peiyin.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.my.peiyin.R;
import com.my.peiyin.audio.storage.AgreementConfig;
import com.my.peiyin.network.callback.StateListener;
import com.my.peiyin.ui.usercenter.HelpActivity;

/**
 * The member-agreement gate before paying: the link opens the agreement, "同意" calls the
 * presenter's onReset (accepted) and closes, "不同意" only closes.
 */
public class ShowVipXieyiDialog extends BaseDialog implements View.OnClickListener {
    private final Context context;
    private StateListener presenter;

    public ShowVipXieyiDialog(Context context) {
        super(context);
        this.context = context;
        setContentView(R.layout.dialog_expiry);
        // Width is 80% of the screen's pixel width, truncated to int (1080 px gives 864). Height
        // wraps the content.
        getWindow().setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.8),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        ((TextView) findViewById(R.id.m_title_tv)).setText("会员服务协议");
        TextView contentTv = findViewById(R.id.m_content_tv);
        contentTv.setText(Html.fromHtml("开通会员前请阅读并同意<font color='#F33B3D'>《会员服务协议》</font>，会员开通后不支持退款。"));
        contentTv.setOnClickListener(this);
        TextView cancelTv = findViewById(R.id.m_cancel_tv);
        cancelTv.setText("不同意");
        cancelTv.setOnClickListener(this);
        TextView sureTv = findViewById(R.id.m_sure_tv);
        sureTv.setText("同意");
        sureTv.setOnClickListener(this);
    }

    public void setPresenter(StateListener presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.m_content_tv) {
            // The cast requires the dialog to have been built with an Activity context. Returning
            // here keeps the dialog open while the agreement page is shown.
            HelpActivity.start((Activity) context, "会员服务协议", AgreementConfig.getMemberAgreementUrl());
            return;
        }
        // Both buttons dismiss first, so onReset runs after the dialog has started closing.
        dismiss();
        if (v.getId() == R.id.m_sure_tv) {
            presenter.onReset();
        }
    }
}
