/*
 * Shows a limit notice whose confirm button opens ChargeActivity with extra "index" set to 0, and
 * whose close button dismisses it. onCreate inflates the layout, sizes the window to the screen
 * width minus 80dp, and wires both buttons to onClick. Confirm starts the activity without
 * dismissing, so the dialog is still showing when the user comes back.
 */
package com.my.peiyin.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import app.utils.common.DisplayUtils;
import app.utils.common.ToastUtil;
import com.my.peiyin.R;
import com.my.peiyin.network.callback.ProgressListener;
import com.my.peiyin.ui.usercenter.ChargeActivity;

public class ChargeTipDialog extends Dialog implements View.OnClickListener {
    private static final int MSG_TOAST = 4;
    private static final int MAX_RETRY = 2;
    Context context;
    View closeView;
    TextView sureText;
    ProgressListener listener;

    private boolean submitting = false;
    private static int pendingCount = 0;

    /**
     * Turns a MSG_TOAST message into a toast of String.valueOf(msg.obj) and ignores other message
     * codes. A null obj shows the text "null".
     */
    @SuppressLint("HandlerLeak")
    private Handler toastHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_TOAST: {
                    ToastUtil.show(context, String.valueOf(msg.obj));
                }
            }
        }
    };

    /**
     * The context passed here is kept for the toasts and for starting ChargeActivity from onClick.
     */
    public ChargeTipDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_close_iv:
                dismiss();
                break;

            case R.id.m_sure_tv:
                Intent intent = new Intent(context, ChargeActivity.class);
                intent.putExtra("index", 0);
                context.startActivity(intent);
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_camera_limit);
        Window window = getWindow();
        // The width is a fixed pixel value. On a 1080px screen at density 3 it is 1080 - 240 =
        // 840px, and the height wraps the content.
        window.setLayout(DisplayUtils.getScreenWidth(context) - DisplayUtils.dipToPx(80, context), ViewGroup.LayoutParams.WRAP_CONTENT);
        closeView = findViewById(R.id.m_close_iv);
        sureText = findViewById(R.id.m_sure_tv);
        closeView.setOnClickListener(this);
        sureText.setOnClickListener(this);
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }
}
