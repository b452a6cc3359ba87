/*
 * Shows a two-button prompt that opens RealPayActivity either as an audition or as a direct
 * payment, carrying a RealInfo supplied beforehand. Callers construct it, then call setRealInfo
 * and setListener before the user can tap. onCreate sizes the window and wires both buttons.
 * onClick writes the choice into that shared RealInfo, starts the activity, calls the listener's
 * onReset and dismisses.
 */
package com.my.peiyin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.my.peiyin.R;
import com.my.peiyin.bl.bizinterface.model.RealInfo;
import com.my.peiyin.network.callback.StateListener;
import app.utils.common.DisplayUtils;
import com.my.peiyin.ui.real.RealPayActivity;

public class AuditionDialog extends Dialog implements View.OnClickListener {

    Context context;
    RealInfo realInfo;

    TextView sureTv, cancelTv;
    TextView contentTv;
    StateListener listener;

    public AuditionDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_audition);
        // The width is the screen width less 80dp in pixels, which leaves 40dp on each side. For
        // example, a 1080px screen at density 3 gives 1080 - 240 = 840px. The height follows the
        // content.
        getWindow().setLayout(DisplayUtils.getScreenWidth(context) - DisplayUtils.dipToPx(80, context), ViewGroup.LayoutParams.WRAP_CONTENT);

        bindView();
    }

    private void bindView() {
        sureTv = findViewById(R.id.m_sure_tv);
        cancelTv = findViewById(R.id.m_cancle_tv);

        sureTv.setOnClickListener(this);
        cancelTv.setOnClickListener(this);
    }

    public void setRealInfo(RealInfo realInfo) {
        this.realInfo = realInfo;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.m_sure_tv:
                // The flag is written to the same RealInfo object given to setRealInfo before it
                // is put into the intent, so the extra carries "1" here and "0" in the cancel
                // branch.
                realInfo.isaudition = "1";
                intent.setClass(context, RealPayActivity.class);
                intent.putExtra("type", "audition");
                intent.putExtra("realInfo", realInfo);
                context.startActivity(intent);

                // onReset runs after the activity start and before dismiss, so the caller can
                // reset its own state while the dialog is still attached.
                listener.onReset();
                dismiss();
                break;
            case R.id.m_cancle_tv:
                realInfo.isaudition = "0";
                intent.setClass(context, RealPayActivity.class);
                intent.putExtra("type", "pay");
                intent.putExtra("realInfo", realInfo);
                context.startActivity(intent);

                listener.onReset();
                dismiss();
                break;
        }
    }

    public void setListener(StateListener listener) {
        this.listener = listener;
    }
}
