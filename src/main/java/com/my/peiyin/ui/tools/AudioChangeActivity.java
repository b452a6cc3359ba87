/*
 * Lets the user pick an audio clip or an existing voice-over work, apply one of five channel
 * effects to it through FFmpeg, preview the result and, for logged-in members, export it as a new
 * work. The source arrives as a "refresh" bus event after AudioSelectActivity is opened, and
 * onRefresh resets all preview state. Try-play converts on demand into outputPath and then plays
 * that file. A later export reuses that output if isConverted is set, and otherwise converts
 * again. progressHandler keeps the seek bar and elapsed time in step with AudioPlayer while it
 * plays.
 */
package com.my.peiyin.ui.tools;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.peiyin.R;
import com.my.peiyin.account.ViewUtils;
import com.my.peiyin.PermissionChecker;
import com.my.peiyin.audio.storage.AppUtils;
import com.my.peiyin.AudioPlayer;
import com.my.peiyin.audio.storage.DownloadDirs;
import com.my.peiyin.AudioFileTools;
import com.my.peiyin.audio.storage.MediaUtils;
import com.my.peiyin.bl.bgmusic.LocalMusic;
import com.my.peiyin.bl.bizinterface.model.Mp3Info;
import com.my.peiyin.bl.db.TTSData;
import com.my.peiyin.bl.db.UserProfile;
import com.my.peiyin.audio.ffmpeg.FfmpgeCMD;
import com.my.peiyin.bl.rxbus.BusEvent;
import com.my.peiyin.bl.tts.AnchorManager;
import com.my.peiyin.dialog.PayVipDialog;
import com.my.peiyin.dialog.AskDialog;
import com.my.peiyin.dialog.DialogHelper2;
import com.my.peiyin.ui.adapter.AudioTypeAdapter;
import com.my.utils.strings.StringUtil;
import com.my.widget.GridViewForScrollView;
import com.my.widget.RoundImageView;

import java.io.File;

import app.utils.common.IdGenerator;
import app.utils.common.TimeTextUtils;
import app.utils.common.AudioConverter;

public class AudioChangeActivity extends AudioBaseActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
    @BindView(R.id.m_sound_gv)
    GridViewForScrollView mSoundGv;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_add_rl)
    RelativeLayout mAddRl;
    @BindView(R.id.m_anchor_iv)
    RoundImageView mAnchorIv;
    @BindView(R.id.m_content_tv)
    TextView mContentTv;
    @BindView(R.id.m_anchor_tv)
    TextView mAnchorTv;
    @BindView(R.id.m_duration_tv)
    TextView mDurationTv;
    @BindView(R.id.m_media_rl)
    RelativeLayout mMediaRl;
    @BindView(R.id.m_try_play_iv)
    ImageView mTryPlayIv;
    @BindView(R.id.m_dur_bar)
    SeekBar mDurBar;
    @BindView(R.id.m_played_dur)
    TextView mPlayedDur;
    @BindView(R.id.m_total_dur)
    TextView mTotalDur;
    @BindView(R.id.m_try_rl)
    RelativeLayout mTryLl;
    @BindView(R.id.m_tip_tv)
    TextView mTipTv;

    /**
     * The selected position of this adapter is passed to FFmpeg as the effect index, so it must
     * stay in the same order as effectNames.
     */
    AudioTypeAdapter soundAdapter;
    /**
     * Input file for conversion; it stays null or empty until onRefresh sets it, and exportAudio
     * then refuses with a toast.
     */
    String sourcePath;
    /**
     * Labels shown in the grid and in the tip text; OnSoundClick indexes this array with the grid
     * position, so it must match the adapter items set in initView.
     */
    private String[] effectNames = new String[]{"系统默认", "立体声", "左声道", "右声道", "单声道"};
    /**
     * Mirrors the play/pause icon; it is set before a conversion finishes and cleared on failure,
     * completion, effect change and new source.
     */
    boolean isTryPlaying = false;

    @Override
    protected int setLayout() {
        return R.layout.activity_audio_change;
    }

    // Converts the source with the selected channel effect; plays the result or goes on to saving it
    private void exportAudio(final boolean playAfterConvert) {
        // Nothing can be converted until a source has arrived through onRefresh.
        if (StringUtil.isEmpty(sourcePath)) {
            showToast("请选择音频文件！");
            return;
        }
        // A fresh generated name per conversion, so a new result never overwrites a file that is
        // still being played.
        outputPath = DownloadDirs.getTmpDir() + IdGenerator.generateId() + ".mp3";
        showDialog("处理中...");
        // The third argument is the effect index chosen in the grid; the result comes back
        // asynchronously through onOutput.
        FfmpgeCMD.denoiseVideo(sourcePath, outputPath, soundAdapter.getSelectedPosition(), 0, 0, new FfmpgeCMD.ProgressCallback() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onOutput(int resultCode, String output) {
                // A result code of 0 is success; the file is moved out of the temp dir and
                // outputPath is rebuilt from its old temp value, so it points at the moved file.
                if (resultCode == 0) {
                    MediaUtils.moveFile(outputPath, MediaUtils.buildOutputPath(outputPath));
                    outputPath = MediaUtils.buildOutputPath(outputPath);
                    // Try-play wants to hear the result at once, while export goes on to extract
                    // PCM and open the save dialog.
                    if (playAfterConvert) {
                        playAudio(outputPath);
                    } else {
                        importPcmWork();
                    }
                } else {
                    // Clearing outputPath makes the next try-play tap start a new conversion
                    // instead of playing a missing file, and the icon goes back to play.
                    outputPath = "";
                    isTryPlaying = false;
                    mTryPlayIv.setImageResource(R.mipmap.icon_tool_play);
                }
                // Runs on both success and failure, so the "处理中..." dialog is always closed when
                // this callback runs.
                dismissDialog();
            }
        });
    }

    /**
     * Extracts PCM from outputPath into a fixed temp.pcm, so each export overwrites the last one,
     * and then hands it to the work-saving dialog.
     */
    private void importPcmWork() {
        FfmpgeCMD.extractAudio(outputPath,
                DownloadDirs.getTmpDir() + "temp.pcm", new FfmpgeCMD.ProgressCallback() {
                    @Override
                    public void onProgress(int progress) {

                    }

                    @Override
                    public void onOutput(int resultCode, String output) {
                        if (resultCode == 0) {
                            // Both the raw and mix PCM names point at the same extracted file, and
                            // the work is flagged as purchased and VIP. For a title "abc" the work
                            // file name becomes "abc.mp3".
                            TTSData ttsData = new TTSData();
                            ttsData.mp3Purchased = true;
                            ttsData.isVip = true;
                            ttsData.rawPcmFileName = DownloadDirs.getTmpDir() + "temp.pcm";
                            ttsData.mixPcmFileName = DownloadDirs.getTmpDir() + "temp.pcm";
                            ttsData.title = mContentTv.getText().toString();
                            ttsData.desc = getString(R.string.app_name) + "-专业配音服务软件";
                            ttsData.mp3worksName = ttsData.title + ".mp3";
                            ttsData.text = "音频修改";
                            DialogHelper2.showNoteDialog(AudioChangeActivity.this, ttsData);
                        }
                        // Closes the dialog on any result; on failure no save dialog is shown and
                        // nothing else is reported.
                        dismissDialog();
                    }
                });
    }

    protected void playAudio(String path) {
        AudioPlayer.play(path, this, this);
    }

    @OnItemClick(R.id.m_sound_gv)
    public void OnSoundClick(int position) {
        // Tapping the already selected effect does nothing, so a finished conversion is not thrown
        // away.
        if (soundAdapter.getSelectedPosition() != position) {
            soundAdapter.setSelectedPosition(position);
            soundAdapter.notifyDataSetChanged();
            // Stops the progress loop and empties outputPath before stopping playback, so the next
            // try-play converts again with the new effect.
            progressHandler.removeCallbacksAndMessages(null);
            mTipTv.setText("当前选择：" + effectNames[position]);
            outputPath = "";
            isConverted = false;
            AudioPlayer.stop();
            isTryPlaying = false;
            mDurBar.setProgress(0);
            mPlayedDur.setText("00:00");
            mTryPlayIv.setImageResource(R.mipmap.icon_tool_play);
        }
    }

    @Override
    protected void initView() {
        // Registered here and unregistered in onDestroy, so refresh events are only received while
        // the activity is alive.
        RxBus.get().register(this);
        mTitleTv.setText("音频修改");
        hideStatusBar(mRootLl);
        // The player panel stays hidden until onRefresh shows it for a chosen source.
        mMediaRl.setVisibility(View.GONE);
        soundAdapter = new AudioTypeAdapter(this);
        soundAdapter.setItems(effectNames);
        mSoundGv.setAdapter(soundAdapter);
    }

    @OnClick({R.id.m_export_tv, R.id.m_back_iv, R.id.m_add_rl, R.id.m_change_tv, R.id.m_try_play_iv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_export_tv:
                // Export always stops any preview first and resets the icon, whatever branch
                // follows.
                AudioPlayer.stop();
                isTryPlaying = false;
                mTryPlayIv.setImageResource(R.mipmap.icon_tool_play);
                // Login is checked before membership; non-members get the pay dialog and nothing
                // is converted.
                if (UserProfile.getInstance().isLoggedIn()) {
                    if (PermissionChecker.getInstance(this).isMember()) {
                        // When a conversion is marked done, only the PCM extraction runs, with its
                        // own progress dialog; otherwise exportAudio(false) converts first and
                        // then extracts.
                        if (isConverted) {
                            showDialog("处理中...");
                            importPcmWork();
                        } else {
                            exportAudio(false);
                        }
                    } else {
                        new PayVipDialog(this).show();
                    }

                } else {
                    final AskDialog askDialog = new AskDialog(this, "温馨提示", "您尚未登录，请先登录!", "登录", "取消");
                    askDialog.setListener(new AskDialog.ActionListener() {
                        @Override
                        public void onClickCancel() {
                            askDialog.dismiss();
                        }

                        @Override
                        public void onClickOk() {
                            AppUtils.goLogin(AudioChangeActivity.this);
                        }
                    });
                    askDialog.show();
                }
                break;
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_add_rl:
            case R.id.m_change_tv:
                startActivity(new Intent(this, AudioSelectActivity.class));

                break;
            case R.id.m_try_play_iv:
                // With no converted file yet, the tap converts and plays. The pause icon is shown
                // at once, and exportAudio resets it if the conversion fails.
                if (StringUtil.isEmpty(outputPath)) {
                    exportAudio(true);
                    isTryPlaying = true;
                    mTryPlayIv.setImageResource(R.mipmap.icon_tool_pause);
                } else {
                    // Replaying an existing result needs a login, but the first
                    // conversion-and-play does not.
                    if (!UserProfile.getInstance().isLoggedIn()) {
                        AppUtils.goLogin(this);
                        return;
                    }
                    // Pausing actually stops the player, and the next tap calls playAudio on the
                    // same path again.
                    if (isTryPlaying) {
                        isTryPlaying = false;
                        mTryPlayIv.setImageResource(R.mipmap.icon_tool_play);
                        AudioPlayer.stop();
                    } else {
                        isTryPlaying = true;
                        mTryPlayIv.setImageResource(R.mipmap.icon_tool_pause);
                        playAudio(outputPath);
                    }
                }
                break;

        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Clears any pending update messages and puts the bar, elapsed time and icon back to the
        // start.
        progressHandler.removeCallbacksAndMessages(null);
        isTryPlaying = false;
        mDurBar.setProgress(0);
        mPlayedDur.setText("00:00");
        mTryPlayIv.setImageResource(R.mipmap.icon_tool_play);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops playback and drops pending handler messages, so no UI updates run after the
        // activity is destroyed.
        AudioPlayer.stop();
        progressHandler.removeCallbacksAndMessages(null);
        RxBus.get().unregister(this);
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.start();
        // Starts the two update loops: the bar every 200 ms, so five times a second, and the
        // elapsed text every 1000 ms.
        progressHandler.sendEmptyMessageDelayed(MSG_UPDATE_BAR, 200);
        progressHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIME, 1000);
    }

    /**
     * Distinct message codes for the two loops; removeCallbacksAndMessages(null) clears both at
     * once.
     */
    private static final int MSG_UPDATE_BAR = 3;
    private static final int MSG_UPDATE_TIME = 4;
    // Polls the player to refresh the seek bar and the elapsed time
    @SuppressLint("HandlerLeak")
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_BAR:
                    // Each message schedules the next one only while the player is playing, so
                    // both loops end by themselves once playback stops.
                    if (AudioPlayer.isPlaying()) {
                        int progress = AudioPlayer.getCurrentPosition();
                        mDurBar.setProgress(progress);
                        Message m = progressHandler.obtainMessage(MSG_UPDATE_BAR);
                        progressHandler.sendMessageDelayed(m, 200);
                    }
                    break;
                case MSG_UPDATE_TIME:
                    if (AudioPlayer.isPlaying()) {
                        mPlayedDur.setText(TimeTextUtils.formatMinutesSeconds(AudioPlayer.getCurrentPosition()));
                        Message m2 = progressHandler.obtainMessage(MSG_UPDATE_TIME);
                        progressHandler.sendMessageDelayed(m2, 1000);
                    }
                    break;
            }
        }
    };

    /**
     * Runs on the main thread, because both branches update views directly.
     */
    @Subscribe(
            tags = {@Tag("refresh")},
            thread = EventThread.MAIN_THREAD
    )
    public void onRefresh(BusEvent event) {
        String flag = event.tag;
        // A plain audio file: its URL is used directly as the source, and its duration sets both
        // the total time text and the seek bar maximum, matching the scale of getCurrentPosition.
        if (flag.equals("update_audio")) {
            isConverted = false;
            Mp3Info m = event.getMp3Info();
            sourcePath = m.getUrl();
            mContentTv.setText(m.getTitle());
            mAnchorTv.setText("主播：" + m.getArtist());
            mDurationTv.setText("时长：" + LocalMusic.formatTime((int) m.getDuration()));
            mAnchorIv.setImageResource(R.mipmap.icon_defult_music);
            mTryLl.setVisibility(View.VISIBLE);
            mTotalDur.setText(TimeTextUtils.formatMinutesSeconds((int) m.getDuration()));
            isTryPlaying = false;
            outputPath = "";
            mDurBar.setProgress(0);
            mDurBar.setMax((int) m.getDuration());
            mPlayedDur.setText("00:00");
            mTryPlayIv.setImageResource(R.mipmap.icon_tool_play);
            mMediaRl.setVisibility(View.VISIBLE);
            mAddRl.setVisibility(View.GONE);
        } else if (flag.equals("update_audio_work")) {
            isConverted = false;
            TTSData ttsData = event.getTtsData();
            // The mix file is used only when its name is non-empty, it is valid audio and it
            // exists. Otherwise the raw file is used.
            if (StringUtil.isNotEmpty(ttsData.mixPcmFileName) && MediaUtils.exists(ttsData.mixPcmFileName)) {
                if (new File(ttsData.mixPcmFileName).exists()) {
                    sourcePath = ttsData.mixPcmFileName;
                } else {
                    sourcePath = ttsData.rawPcmFileName;
                }
            } else {
                sourcePath = ttsData.rawPcmFileName;
            }
            // The work's audio is copied into a temporary file before it is edited
            String toPath = DownloadDirs.getTmpDir() + IdGenerator.generateId() + ".mp3";
            // The copy method is chosen by file suffix: "mykj" files go through AudioFileTools,
            // mp3 files are copied as they are, and anything else is converted with the given
            // fixed arguments.
            if (sourcePath.endsWith("mykj")) {
                AudioFileTools.copyFromMykj(sourcePath, toPath);
            } else if (sourcePath.endsWith("mp3")) {
                MediaUtils.copyFile(sourcePath, toPath);
            } else {
                AudioConverter.convert(sourcePath, toPath, 16000, 1, 16);
            }
            // From here on, conversions read the temporary copy and never the work's own file.
            sourcePath = toPath;
            ViewUtils.loadAnchorIcon(this, mAnchorIv, AnchorManager.instance().getAnchorByName(ttsData.voiceName));
            mTryLl.setVisibility(View.VISIBLE);
            mTotalDur.setText(TimeTextUtils.formatMinutesSeconds((int) ttsData.duration));
            isTryPlaying = false;
            outputPath = "";
            mDurBar.setProgress(0);
            // The seek bar range comes from the work's stored duration, and the bar, time text and
            // icon are reset for the new source.
            mDurBar.setMax((int) ttsData.duration);
            mPlayedDur.setText("00:00");
            mTryPlayIv.setImageResource(R.mipmap.icon_tool_play);
            mContentTv.setText(ttsData.title);
            mAnchorTv.setText("主播：" + ttsData.voiceName);
            mDurationTv.setText("时长：" + ttsData.getDuration());
            mMediaRl.setVisibility(View.VISIBLE);
            mAddRl.setVisibility(View.GONE);
        }
    }
}
