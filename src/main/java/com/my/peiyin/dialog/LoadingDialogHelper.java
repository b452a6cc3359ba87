package com.my.peiyin.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.my.peiyin.R;
import com.zyao89.view.zloading.Z_TYPE;
import com.zyao89.view.zloading.u6e8cu930cu5a73u5137u85d4u582bu6ef7u9bfau94a0u7e70u9710u5194;

/**
 * Wraps a zloading dialog in CIRCLE_CLOCK style with the theme colour. updateProgress needs the
 * context to be an Activity.
 */
public class LoadingDialogHelper {
    private u6e8cu930cu5a73u5137u85d4u582bu6ef7u9bfau94a0u7e70u9710u5194 loadingDialog;
    private Dialog dialog;
    private Context context;

    private OnBackListener callback;
    public LoadingDialogHelper(Context context, OnBackListener onBackListener) {
        this.context = context;
        this.callback = onBackListener;

        loadingDialog = new u6e8cu930cu5a73u5137u85d4u582bu6ef7u9bfau94a0u7e70u9710u5194(context);
        // The initial text set in this chain is replaced later by updateProgress and setMessage,
        // which make the same call.
        loadingDialog.鋒旮劋臫癭噤噉供煰(Z_TYPE.CIRCLE_CLOCK)
                .刢獔砒佧鰑婫鯵(context.getResources().getColor(R.color.theme_color))
                .塱悀郩勵壈暠桕刴沵丞("处理中...")
                .虀護肥箴悽(16)
                .玃軁快珙啧鑜牆畢(0.5)
                .棺寫嫈钹錛转萨雽劅赁托(false)
                .耴鱕(Color.parseColor("#cc111111"))
                .篙窧栃蓟资(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The cancel click goes to this helper's onCancelClick, not to the stored
                        // OnBackListener.
                        onCancelClick();
                    }
                });
        loadingDialog.孎鉆衚攏藽讶(false);
        loadingDialog.棺寫嫈钹錛转萨雽劅赁托(false);

        loadingDialog.焅訖醅嵿篧倜禮(context.getResources().getColor(R.color.theme_color));

    }

    public void setCallback(OnBackListener onBackListener) {
        this.callback = onBackListener;
    }

    /**
     * May be called from any thread; the text update is posted to the UI thread. Values below 99
     * show a percentage, e.g. 42 gives "处理中42%". From 99 up, the finishing text is shown instead.
     */
    public void updateProgress(int progress) {
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(progress < 99) {
                    loadingDialog.塱悀郩勵壈暠桕刴沵丞("处理中" + progress + "%");
                }else {
                    loadingDialog.塱悀郩勵壈暠桕刴沵丞("即将完成。。。");
                }
            }
        });
    }

    public void setMessage(String message) {
        if(loadingDialog != null) {
            loadingDialog.塱悀郩勵壈暠桕刴沵丞(message);
        }
    }
    public void show() {
        loadingDialog.昔卉();
    }

    public void onCancelClick() {
        loadingDialog.棞佹掰檅嬚挋戸澀景鑯琿();
    }

    public interface OnBackListener {
        void onCancelClick();
        void onBackClick();
    }

    /**
     * Waits 1500 ms, then posts 101 steps (0 to 100) at 65 ms each, about 6.6 s, for roughly 8 s
     * in total. An interrupt ends the loop and only prints the trace.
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
