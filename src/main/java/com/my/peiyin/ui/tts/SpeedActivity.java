/*
 * Lets the user pick a voice speed on a seek bar, starting from the speed stored in UserManager.
 * Moving the bar updates the label and the speed field. Pressing OK saves the speed, posts a
 * "refresh" RxBus event tagged "speed", sets the result and closes.
 */
package com.my.peiyin.ui.tts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.my.peiyin.R;
import com.my.peiyin.audio.storage.UserManager;
import com.my.peiyin.bl.rxbus.BusEvent;
import com.my.peiyin.ui.main.BaseActivity;

public class SpeedActivity extends BaseActivity implements View.OnClickListener {
    public static final int SPEED_REQUEST_CODE = 1045;

    private SeekBar speedBar;
    TextView speedValue;
    private int speed = 50;

    @Override
    protected int setLayout() {
        return R.layout.activity_speed;
    }

    /**
     * Any failure to launch is printed and swallowed, so the caller then gets no result.
     */
    public static void start5(Activity activity) {
        try {
            Intent intent = new Intent(activity, SpeedActivity.class);
            activity.startActivityForResult(intent, SPEED_REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initView() {
        hideStatusBar();
        speedBar = findViewById(R.id.m_speed_bar);
        speedValue = findViewById(R.id.m_speed_tv);
        findViewById(R.id.ok).setOnClickListener(this);
        // The stored speed is read as text, so it must hold a plain integer or parseInt throws
        // NumberFormatException here.
        speed = Integer.parseInt(UserManager.getInstance().getVoiceSpeedText());
        // The listener is attached only afterwards, so this first value reaches the label by hand
        // on the next line rather than through onProgressChanged.
        speedBar.setProgress(speed);
        speedValue.setText(speed + "");
        speedBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                speedValue.setText(progress + "");
                speed = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ok:
                UserManager.getInstance().setVoiceSpeed(speed);
                RxBus.get().post("refresh", new BusEvent<>("speed"));
                // The result code is the request code itself rather than RESULT_OK, so the caller
                // has to compare against SPEED_REQUEST_CODE.
                setResult(SPEED_REQUEST_CODE);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle saveStte) {
        super.onCreate(saveStte);
        initView();
    }
}
