/*
 * Shows a smaller export screen for one TTS item with three actions: send file, send link and send
 * card. initView reads the TTSData extra and hands it to the ShareExporter singleton, so each
 * button only passes an ExportType. The exit button closes the screen with the exportclose
 * animation.
 */
package com.my.peiyin.ui.exportshare;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.my.peiyin.R;
import com.my.peiyin.bl.db.TTSData;
import com.my.peiyin.bl.exportshare.BaseShareExportVoiceDataManage;
import com.my.peiyin.bl.exportshare.ShareExporter;
import com.my.peiyin.ui.main.BaseActivity;

public class ExportLrcActivity extends BaseActivity implements View.OnClickListener {
    private static final String KEY_TTS_DATA = "key_tts_data";
    @Override
    protected int setLayout() {
        return R.layout.activity_export_lrc;
    }

    private TTSData ttsData;

    /**
     * ShareExporter exports the data set in initView; this screen adds no busy flag or debounce of
     * its own.
     */
    private void exportByType(BaseShareExportVoiceDataManage.ExportType t) {
        ShareExporter.getInstance(this).export(t);
    }

    /**
     * Starts the screen for a result with request code 1000 and plays the exportopen animation;
     * any exception is printed and swallowed.
     */
    public static void start2(Activity context, TTSData ttsData) {

        try {
            Intent intent = new Intent(context, ExportLrcActivity.class);
            intent.putExtra(KEY_TTS_DATA, ttsData);
            context.startActivityForResult(intent, 1000);
            context.overridePendingTransition(R.anim.exportopen, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void initView() {
        hideStatusBar();

        // The data has to reach ShareExporter before any button can be pressed, so it is set here
        // before the listeners are attached.
        ttsData = (TTSData) getIntent().getSerializableExtra(KEY_TTS_DATA);
        ShareExporter.getInstance(this).setData(ttsData);
        findViewById(R.id.exitBtn).setOnClickListener(this);
        findViewById(R.id.sendfile_btn).setOnClickListener(this);
        findViewById(R.id.sendlink_btn).setOnClickListener(this);
        findViewById(R.id.sendcard_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
                case R.id.exitBtn:
                    finish();
                    overridePendingTransition(R.anim.exportclose, 0);
                    break;
                case R.id.sendfile_btn:
                    exportByType(BaseShareExportVoiceDataManage.ExportType.ExportFileType);
                    break;
                case R.id.sendlink_btn:
                    exportByType(BaseShareExportVoiceDataManage.ExportType.ExportLinkType);
                    break;
                case R.id.sendcard_btn:
                    exportByType(BaseShareExportVoiceDataManage.ExportType.ExportCardType);
                    break;
        }
    }
}
