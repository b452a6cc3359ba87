/*
 * Shows a one-button notice whose text comes from setContent. The button only dismisses the dialog
 * and reports nothing back to the caller.
 */
package com.my.peiyin.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.my.peiyin.R;

/**
 * A notice with one "我知道了" button that closes it.
 */
public class TipDilalog extends BaseDialog {
    private final TextView contentTv;

    public TipDilalog(Context context) {
        super(context);
        setContentView(R.layout.dialog_tip_content);
        // Width is 80% of the screen's pixel width (1080 px gives 864). Height follows the text.
        getWindow().setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.8),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        contentTv = findViewById(R.id.m_content_tv);
        findViewById(R.id.m_sure_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setContent(String content) {
        contentTv.setText(content);
    }
}
