/*
 * Lets the user pick an audio clip or a saved work, set a factor on a VolumeTimesView, render the
 * clip with that factor into a new mp3 through FfmpgeCMD, preview it, and hand it on as a work.
 * Picks arrive as RxBus "refresh" events that set sourcePath and reset outputPath and isProcessed.
 * Preview and export both run exportAudio first when there is no current render. A Handler loop
 * keeps the seek bar and elapsed time in step while AudioPlayer is playing. resetPlayer drops the
 * render whenever the factor view reports a reset, so stale output is never reused.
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

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.peiyin.R;
import com.my.peiyin.account.ViewUtils;
import com.my.peiyin.PermissionChecker;
import com.my.peiyin.audio.storage.AppUtils;
import com.my.peiyin.AudioPlayer;
import com.my.peiyin.AudioFileTools;
import com.my.peiyin.audio.storage.MediaUtils;
import com.my.peiyin.audio.storage.DownloadDirs;
import com.my.peiyin.bl.bgmusic.LocalMusic;
import com.my.peiyin.bl.bizinterface.model.Mp3Info;
import com.my.peiyin.bl.db.TTSData;
import com.my.peiyin.bl.db.UserProfile;
import com.my.peiyin.audio.ffmpeg.FfmpgeCMD;
import com.my.peiyin.bl.rxbus.BusEvent;
import com.my.peiyin.bl.tts.AnchorManager;
import com.my.peiyin.dialog.AskDialog;
import com.my.peiyin.dialog.PayVipDialog;
import com.my.peiyin.dialog.DialogHelper2;
import com.my.utils.strings.StringUtil;
import com.my.widget.RoundImageView;
import com.my.widget.VolumeTimesView;

import java.io.File;

import app.utils.common.IdGenerator;
import app.utils.common.TimeTextUtils;
import app.utils.common.AudioConverter;

public class AudioVolumeActivity extends AudioBaseActivity implements
        VolumeTimesView.ProgressListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener {
    private static final int MSG_SEEK_PROGRESS = 3;
    private static final int MSG_PLAYED_TIME = 4;
    @BindView(R.id.m_try_rl)
    RelativeLayout mTryLl;
    @BindView(R.id.m_anchor_iv)
    RoundImageView mAnchorIv;
    @BindView(R.id.m_anchor_tv)
    TextView mAnchorTv;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_duration_tv)
    TextView mDurationTv;
    @BindView(R.id.m_try_play_iv)
    ImageView mTryPlayIv;
    @BindView(R.id.m_tip_tv)
    TextView mTipTv;
    @BindView(R.id.volume)
    VolumeTimesView volume;
    /**
     * Factor passed to FfmpgeCMD.addTextOverlay as text; onSpeedChanged rewrites it from the
     * slider, and it starts at "2.0" until then.
     */
    private String speed = "2.0";
    @BindView(R.id.m_media_rl)
    RelativeLayout mMediaRl;
    @BindView(R.id.m_add_rl)
    RelativeLayout mAddRl;
    @BindView(R.id.m_dur_bar)
    SeekBar mDurBar;
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_total_dur)
    TextView mTotalDur;
    @BindView(R.id.m_played_dur)
    TextView mPlayedDur;
    @BindView(R.id.m_content_tv)
    TextView mContentTv;
    /**
     * Tracks whether the preview icon shows pause; it is set before the export callback runs, so
     * it can be true while rendering is still under way.
     */
    boolean isTryPlaying = false;


    @Override
    protected int setLayout() {
        return R.layout.activity_audio_volume;
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case MSG_SEEK_PROGRESS:
                    if (AudioPlayer.isPlaying()) {
                        mDurBar.setProgress(AudioPlayer.getCurrentPosition());
                        Message msg1 = handler.obtainMessage(MSG_SEEK_PROGRESS);
                        handler.sendMessageDelayed(msg1, 200);
                    }

                    break;
                case MSG_PLAYED_TIME:
                    if (AudioPlayer.isPlaying()) {
                        mPlayedDur.setText(TimeTextUtils.formatMinutesSeconds(AudioPlayer.getCurrentPosition()));
                        Message msg2 = handler.obtainMessage(MSG_PLAYED_TIME);
                        handler.sendMessageDelayed(msg2, 1000);
                    }

                    break;
            }
        }
    };

    /**
     * @param play 播放
     *             导出音频
     */
    private void exportAudio(boolean play) {
        if (StringUtil.isEmpty(sourcePath)) {
            showToast("请选择音频文件！");
            return;
        }
        // tempPath is the input actually rendered; it equals sourcePath unless a pcm file must
        // first be wrapped, and hasPcmConverted marks that a temp file was made and must be
        // deleted afterwards.
        tempPath = sourcePath;
        hasPcmConverted = false;
        if (MediaUtils.getExtension(sourcePath).contains("pcm")) {
            // 将pcm转换为wav文件
            tempPath = DownloadDirs.getTmpDir() + IdGenerator.generateId()
                    + ".wav";
            // The arguments 16000, 1 and 16 are the same ones onRefresh uses when converting a
            // work's raw data.
            AudioConverter.convert(sourcePath, tempPath, 16000, 1, 16);
            hasPcmConverted = true;
        }
        outputPath = DownloadDirs.getTmpDir() + IdGenerator.generateId()
                + ".mp3";
        showDialog("处理中...");

        FfmpgeCMD.addTextOverlay(tempPath, outputPath, speed, new FfmpgeCMD.ProgressCallback() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onOutput(int result, String output) {
                // On success the render is copied to MediaUtils.buildOutputPath and outputPath is
                // switched to that copy, so later preview and export use the copy. isProcessed
                // lets the next export skip re-rendering.
                if (result == 0) {
                    String outputPath1 = AudioVolumeActivity.this.outputPath;

                    MediaUtils.copyFile(outputPath1, MediaUtils.buildOutputPath(outputPath1));
                    AudioVolumeActivity.this.outputPath = MediaUtils.buildOutputPath(AudioVolumeActivity.this.outputPath);


                    if (play) {
                        startPlayback(AudioVolumeActivity.this.outputPath);

                    } else {
                        submitWork();
                    }
                    isProcessed = true;

                } else {
                    // Clearing outputPath on failure makes the next preview tap run exportAudio
                    // again instead of playing a missing file.
                    AudioVolumeActivity.this.outputPath = "";
                    isTryPlaying = false;
                    mTryPlayIv.setImageResource(R.mipmap.icon_tool_play);
                }
                dismissDialog();
                // The wav made from pcm is removed whether or not rendering succeeded; a non-pcm
                // source is never deleted because hasPcmConverted stays false.
                if (hasPcmConverted) {
                    MediaUtils.deleteFile(tempPath);
                }
            }
        });

    }

    /**
     * 合成作品
     */
    private void submitWork() {
        // Extracts the current render to a fixed temp.pcm in the tmp dir, overwriting any earlier
        // extraction. It then builds a TTSData whose raw and mix names both point at that file,
        // with the title taken from the content label and the work name set to that title plus
        // ".mp3". The note dialog receives this TTSData, and the progress dialog is dismissed
        // whether or not extraction succeeded.
        FfmpgeCMD.extractAudio(outputPath, DownloadDirs.getTmpDir()
                + "temp.pcm", new FfmpgeCMD.ProgressCallback() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onOutput(int result, String output) {

                if (result == 0) {
                    TTSData ttsData = new TTSData();
                    ttsData.mp3Purchased = true;
                    ttsData.isVip = true;
                    ttsData.rawPcmFileName = DownloadDirs.getTmpDir() + "temp.pcm";
                    ttsData.mixPcmFileName = DownloadDirs.getTmpDir() + "temp.pcm";
                    ttsData.title = mContentTv.getText().toString();
                    ttsData.desc = getString(R.string.app_name) + "-专业配音服务软件";
                    ttsData.mp3worksName = ttsData.title + ".mp3";
                    ttsData.text = "音量调整";

                    DialogHelper2.showNoteDialog(AudioVolumeActivity.this, ttsData);


                }
                dismissDialog();
            }
        });
    }

    /**
     * @param outputPath 播放
     *                   播放音频
     */
    private void startPlayback(final String outputPath) {
        // This activity is both the prepared and the completion listener, so onPrepared starts
        // playback and the UI loop, and onCompletion resets the controls.
        AudioPlayer.play(outputPath, this, this);
    }


    @Override
    protected void initView() {
        // Registration is undone in onDestroy; without it "refresh" events from
        // AudioSelectActivity would not reach onRefresh.
        RxBus.get().register(this);
        mTitleTv.setText("音量调整");
        hideStatusBar(mRootLl);
        // The media panel stays hidden until onRefresh receives a pick.
        mMediaRl.setVisibility(View.GONE);
        volume.setProgressListener(this);
    }

    @OnClick({R.id.m_change_tv, R.id.m_export_tv, R.id.m_try_play_iv, R.id.m_back_iv, R.id.m_add_rl})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_add_rl:
            case R.id.m_change_tv:
                startActivity(new Intent(this, AudioSelectActivity.class));
                break;
            case R.id.m_export_tv:
                // Playback is stopped before exporting so the preview and the export do not both
                // use the render at once.
                AudioPlayer.stop();
                isTryPlaying = false;
                mTryPlayIv.setImageResource(R.mipmap.icon_tool_play);
                if (UserProfile.getInstance().isLoggedIn()) {
                    if (PermissionChecker.getInstance(this).isMember()) {
                        // isProcessed means outputPath already holds a render for the current
                        // source and factor, so only submitWork runs; otherwise exportAudio(false)
                        // renders first and submits from its callback.
                        if (isProcessed) {
                            showDialog("处理中...");
                            submitWork();
                        } else
                            exportAudio(false);
                    } else {
                        new PayVipDialog(this).show();
                    }

                } else {
                    final AskDialog dialog = new AskDialog(this, "温馨提示", "您尚未登录，请先登录!", "登录", "取消");
                    dialog.setListener(new AskDialog.ActionListener() {
                        @Override
                        public void onClickOk() {
                            AppUtils.goLogin(AudioVolumeActivity.this);
                        }

                        @Override
                        public void onClickCancel() {
                            dialog.dismiss();

                        }

                    });

                    dialog.show();
                }
                break;
            case R.id.m_try_play_iv:
                // An empty outputPath means no render exists for the current source and factor, so
                // the first tap renders and plays it. Later taps toggle playback of that render,
                // and only logged-in users reach the toggle.
                if (StringUtil.isEmpty(outputPath)) {
                    exportAudio(true);
                    isTryPlaying = true;
                    mTryPlayIv.setImageResource(R.mipmap.icon_tool_pause);
                } else {
                    if (!UserProfile.getInstance().isLoggedIn()) {
                        AppUtils.goLogin(this);
                    } else if (isTryPlaying) {
                        isTryPlaying = false;
                        mTryPlayIv.setImageResource(R.mipmap.icon_tool_play);
                        AudioPlayer.stop();
                    } else {
                        isTryPlaying = true;
                        mTryPlayIv.setImageResource(R.mipmap.icon_tool_pause);

                        startPlayback(outputPath);
                    }

                }


                break;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Drops both pending refresh messages so the loop stops even if a message is already
        // queued.
        handler.removeCallbacksAndMessages(null);
        isTryPlaying = false;
        mDurBar.setProgress(0);
        mPlayedDur.setText("00:00");
        mTryPlayIv.setImageResource(R.mipmap.icon_tool_play);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AudioPlayer.stop();
        handler.removeCallbacksAndMessages(null);
        RxBus.get().unregister(this);
    }

    @Override
    public void onPrepared(final MediaPlayer mediaPlayer) {
        mediaPlayer.start();
        // The first ticks are delayed by their own intervals; after that each handler message
        // reschedules itself.
        handler.sendEmptyMessageDelayed(MSG_SEEK_PROGRESS, 200);
        handler.sendEmptyMessageDelayed(MSG_PLAYED_TIME, 1000);

    }

    @Subscribe(
            thread = EventThread.MAIN_THREAD,
            tags = {@Tag("refresh")}
    )
    public void onRefresh(BusEvent busEvent) {
        String tag = busEvent.tag;

        // "update_audio" comes from a picked file. The seek bar max is set to the clip duration so
        // that getCurrentPosition values map onto it, and outputPath and isProcessed are cleared
        // so the new source is rendered on the next action.
        if (tag.equals("update_audio")) {
            Mp3Info mp3Info = busEvent.getMp3Info();
            isProcessed = false;
            sourcePath = mp3Info.getUrl();
            mContentTv.setText(mp3Info.getTitle());

            mAnchorTv.setText("主播：" + mp3Info.getArtist());


            mDurationTv.setText("时长：" + LocalMusic.formatTime((int) mp3Info.getDuration()));
            mAnchorIv.setImageResource(R.mipmap.icon_defult_music);
            mTryLl.setVisibility(View.VISIBLE);
            mTotalDur.setText(TimeTextUtils.formatMinutesSeconds((int) mp3Info.getDuration()));
            isTryPlaying = false;
            mDurBar.setProgress(0);
            outputPath = "";
            mDurBar.setMax((int) mp3Info.getDuration());
            mPlayedDur.setText("00:00");
            mTryPlayIv.setImageResource(R.mipmap.icon_tool_play);
            mMediaRl.setVisibility(View.VISIBLE);
            mAddRl.setVisibility(View.GONE);

        } else if (tag.equals("update_audio_work")) {
            TTSData ttsData = busEvent.getTtsData();
            isProcessed = false;
            // Uses the mixed file only when its name is non-empty and MediaUtils reports it
            // exists. If File.exists then disagrees, sourcePath keeps its previous value. An empty
            // mix name falls back to the raw file.
            if (StringUtil.isNotEmpty(ttsData.mixPcmFileName) && MediaUtils
                    .exists(ttsData.mixPcmFileName)) {
                File f = new File(ttsData.mixPcmFileName);
                if (f.exists()) {
                    sourcePath = ttsData.mixPcmFileName;
                }
            } else {
                sourcePath = ttsData.rawPcmFileName;
            }
            String tempFileName = DownloadDirs.getTmpDir() + IdGenerator.generateId() + ".mp3";
            // Each source is turned into a fresh tmp file by its suffix: "mykj" through
            // AudioFileTools, "mp3" by a plain copy, and anything else through AudioConverter.
            // sourcePath then points at that copy, not at the work's own file.
            if (sourcePath.endsWith("mykj")) {
                AudioFileTools.copyFromMykj(sourcePath, tempFileName);
            } else if (sourcePath.endsWith("mp3")) {

                MediaUtils.copyFile(sourcePath, tempFileName);

            } else {
                AudioConverter.convert(sourcePath, tempFileName, 16000, 1, 16);
            }
            sourcePath = tempFileName;
            ViewUtils.loadAnchorIcon(this, mAnchorIv, AnchorManager.instance().getAnchorByName(ttsData.voiceName));
            mContentTv.setText(ttsData.title);

            mAnchorTv.setText("主播：" + ttsData.voiceName);
            mDurationTv.setText("时长：" + ttsData.getDuration());
            mTryLl.setVisibility(View.VISIBLE);
            mTotalDur.setText(TimeTextUtils.formatMinutesSeconds((int) ttsData.duration));
            isTryPlaying = false;
            outputPath = "";
            mDurBar.setProgress(0);
            mDurBar.setMax((int) ttsData.duration);
            mPlayedDur.setText("00:00");
            mTryPlayIv.setImageResource(R.mipmap.icon_tool_play);
            mMediaRl.setVisibility(View.VISIBLE);
            mAddRl.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSpeedChanged(int speed) {
        // Passes the slider value and "10" to divideToFloat with scale 2. A slider value of 15,
        // for example, gives the quotient of 15 and 10, and the tip label shows that same string
        // followed by "倍".
        this.speed = "" + TimeTextUtils.divideToFloat("" + speed, "10", 2);
        mTipTv.setText("音量调节:" + this.speed + "倍");
    }

    @Override
    public void resetPlayer() {
        AudioPlayer.stop();
        isProcessed = false;
        outputPath = "";
        handler.removeCallbacksAndMessages(null);
        isTryPlaying = false;
        mDurBar.setProgress(0);
        mPlayedDur.setText("00:00");
        mTryPlayIv.setImageResource(R.mipmap.icon_tool_play);
    }
}
