/*
 * Lets the user pick one video, preview it, choose a time range on the wave cut view, and export
 * the audio of that range. initView opens the picker at once, and the result under code 66 loads
 * the path into the VideoView. When the video is prepared, the cut view's length and the end time
 * are set, and dragging the cut view updates the start and end in milliseconds. Playback starts at
 * the start time, and the progress timer's ticks pause it once it passes the end. Export checks
 * for a chosen file, a login and a membership, then crops the range to an mp3 and extracts PCM
 * from that mp3 into a note dialog.
 */
package com.my.peiyin.ui.tools;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dmcbig.mediapicker.PickerActivity;
import com.my.peiyin.R;
import com.my.peiyin.audio.storage.AppUtils;
import com.my.peiyin.audio.storage.AudioPlayerUtil;
import com.my.peiyin.audio.storage.DownloadDirs;
import com.my.peiyin.PermissionChecker;
import com.my.peiyin.bl.bgmusic.LocalMusic;
import com.my.peiyin.bl.db.TTSData;
import com.my.peiyin.bl.db.UserProfile;
import com.my.peiyin.audio.ffmpeg.FfmpgeCMD;
import com.my.peiyin.bl.tts.VideoManager;
import com.my.peiyin.dialog.AskDialog;
import com.my.peiyin.dialog.DialogHelper2;
import com.my.peiyin.dialog.PayVipDialog;
import com.my.peiyin.permission.PermissionHelper;
import com.my.utils.strings.StringUtil;
import com.my.widget.WaveCutView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import app.utils.common.IdGenerator;
import app.utils.common.ToastUtil;

public class AudioExtractActivity extends AudioBaseActivity implements AudioPlayerUtil.ProgressListener, WaveCutView.DragListener {
    @BindView(R.id.videoView)
    VideoView videoView;
    @BindView(R.id.result_tv)
    TextView mResultTv;
    @BindView(R.id.m_cut_view)
    WaveCutView mCutView;
    @BindView(R.id.tv_position)
    TextView mCurrentTimeTv;
    @BindView(R.id.tv_duration)
    TextView mEndTimeTv;
    @BindView(R.id.play_img)
    ImageView mPlayImg;
    @BindView(R.id.seekbar)
    SeekBar mSeekBar;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.play_layout)
    LinearLayout mPlayLl;
    @BindView(R.id.add_media)
    RelativeLayout mAddMediaRl;
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    private VideoManager videoManager;
    private AudioPlayerUtil progressTimer;
    /**
     * Starts at 0 and moves only in whole seconds, since onCutRangeChanged multiplies the cut
     * view's second values by 1000.
     */
    private int startMillis = 0; //开始的毫秒
    /**
     * Stays 0 until the video is prepared, then holds the full duration in milliseconds until the
     * user drags the range.
     */
    private int endMillis = 0; //结束的毫秒

    /**
     * Reads the inherited outputPath set by the export branch, so it must run only after cropScale
     * succeeded. The fixed temp.pcm name means each run overwrites the previous output, and the
     * dialog is dismissed whatever the result.
     */
    private void extractAudio() {
        FfmpgeCMD.extractAudio(outputPath, DownloadDirs.getTmpDir() + "temp.pcm", new FfmpgeCMD.ProgressCallback() {
            @Override
            public void onOutput(int result, String message) {
                if (result == 0) {
                    TTSData speechJob = new TTSData();
                    speechJob.mp3Purchased = true;
                    speechJob.isVip = true;
                    speechJob.rawPcmFileName = DownloadDirs.getTmpDir() + "temp.pcm";
                    speechJob.mixPcmFileName = DownloadDirs.getTmpDir() + "temp.pcm";
                    // A random id serves as both the title and the mp3 name, so an id X yields
                    // "X.mp3".
                    speechJob.title = IdGenerator.generateId();
                    speechJob.desc = getString(R.string.app_name) + "-专业配音服务软件";
                    speechJob.mp3worksName = speechJob.title + ".mp3";
                    speechJob.text = "音频提取";
                    DialogHelper2.showNoteDialog(AudioExtractActivity.this, speechJob);
                }
                dismissDialog();
            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }

    /** Also opens MD5Activity's picker, whose result comes back to it under the same code. */
    static void openMediaPicker(Activity activity) {
        // Without the all-files permission, the permission screen is launched and the picker is
        // not opened; the user has to tap add_media again afterwards.
        if (!PermissionHelper.hasPermission(activity, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {

            ArrayList<String> des = new ArrayList<>();
            des.add("存储权限用于获取本地视频文件，以便用户选择!");
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            //申请操作
            AppUtils.startPermissionActivity(activity, des, permissions);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(activity, PickerActivity.class);
        intent.putExtra("select_mode", 102);
        // Limits the selection to one item, which comes back under request code 66 for
        // onActivityResult to check.
        intent.putExtra("max_select_count", 1);
        activity.startActivityForResult(intent, 66);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_audio_extract;
    }

    @Override
    protected void initView() {
        mTitleTv.setText("音频提取");
        hideStatusBar(mRootLl);
        mCutView.setDragListener(this);
        // The picker result is delivered only after initView returns, so progressTimer and
        // videoManager, created below, already exist when it arrives.
        openMediaPicker(this);
        progressTimer = new AudioPlayerUtil(this);

        DecimalFormat df = new DecimalFormat("##0.0");
        // endMillis is still 0 here, so the label first shows 0/1000 formatted as "0.0".
        mResultTv.setText("已选" + df.format((double) endMillis / 1000) + "秒");
        videoManager = new VideoManager(videoView);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                progressTimer.stop();
                mPlayImg.setImageResource(R.drawable.play_white);
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The cut view works in whole seconds, so a 12345 ms video gives 12, while
                // endMillis keeps 12345 so an undragged range ends at the true end.
                mCutView.setTotalDur(videoView.getDuration() / 1000);
                endMillis = videoView.getDuration();
                mEndTimeTv.setText(LocalMusic.formatTime(videoView.getDuration()));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 66) {
            // A null intent only shows a toast, but an empty selection closes the activity.
            if (data != null) {
                selectedMedia = data.getParcelableArrayListExtra("select_result");
                if (selectedMedia.size() > 0) {
                    selectedPath=selectedMedia.get(0).path;
                    // setVideoPath starts preparation, and the onPrepared listener above fires
                    // later with the duration.
                    videoView.setVideoPath(selectedPath);
                    videoManager.play(selectedPath);
                    findViewById(R.id.play_layout).setVisibility(View.VISIBLE);
                    findViewById(R.id.add_media).setVisibility(View.GONE);
                } else {
                    finish();
                }
            } else {
                ToastUtil.show(this, "未获取到数据");
            }
        } else {
            // Any other request that returns with code 0 (RESULT_CANCELED), such as the permission
            // screen, shows the add button again.
            if (resultCode == 0) {
                findViewById(R.id.add_media).setVisibility(View.VISIBLE);
            }
        }
    }

    @OnClick({R.id.add_media, R.id.m_back_iv, R.id.play_img, R.id.export})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_media:
                openMediaPicker(this);
                break;
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.play_img:
                if (videoView.isPlaying()) {
                    videoView.pause();
                    mPlayImg.setImageResource(R.drawable.play_white);
                    progressTimer.stop();
                } else {
                    mPlayImg.setImageResource(R.drawable.pause_white);
                    // Play always restarts from the range start instead of resuming where the
                    // pause left off.
                    videoView.seekTo(startMillis);
                    videoView.start();
                    progressTimer.start(0);
                }
                break;
            case R.id.export:
                // Export checks run in order: a selected file, then a login, then a membership.
                // Only members reach the ffmpeg steps.
                if (StringUtil.isEmpty(selectedPath)) {
                    showToast("请选择音频文件！");
                    return;
                }
                if (!UserProfile.getInstance().isLoggedIn()) {
                    AskDialog dialog = new AskDialog(this, "温馨提示", "您尚未登录，请先登录!", "登录", "取消");
                    dialog.setListener(new AskDialog.ActionListener() {
                        @Override
                        public void onClickCancel() {
                            dialog.dismiss();
                        }

                        @Override
                        public void onClickOk() {
                            AppUtils.goLogin(AudioExtractActivity.this);
                        }
                    });
                    dialog.show();
                    return;
                }
                PermissionChecker checker = PermissionChecker.getInstance(this);
                if (checker.isMember()) {
                    // A fresh random mp3 path is stored in the inherited outputPath on each
                    // export, and extractAudio then reads it.
                    outputPath = DownloadDirs.getTmpDir() + IdGenerator.generateId() + ".mp3";
                    showDialog("处理中...");
                    // The progress dialog is dismissed here whatever the result, and a result of 0
                    // first starts the extraction step.
                    FfmpgeCMD.cropScale(selectedPath, outputPath, startMillis, endMillis, new FfmpgeCMD.ProgressCallback() {
                        @Override
                        public void onOutput(int result, String message) {
                            if (result == 0) {
                               extractAudio();
                            }
                            dismissDialog();
                        }

                        @Override
                        public void onProgress(int progress) {

                        }
                    });
                } else {
                    new PayVipDialog(this).show();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is stopped so that no progress ticks reach views of a destroyed activity.
        progressTimer.stop();
    }

    @Override
    public void updatePlayProgress(long progress) {
        // The progress argument is ignored, and position and duration are read from the VideoView
        // instead. For example, 3000 of 12000 ms gives a seek bar value of 25.
        mCurrentTimeTv.setText(LocalMusic.formatTime(videoView.getCurrentPosition()));
        mSeekBar.setProgress((int) ((double) videoView.getCurrentPosition() * 100 / videoView.getDuration()));
        // Playback ends at the range end: once the position passes endMillis, the video is paused
        // and the icon reset.
        if (endMillis < videoView.getCurrentPosition()) {
            videoView.pause();
            progressTimer.stop();
            mPlayImg.setImageResource(R.drawable.play_white);
        }
    }

    @Override
    public void onCutRangeChanged(int min, int max) {
        DecimalFormat df = new DecimalFormat("##0.0");
        mResultTv.setText("已选" + df.format(max - min) + "秒");
        startMillis = min * 1000;
        endMillis = max * 1000;
    }
}
