/*
 * Collects a free-text improvement request for an audition order and hands it to RealPayActivity.
 * The caller must pass a RealInfo through setRealInfo before the confirm button is tapped, because
 * onClick reads and edits that object in place. onCreate binds the views and click listeners.
 * onClick either dismisses, or on confirm checks the text, rewrites the order's fields, launches
 * the payment screen with type "audition" and then dismisses.
 */
package com.my.peiyin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.utils.common.ToastUtil;
import com.my.peiyin.R;
import com.my.peiyin.bl.bizinterface.model.RealInfo;
import app.utils.common.DisplayUtils;
import com.my.peiyin.ui.real.RealPayActivity;
import com.my.utils.strings.StringUtil;

public class AuditionFeedbackDialog extends Dialog implements View.OnClickListener{
    Context context;
    ImageView closeView;
    TextView sureView;
    EditText inputView;
    RealInfo realInfo;
    String feedback;


    public AuditionFeedbackDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_sure_tv:
                feedback = inputView.getText().toString();
                // Empty input shows a toast and returns, leaving the dialog open and realInfo
                // untouched.
                if (StringUtil.isEmpty(feedback)) {
                    ToastUtil.show(context, "请输入改进意见");
                    return;
                }
                Intent intent = new Intent();
                realInfo.originTradeNo = "";
                realInfo.status = "1";
                // The separator depends on how many pipe-separated segments the note already has.
                // "a|b|c|d|e" splits into 5, so ";text" is appended, while "a|b" splits into 2, so
                // "|需求：text" is appended. note must be non-null here.
                if (realInfo.note.split("\\|").length > 4) {
                    realInfo.note += ";" + feedback;
                } else {
                    realInfo.note += "|需求：" + feedback;
                }
                intent.setClass(context, RealPayActivity.class);
                intent.putExtra("type", "audition");
                intent.putExtra("realInfo", realInfo);
                // The same edited RealInfo instance is put into the intent, so the caller's object
                // also carries the new note, status and cleared originTradeNo.
                context.startActivity(intent);
                dismiss();
                break;

            case R.id.m_close_iv:
                dismiss();
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_try);
        Window window = getWindow();
        window.setLayout(DisplayUtils.getScreenWidth(context) - DisplayUtils.dipToPx(40, context), ViewGroup.LayoutParams.WRAP_CONTENT);
        closeView = (ImageView)findViewById(R.id.m_close_iv);
        sureView = (TextView)findViewById(R.id.m_sure_tv);
        inputView = (EditText) findViewById(R.id.m_input_et);
        sureView.setOnClickListener(this);
        closeView.setOnClickListener(this);
    }

    public void setRealInfo(RealInfo realInfo) {
        this.realInfo = realInfo;
    }
}
