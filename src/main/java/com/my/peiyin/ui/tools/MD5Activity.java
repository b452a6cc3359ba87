/*
 * Picking a video fills selectedPath and selectedMd5 in onActivityResult. The export button passes
 * that path to MetadataWriter, whose callback shows the new MD5 and opens the export dialog. The
 * picker opens as soon as the view is set up and can be reopened from the add button. Until a file
 * has been picked, export only shows a warning.
 */
package com.my.peiyin.ui.tools;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dmcbig.mediapicker.entity.Media;
import com.my.peiyin.R;
import com.my.peiyin.audio.ffmpeg.FfmpgeCMD;
import com.my.peiyin.audio.ffmpeg.MetadataWriter;
import com.my.peiyin.audio.storage.DownloadDirs;
import com.my.peiyin.bl.db.TTSData;
import com.my.peiyin.dialog.DialogHelper2;
import com.my.peiyin.ui.main.BaseActivity;
import com.my.utils.strings.StringUtil;

import java.util.ArrayList;

import app.utils.common.CommonDialog;
import app.utils.common.IdGenerator;
import app.utils.common.ToastUtil;

/**
 * Lets the user pick one video and writes a copy with the same streams (copied, not re-encoded)
 * but a new description tag, so its bytes and MD5 differ; both MD5s are shown.
 */
public class MD5Activity extends BaseActivity {
    private String selectedPath;
    private String selectedMd5;
    private TextView mResultTv;

    @Override
    protected int setLayout() {
        return R.layout.activity_md5;
    }

    @Override
    protected void initView() {
        hideStatusBar(findViewById(R.id.m_root_ll), true);
        ((TextView) findViewById(R.id.m_title_tv)).setText(R.string.title_md5);
        findViewById(R.id.m_back_iv).setOnClickListener(view -> {
            onBackClick4(view);
        });
        mResultTv = findViewById(R.id.result_tv);
        findViewById(R.id.add_media).setOnClickListener(view -> AudioExtractActivity.openMediaPicker(this));
        findViewById(R.id.export).setOnClickListener(view -> modifyMd5());
        AudioExtractActivity.openMediaPicker(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with request code 66 and a non-null Intent are read; all other results go
        // only to the base class.
        if (requestCode == 66 && data != null) {
            ArrayList<Media> selectedMedia = data.getParcelableArrayListExtra("select_result");
            if (selectedMedia.size() > 0) {
                // Only the first picked item is used. A later pick replaces both the path and the
                // original MD5 shown.
                selectedPath = selectedMedia.get(0).path;
                selectedMd5 = CommonDialog.getMd5(selectedPath);
                mResultTv.setText("原MD5：" + selectedMd5);
            }
        }
    }

    private void modifyMd5() {
        if (StringUtil.isEmpty(selectedPath)) {
            ToastUtil.show(this, "请选择视频文件！");
            return;
        }
        // The output is written to the temporary directory under a generated name. The value given
        // to MetadataWriter comes from a separate generateId call.
        String outputPath = DownloadDirs.getTmpDir() + IdGenerator.generateId() + ".mp4";
        showDialog("处理中...");
        new MetadataWriter(selectedPath, IdGenerator.generateId(), outputPath, new FfmpgeCMD.ProgressCallback() {
            @Override
            public void onOutput(int result, String message) {
                // The progress dialog is dismissed before the result is checked, so it closes on
                // success and failure alike.
                dismissDialog();
                // A result of 0 counts as success. Any other value shows a failure toast, and no
                // export dialog is opened.
                if (result == 0) {
                    mResultTv.setText("原MD5：" + selectedMd5 + "\n新MD5：" + CommonDialog.getMd5(outputPath));
                    // The output file is wrapped in a TTSData record with both file name fields
                    // pointing at it and the purchase and VIP flags set. It is then passed to
                    // showExportNoteDialog with the tag tools_video.
                    TTSData videoJob = new TTSData();
                    videoJob.mp3Purchased = true;
                    videoJob.isVip = true;
                    videoJob.rawPcmFileName = outputPath;
                    videoJob.mixPcmFileName = outputPath;
                    videoJob.title = IdGenerator.generateId();
                    videoJob.text = getString(R.string.title_md5);
                    DialogHelper2.showExportNoteDialog(MD5Activity.this, videoJob, "tools_video");
                } else {
                    ToastUtil.show(MD5Activity.this, "处理失败！");
                }
            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }

    private void onBackClick4(View view) {
        onBackPressed();
    }

}
