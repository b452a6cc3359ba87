/*
 * Displays the log file written by AppLogger as plain text, reading it once in initView. Lines
 * logged while the screen is open appear only after it is reopened, and the title-bar back icon
 * just finishes the activity.
 */
package com.my.peiyin.ui.usercenter;

import android.view.View;
import android.widget.TextView;

import com.my.peiyin.R;
import com.my.peiyin.audio.storage.AppLogger;
import com.my.peiyin.audio.storage.MediaUtils;
import com.my.peiyin.ui.main.BaseActivity;

/**
 * 日志：显示 AppLogger 写入的日志文件。关于页仅在 AppLogger.enabled 时显示入口。
 */
public class LogActivity extends BaseActivity {

    @Override
    protected int setLayout() {
        return R.layout.activity_log;
    }

    @Override
    protected void initView() {
        hideStatusBar(findViewById(R.id.m_root_ll));
        ((TextView) findViewById(R.id.m_title_tv)).setText("日志");
        // Closing needs no cleanup, because nothing here holds state.
        findViewById(R.id.m_back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // readFile answers "" when the log file does not exist yet.
        ((TextView) findViewById(R.id.m_log_tv)).setText(MediaUtils.readFile(AppLogger.logFilePath));
    }
}
