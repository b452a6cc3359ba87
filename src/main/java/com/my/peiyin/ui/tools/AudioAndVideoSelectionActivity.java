/*
 * Lets the user pick an audio entry or a video, and returns the choice to the calling screen as an
 * Mp3Info under the "data" extra with RESULT_OK. The audio list is an AudioSelectionFragment
 * placed in the frame layout. The title-bar button opens a system video picker with request code
 * 1000, and onActivityResult matches that code. A picked path that equals a saved link is returned
 * at once with duration 0. Any other path is converted by FfmpgeCMD.cropScale into a temp mp3, and
 * the duration measured from that output is returned with the original path.
 */
package com.my.peiyin.ui.tools;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.my.peiyin.R;
import com.my.peiyin.MyApplication;
import com.my.peiyin.AudioPlayer;
import com.my.peiyin.audio.storage.DownloadDirs;
import com.my.peiyin.audio.storage.MediaUtils;
import com.my.peiyin.bl.bizinterface.model.Mp3Info;
import com.my.peiyin.audio.ffmpeg.FfmpgeCMD;
import com.my.peiyin.ui.fragment.AudioSelectionFragment;
import com.my.peiyin.ui.main.BaseActivity;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.my.peiyin.audio.storage.AppLogger;
import app.utils.common.SpCache;

public class AudioAndVideoSelectionActivity extends BaseActivity {

    private TextView rightTitleView;

    @Override
    protected int setLayout() {
        return R.layout.activity_audio_and_video_selection;
    }

    @Override
    protected void initView() {
        TextView title = findViewById(R.id.m_title_tv);
        title.setText("导入音频");
        hideStatusBar(findViewById(R.id.m_root_ll));
        findViewById(R.id.m_back_iv).setOnClickListener(this::onBackClicked);
        rightTitleView = findViewById(R.id.m_right_tv);
        rightTitleView.setText("选择视频");
        rightTitleView.setVisibility(View.VISIBLE);
        rightTitleView.setTextColor(getResources().getColor(R.color.theme_color));
        rightTitleView.setOnClickListener(this::onSelectVideoClicked);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // replace removes any fragment already in frame_layout before adding the audio list, so
        // the frame shows only this one.
        fragmentTransaction.replace(R.id.frame_layout, new AudioSelectionFragment());
        fragmentTransaction.commit();
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    /**
     * Reads the JSON array stored under "audioLinkData", defaulting to an empty array, and
     * compares each entry's "link" with the url, ignoring surrounding whitespace on both sides. A
     * malformed array, or an entry without "link", throws JSONException, which ends the search and
     * yields false even if a later entry would match.
     */
    private boolean isLinkSaved(String url) {
        String data = (String) SpCache.get(this, "audioLinkData", "[]");
        try {
            JSONArray items = new JSONArray(data);
            for (int i = 0; i < items.length(); i++) {
                JSONObject obj = items.getJSONObject(i);
                String link = obj.getString("link");
                if (url.trim().equals(link.trim())) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    private void onSelectVideoClicked(View view) {
        launchVideoPicker();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 is the request code sent by launchVideoPicker; a cancelled pick or an empty intent
        // is ignored. The content Uri is turned into a file path before handling.
        if (requestCode==1000 && resultCode==Activity.RESULT_OK && data!=null) {
            handleSelectedFile(MediaUtils.getPathFromUri(this, data.getData()));
        }
    }

    private void handleSelectedFile(String path) {
        // Saved links are returned as they are, without converting them first
        if (isLinkSaved(path)) {
            // The duration stays 0 because this branch never probes the file.
            Mp3Info mp3Info = new Mp3Info();
            mp3Info.setTitle(MediaUtils.getFileName(path));
            mp3Info.setUrl(path);
            mp3Info.setDuration(0L);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                        Intent intent = new Intent();
                        intent.putExtra("data", mp3Info);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();

            Intent resultIntent = new Intent();
            resultIntent.putExtra("data", mp3Info);
            setResult(Activity.RESULT_OK, resultIntent);
            finish();
        } else {
            File audio = new File(path);
            showDialog("解析中...");
            if (MyApplication.debugEnabled) {
                AppLogger.logDebug("file exists = " + audio.exists() + ";inputAudio=" + path);
            }
            // The name is fixed, so each conversion overwrites the previous temp file in the temp
            // directory.
            String outputPath = DownloadDirs.getTmpDir()+"temp.mp3";
            // The crop runs from 0 to the full length reported by AudioPlayer.getDuration, so the
            // whole track is converted rather than a slice.
            FfmpgeCMD.cropScale(path, outputPath, 0f, AudioPlayer.getDuration(path), new FfmpgeCMD.ProgressCallback() {
                @Override
                public void onProgress(int progress) {

                }

                @Override
                public void onOutput(int status, String msg) {
                    // Only status 0 builds and returns a result. On any other status the screen
                    // stays open, but the loading dialog is dismissed either way.
                    if (status == 0) {
                        Mp3Info mp3Info = new Mp3Info();
                        mp3Info.setTitle(MediaUtils.getFileName(path));
                        mp3Info.setUrl(path);
                        // The url keeps the picked source path, and only the duration comes from
                        // the converted file; the cast to long drops any fraction of a
                        // millisecond.
                        mp3Info.setDuration((long)getAudioDuration(outputPath));

                        Intent intent = new Intent();
                        intent.putExtra("data", mp3Info);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                    dismissDialog();
                }
            });
        }
    }

    /**
     * Measures a file's length in milliseconds, as MediaPlayer reports it, by preparing a
     * throwaway player synchronously. A failed setDataSource or prepare is only logged, and the
     * duration is still read afterwards.
     */
    private float getAudioDuration(String filePath) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(filePath); // 设置音频路径
            mediaPlayer.prepare(); // 准备播放器
        } catch (Exception e) {
            AppLogger.logDebug("getDuration: "+e.toString() );
        }

        float duration = (float) mediaPlayer.getDuration();
        // The player is released after every call, so no native player outlives the measurement.
        mediaPlayer.release();
        return duration;
    }

    private void launchVideoPicker() {
        Intent intent = new Intent();
        intent.setType("video/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, 1000);
    }
}
