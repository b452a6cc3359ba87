/*
 * Wraps a ZLoadingDialog styled as a circle-clock spinner with hint text, and relays its cancel
 * control to an OnBackListener. The constructor builds and styles one instance. show,
 * onCancelClick, setMessage and updateProgress all act on that instance, and setCallback can
 * replace the listener later. updateProgress posts to the UI thread of the Activity passed as
 * context, so worker threads such as the one in simulateProgress can call it.
 */
package com.my.peiyin.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.my.peiyin.R;
import com.zyao89.view.zloading.Z_TYPE;
import com.zyao89.view.zloading.ZLoadingDialog;

public class LoadingDialogHelper {
    private ZLoadingDialog loadingDialog;
    private Dialog dialog;
    private Context context;

    private OnBackListener callback;
    public LoadingDialogHelper(Context context, OnBackListener onBackListener) {
        this.context = context;
        this.callback = onBackListener;

        loadingDialog = new ZLoadingDialog(context);
        loadingDialog.setLoadingBuilder(Z_TYPE.CIRCLE_CLOCK)
                .setLoadingColor(context.getResources().getColor(R.color.theme_color))
                .setHintText("处理中...")
                .setHintTextSize(16)
                .setDurationTime(0.5)
                .setCanceledOnTouchOutside(false)
                .setDialogBackgroundColor(Color.parseColor("#cc111111"))
                .篙窧栃蓟资(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The cancel click closes the dialog through onCancelClick, then tells the
                        // stored OnBackListener; a plain onCancelClick (a dismiss) does not.
                        onCancelClick();
                        if (callback != null) {
                            callback.onCancelClick();
                        }
                    }
                });
        // The back key and outside touches cannot close the dialog, so it closes through
        // onCancelClick or the click handler above.
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);

        loadingDialog.setHintTextColor(context.getResources().getColor(R.color.theme_color));

    }

    public void setCallback(OnBackListener onBackListener) {
        this.callback = onBackListener;
    }

    public void updateProgress(int progress) {
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Values below 99 show a percentage, for example 42 gives 处理中42%. 99 and above
                // switch to a fixed almost-done message.
                if(progress < 99) {
                    loadingDialog.setHintText("处理中" + progress + "%");
                }else {
                    loadingDialog.setHintText("即将完成。。。");
                }
            }
        });
    }

    public void setMessage(String message) {
        if(loadingDialog != null) {
            loadingDialog.setHintText(message);
        }
    }
    public void show() {
        loadingDialog.show();
    }

    public void onCancelClick() {
        loadingDialog.dismiss();
    }

    public interface OnBackListener {
        void onCancelClick();
        void onBackClick();
    }

    /**
     * Runs on a new thread. It waits 1.5 s, then sends progress 0 through 100 in 101 steps of 65
     * ms, about 8 s in all; the steps 99 and 100 show the almost-done text.
     */
    private void simulateProgress() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1500); // 模拟慢进度
                    for (int progress = 0; progress <= 100; progress++) {
                        Thread.sleep(65);
                        updateProgress(progress);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        new Thread(runnable).start();
    }
}
