package com.my.peiyin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.my.peiyin.R;

/**
 * A small spinner with a line of text, shown while work runs in the background. The text is fixed
 * when the dialog is built, so callers make a new dialog when the text must change.
 */
public class LoadingDialog extends Dialog {
    private final String message;

    public LoadingDialog(Context context) {
        this(context, "加载中...");
    }

    public LoadingDialog(Context context, String message) {
        super(context, R.style.DialogStyle);
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        TextView messageTv = findViewById(R.id.m_message_tv);
        messageTv.setText(message);
    }

    /**
     * Whether back may close the dialog.
     */
    public void setCanCancle(boolean cancelable) {
        setCancelable(cancelable);
    }

    public void showDialog() {
        show();
    }

    public void hideDialog() {
        dismiss();
    }
}
