package com.my.peiyin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.my.peiyin.ActivityStack;
import com.my.peiyin.R;

/**
 * The app's message and progress dialog. It has three forms:
 * <ul>
 * <li>{@link #show(String, String)}: a message over a progress bar with one button (a "取消"
 * button that reports onConfirm, so callers stop the work there);</li>
 * <li>{@link #showMessage(String, String)}: a message with one button that reports onConfirm;</li>
 * <li>{@link #showWithButtons(String, String, String)}: a message with a cancel button (onCancel)
 * and a confirm button (onConfirm).</li>
 * </ul>
 * Every button closes the dialog before its callback runs; closing it with back or a touch outside
 * reports onCancel. The callback may be null.
 */
public class ClearCacheDialog extends Dialog implements View.OnClickListener {
    private final DialogCallback callback;
    private final TextView titleTv;
    private final TextView contentTv;
    private final ProgressBar progressBar;
    private final TextView cancelTv;
    private final TextView sureTv;

    /**
     * Built on the activity at the top of the stack.
     */
    public ClearCacheDialog(DialogCallback callback) {
        this(ActivityStack.getInstance().getTopActivity(), callback);
    }

    public ClearCacheDialog(Context context, DialogCallback callback) {
        super(context, R.style.DialogStyle);
        this.callback = callback;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_clear_cache, null);
        titleTv = view.findViewById(R.id.m_title_tv);
        contentTv = view.findViewById(R.id.m_content_tv);
        progressBar = view.findViewById(R.id.m_progress_pb);
        cancelTv = view.findViewById(R.id.m_cancle_tv);
        sureTv = view.findViewById(R.id.m_sure_tv);
        cancelTv.setOnClickListener(this);
        sureTv.setOnClickListener(this);
        // Back or a touch outside counts as cancel.
        setOnCancelListener(dialog -> {
            if (callback != null) {
                callback.onCancel();
            }
        });
        setContentView(view);
        getWindow().setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.8),
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (callback == null) {
            return;
        }
        if (v.getId() == R.id.m_sure_tv) {
            callback.onConfirm();
        } else {
            callback.onCancel();
        }
    }

    /**
     * Shows a title line above the message.
     */
    public void setTitle(String title) {
        titleTv.setText(title);
        titleTv.setVisibility(View.VISIBLE);
    }

    public void setMessage(String message) {
        contentTv.setText(message);
    }

    /**
     * Progress form. A null button text keeps the default "取消".
     */
    public void show(String message, String button) {
        contentTv.setText(message);
        progressBar.setVisibility(View.VISIBLE);
        cancelTv.setVisibility(View.GONE);
        sureTv.setVisibility(View.VISIBLE);
        if (button != null) {
            sureTv.setText(button);
        }
        show();
    }

    public void showMessage(String message, String button) {
        contentTv.setText(message);
        progressBar.setVisibility(View.GONE);
        cancelTv.setVisibility(View.GONE);
        sureTv.setVisibility(View.VISIBLE);
        sureTv.setText(button);
        show();
    }

    public void showWithButtons(String message, String cancelButton, String confirmButton) {
        contentTv.setText(message);
        progressBar.setVisibility(View.GONE);
        cancelTv.setVisibility(View.VISIBLE);
        cancelTv.setText(cancelButton);
        sureTv.setVisibility(View.VISIBLE);
        sureTv.setText(confirmButton);
        show();
    }

    /**
     * Progress in percent of the bar's maximum (100 by default).
     */
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public void updateProgress(int max, int progress) {
        progressBar.setMax(max);
        progressBar.setProgress(progress);
    }

    /**
     * false hides the button of the progress form and keeps back from closing the dialog.
     */
    public void setCancelEnabled(boolean enabled) {
        setCancelable(enabled);
        sureTv.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void closeDialog() {
        dismiss();
    }

    public interface DialogCallback {
        void onConfirm();

        void onCancel();
    }
}
