package com.my.peiyin.dialog;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.my.peiyin.R;
import com.my.peiyin.network.callback.StateListener;

/**
 * Asked before an audition the user's membership does not fully cover: it shows the text and tells
 * that only part of it will be read. "继续试听" closes the dialog and calls onReset, where the caller
 * cuts the text to its limit and starts; "取消" only closes it.
 */
public class TextConfirmDialog extends BaseDialog implements View.OnClickListener {
    private final TextView contentTv;
    private StateListener listener;

    public TextConfirmDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_text_confirm);
        getWindow().setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.85),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        contentTv = findViewById(R.id.m_content_tv);
        contentTv.setMovementMethod(new ScrollingMovementMethod());
        findViewById(R.id.m_cancle_tv).setOnClickListener(this);
        findViewById(R.id.m_sure_tv).setOnClickListener(this);
    }

    public void setText(String text) {
        contentTv.setText(text);
    }

    public void setListener(StateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.m_sure_tv) {
            listener.onReset();
        }
    }
}
