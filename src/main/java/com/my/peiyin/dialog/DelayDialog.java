/*
 * Lets the user pick a pause length with a seek bar and hands it back as bracketed text. Moving
 * the bar rewrites both the shared delayText field and the on-screen tip. The confirm button
 * passes the current delayText to the DelayListener and closes the dialog, while cancel only
 * closes it.
 */
package com.my.peiyin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.my.peiyin.R;
import com.my.peiyin.audio.storage.AppUtils;
import app.utils.common.DisplayUtils;
import com.my.widget.GradientView;

public class DelayDialog extends Dialog implements View.OnClickListener {
    Context context;
    GradientView cancelButton, sureButton;
    TextView tipView;
    SeekBar seekBar;
    DelayListener listener;
    /**
     * This is the value returned on confirm if the bar is never moved; every progress change
     * replaces it.
     */
    String delayText = "[0.5秒]";

    public interface DelayListener {
        void onDelaySelected(String text);
    }

    public DelayDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_cancle_tv:
                dismiss();
                break;
            case R.id.m_sure_tv:
                // setListener must have been called before confirm is tapped, because the listener
                // is used here without a null check.
                listener.onDelaySelected(delayText);
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_delay);

        // Screen width minus an 80dp margin
        int width = DisplayUtils.getScreenWidth(context) - DisplayUtils.dipToPx(80f, context);

        getWindow().setLayout(width, LinearLayout.LayoutParams.WRAP_CONTENT);

        tipView = findViewById(R.id.m_tip_tv);
        seekBar = findViewById(R.id.m_delay_bar);
        cancelButton = findViewById(R.id.m_cancle_tv);
        sureButton = findViewById(R.id.m_sure_tv);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress counts tenths of a second: progress 15 gives 15 / 10f = 1.5, which is
                // formatted with the #.# pattern before it goes into both strings.
                String delay = AppUtils.formatDecimal("#.#", progress / 10f + "");
                delayText = "[" + delay + "秒]";
                tipView.setText("插入" + delay + "s停顿");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        sureButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    public void setListener(DelayListener listener) {
        this.listener = listener;
    }
}
