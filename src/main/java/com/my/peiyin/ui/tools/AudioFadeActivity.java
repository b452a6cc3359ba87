/*
 * Lets the user pick a music file or a saved work, set fade-in and fade-out lengths in whole
 * seconds, preview the faded result and export it as a work. A choice arrives through the RxBus
 * "refresh" subscription, which sets audioPath, totalSeconds and the seek bar range and clears
 * mediaPath. The preview or export button then runs FfmpgeCMD.adjustColor into a temp mp3 whose
 * path is kept in mediaPath. An empty mediaPath means no processed file exists, so changing a fade
 * length or the source clears it to force reprocessing. Preview goes through AudioPlayer with this
 * activity as its prepared and completion listener, and the handler polls the position to drive
 * the seek bar and played-time label.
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
import com.my.peiyin.PermissionChecker;
import com.my.peiyin.audio.storage.AppUtils;
import com.my.peiyin.AudioFileTools;
import com.my.peiyin.AudioPlayer;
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
import com.my.peiyin.dialog.DialogHelper2;
import com.my.peiyin.dialog.PayVipDialog;
import com.my.peiyin.account.ViewUtils;
import com.my.utils.strings.StringUtil;
import com.my.widget.RoundImageView;

import java.io.File;

import app.utils.common.IdGenerator;
import app.utils.common.TimeTextUtils;
import app.utils.common.AudioConverter;

/**
 * Acts as both MediaPlayer listeners so that preview playback starts the progress polling and
 * resets the controls when it ends.
 */
public class AudioFadeActivity extends AudioBaseActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {


    @BindView(R.id.m_anchor_iv)
    RoundImageView mAnchorIv;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_content_tv)
    TextView mContentTv;
    @BindView(R.id.m_anchor_tv)
    TextView mAnchorTv;
    @BindView(R.id.m_duration_tv)
    TextView mDurationTv;
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_add_rl)
    RelativeLayout mAddRl;
    @BindView(R.id.m_try_play_iv)
    ImageView mTryPlayIv;
    @BindView(R.id.m_try_rl)
    RelativeLayout mTryLl;
    @BindView(R.id.m_in_sec_tv)
    TextView mInSecTv;
    @BindView(R.id.m_out_sec_tv)
    TextView mOutSecTv;
    @BindView(R.id.m_dur_bar)
    SeekBar mDurBar;
    @BindView(R.id.m_total_dur)
    TextView mTotalDur;
    @BindView(R.id.m_played_dur)
    TextView mPlayedDur;
    @BindView(R.id.m_media_rl)
    RelativeLayout mMediaRl;
    String audioPath;
    /**
     * Tracks the preview button state rather than the player itself; it turns true as soon as
     * processing is requested, before any sound plays.
     */
    boolean isPlaying = false;

    /**
     * Whole seconds of the chosen audio, truncated from milliseconds, and 0 until a choice
     * arrives; it bounds the sum of the two fade lengths when either is increased.
     */
    int totalSeconds = 0;
    /**
     * Both fades default to 3 seconds; the plus buttons clamp so that inSeconds plus outSeconds
     * never exceeds totalSeconds, while the minus buttons only clamp at 0.
     */
    int inSeconds = 3;
    int outSeconds = 3;
    /**
     * The progress tick repeats every 200 ms and the played-time tick every 1000 ms, each only
     * while the player reports playing.
     */
    private static final int MSG_PROGRESS = 3;
    private static final int MSG_PLAYED_TIME = 4;

    /**
     * Built with the no-argument constructor, so it uses the looper of the thread creating the
     * activity, the main thread here, and its view updates run there.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                // Each tick reschedules itself while the player plays; onCompletion and onDestroy
                // also clear the queue.
                case MSG_PROGRESS:
                    // Once the player stops the chain ends by itself; onPrepared starts it again
                    // for the next playback.
                    if (AudioPlayer.isPlaying()) {
                        mDurBar.setProgress(AudioPlayer.getCurrentPosition());
                        Message msg = handler.obtainMessage(MSG_PROGRESS);
                        handler.sendMessageDelayed(msg, 200);
                    }
                    break;
                case MSG_PLAYED_TIME:
                    if (AudioPlayer.isPlaying()) {
                        mPlayedDur.setText(TimeTextUtils.formatMinutesSeconds(AudioPlayer.getCurrentPosition()));
                        Message msg1 = handler.obtainMessage(MSG_PLAYED_TIME);
                        handler.sendMessageDelayed(msg1, 1000);
                    }
                    break;
            }
        }
    };

    /**
     * With totalSeconds 60, inSeconds 3 and outSeconds 3, the command gets a 3 s fade-in and a 3 s
     * fade-out starting at 57. When play is true the result is previewed, otherwise it is
     * exported; on a nonzero exit code only the dialog is closed.
     */
    private void prepareAudio(boolean play) {
        if (StringUtil.isEmpty(audioPath)) {
            showToast("请选择音频文件！");
            return;
        }
        // mediaPath is set before the command runs because the callback reads it to find the
        // output.
        mediaPath = DownloadDirs.getTmpDir() +  IdGenerator.generateId() + ".mp3";
        showDialog("处理中...");
        // The fade-out starts outSeconds before the end, so it ends with the audio.
        FfmpgeCMD.adjustColor(audioPath, mediaPath, inSeconds, totalSeconds - outSeconds, outSeconds, new FfmpgeCMD.ProgressCallback() {
            @Override
            public void onOutput(int code, String output) {
                if(code == 0) {
                    // The output is moved to the path MediaUtils derives from it, and mediaPath is
                    // updated so later previews and exports use the moved file.
                    String aacOutPath = MediaUtils.buildOutputPath(mediaPath);
                    MediaUtils.moveFile(mediaPath, aacOutPath);
                    mediaPath = MediaUtils.buildOutputPath(mediaPath);

                    if (play) {
                        playAudio4(mediaPath);
                    } else {
                        saveAsWork();
                    }
                }
                // Runs whatever the exit code, so the progress dialog never stays open after the
                // command returns.
                dismissDialog();

            }
            @Override
            public void onProgress(int progress) {
            }
        });

    }

    /**
     * Decodes the processed mp3 at mediaPath to a fixed temp.pcm, so each export overwrites the
     * previous one, then hands a TTSData pointing at that PCM to the note dialog. mediaPath must
     * already hold a processed file when this is called.
     */
    private void saveAsWork() {
        String pcmOutPath = DownloadDirs.getTmpDir() +  "temp" + ".pcm";
        FfmpgeCMD.extractAudio(mediaPath, pcmOutPath, new FfmpgeCMD.ProgressCallback() {
            @Override
            public void onOutput(int code, String output) {
                if(code == 0) {
                    TTSData ttsData = new TTSData();
                    ttsData.mp3Purchased = true;
                    ttsData.isVip = true;
                    // The same PCM serves as both raw and mixed file, since no separate mix exists
                    // for this tool.
                    ttsData.rawPcmFileName = DownloadDirs.getTmpDir() + "temp.pcm";
                    ttsData.mixPcmFileName = DownloadDirs.getTmpDir() + "temp.pcm";
                    ttsData.title = (mContentTv.getText().toString());
                    ttsData.desc = (getString(R.string.app_name) + "-" + "专业配音服务软件");
                    ttsData.mp3worksName = ttsData.title + ".mp3";
                    ttsData.text = "淡入淡出";

                    // Reached only when extraction succeeded; on failure the dialog is just
                    // dismissed.
                    DialogHelper2.showNoteDialog(AudioFadeActivity.this, ttsData);
                }

                dismissDialog();
            }

            @Override
            public void onProgress(int progress) {
            }
        });
    }

    /**
     * Passing this as both listeners is what ties playback to onPrepared and onCompletion.
     */
    private void playAudio4(String path) {
        AudioPlayer.play(path, this, this);
    }

    @Override
    protected void initView() {
        // Paired with the unregister in onDestroy; without it the audio chosen in the selection
        // screen would never arrive.
        RxBus.get().register(this);
        mTitleTv.setText("淡入淡出");
        hideStatusBar(mRootLl);
        // The playback panel stays hidden until onRefresh receives a selection.
        mMediaRl.setVisibility(View.GONE);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_audio_fade;
    }

    @OnClick({R.id.m_back_iv, R.id.m_change_tv, R.id.m_export_tv, R.id.m_add_rl, R.id.m_in_add_iv, R.id.m_in_sub_iv, R.id.m_out_add_iv, R.id.m_out_sub_iv, R.id.m_try_play_iv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_add_rl:
            case R.id.m_change_tv:
                // The selection screen reports its choice through RxBus, not through an activity
                // result.
                startActivity(new Intent(this, AudioSelectActivity.class));
                break;
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_export_tv:
                // Preview is stopped before export so the processed file is not in use while it is
                // decoded.
                AudioPlayer.stop();
                isPlaying = false;
                mTryPlayIv.setImageResource(R.mipmap.icon_tool_play);
                // Export needs a login, then membership; only then does isPrepared decide between
                // reusing mediaPath and processing afresh.
                if(UserProfile.getInstance().isLoggedIn()) {
                    if(PermissionChecker.getInstance(this).isMember()) {
                        if(isPrepared) {
                            showDialog("处理中...");
                            saveAsWork();
                        } else {
                            prepareAudio(false);
                        }
                    } else {
                        new PayVipDialog(AudioFadeActivity.this).show();
                    }
                } else {
                    final AskDialog askDialog = new AskDialog(AudioFadeActivity.this, "温馨提示", "您尚未登录，请先登录!", "登录", "取消");
                    askDialog.setListener(new AskDialog.ActionListener() {
                        @Override
                        public void onClickCancel() {
                            askDialog.dismiss();
                        }

                        @Override
                        public void onClickOk() {
                            AppUtils.goLogin(AudioFadeActivity.this);
                        }
                    });
                    askDialog.show();
                }

                break;
            case R.id.m_in_add_iv:
                inSeconds ++;
                // With totalSeconds 10 and outSeconds 3, raising inSeconds from 7 to 8 is pulled
                // back to 7; with totalSeconds 2 the limit would be negative, so Math.max holds it
                // at 0.
                if(inSeconds > totalSeconds - outSeconds) {
                    inSeconds = Math.max(0, totalSeconds - outSeconds);
                }
                mInSecTv.setText(inSeconds + "秒");
                // Any change of a fade length discards the processed file and stops preview, so
                // the next preview or export reprocesses with the new value.
                isPrepared = false;
                mediaPath = "";
                isPlaying = false;
                mTryPlayIv.setImageResource(R.mipmap.icon_tool_play);
                AudioPlayer.stop();
                break;
            case R.id.m_in_sub_iv:
                inSeconds--;
                if(inSeconds < 0) {
                    inSeconds = 0;
                }
                mInSecTv.setText(inSeconds + "秒");
                isPrepared = false;
                mediaPath = "";
                isPlaying = false;
                mTryPlayIv.setImageResource(R.mipmap.icon_tool_play);
                AudioPlayer.stop();
                break;
            case R.id.m_out_add_iv:
                outSeconds ++;
                // Mirrors the fade-in clamp, bounded by the current fade-in length.
                if(outSeconds > totalSeconds - inSeconds) {
                    outSeconds = Math.max(0, totalSeconds - inSeconds);
                }
                mOutSecTv.setText(outSeconds + "秒");
                isPrepared = false;
                mediaPath = "";
                isPlaying = false;
                mTryPlayIv.setImageResource(R.mipmap.icon_tool_play);
                AudioPlayer.stop();
                break;
            case R.id.m_out_sub_iv:
                outSeconds--;
                if(outSeconds < 0) {
                    outSeconds = 0;
                }
                mOutSecTv.setText(outSeconds + "秒");
                isPrepared = false;
                mediaPath = "";
                isPlaying = false;
                mTryPlayIv.setImageResource(R.mipmap.icon_tool_play);
                AudioPlayer.stop();
                break;
            case R.id.m_try_play_iv:
                // An empty mediaPath starts processing; the pause icon shows at once, though sound
                // starts only after the ffmpeg callback.
                if(StringUtil.isEmpty(mediaPath)) {
                    prepareAudio(true);
                    isPlaying = true;
                    mTryPlayIv.setImageResource(R.mipmap.icon_tool_pause);
                } else {
                    // Stopping rather than pausing means a later press replays from the start.
                    if(isPlaying) {
                        isPlaying = false;
                        mTryPlayIv.setImageResource(R.mipmap.icon_tool_play);
                        AudioPlayer.stop();
                    } else {
                        isPlaying = true;
                        mTryPlayIv.setImageResource(R.mipmap.icon_tool_pause);
                        playAudio4(mediaPath);
                    }
                }
                break;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Clears both polling chains and resets the controls so the next press replays the same
        // processed file.
        handler.removeCallbacksAndMessages(null);
        isPlaying = false;
        mDurBar.setProgress(0);
        mPlayedDur.setText("00:00");
        mTryPlayIv.setImageResource(R.mipmap.icon_tool_play);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AudioPlayer.stop();
        // Pending ticks are removed so none touch the views after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        RxBus.get().unregister(this);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The first ticks are scheduled only after start so that isPlaying() is already true when
        // they run.
        mp.start();
        handler.sendEmptyMessageDelayed(MSG_PROGRESS, 200);
        handler.sendEmptyMessageDelayed(MSG_PLAYED_TIME, 1000);
    }

    @Subscribe(
            thread = EventThread.MAIN_THREAD,
            tags = {
                    @Tag("refresh")
            }
    )
    public void onRefresh(BusEvent event) {
        String flag = event.tag;
        // A music file picked in the selection screen; its duration is treated as milliseconds for
        // the seek bar and label, and divided by 1000 for totalSeconds.
        if(flag.equals("update_audio")) {
            isPrepared = false;
            Mp3Info audio = event.getMp3Info();
            audioPath = audio.getUrl();
            mContentTv.setText(audio.getTitle());
            mAnchorTv.setText("主播：" + audio.getArtist());
            mDurationTv.setText("时长：" + LocalMusic.formatTime((int) audio.getDuration()));
            mAnchorIv.setImageResource(R.mipmap.icon_defult_music);
            mTryLl.setVisibility(View.VISIBLE);
            mTotalDur.setText(TimeTextUtils.formatMinutesSeconds((int)audio.getDuration()));
            isPlaying = false;
            mediaPath = "";
            mDurBar.setProgress(0);
            mDurBar.setMax((int)audio.getDuration());
            mPlayedDur.setText("00:00");
            mTryPlayIv.setImageResource(R.mipmap.icon_tool_play);
            // Integer truncation, for example 61500 ms gives 61 seconds.
            totalSeconds = (int) (audio.getDuration() / 1000);
            mMediaRl.setVisibility(View.VISIBLE);
            mAddRl.setVisibility(View.GONE);
        } else if(flag.equals("update_audio_work")) {
            isPrepared = false;
            TTSData ttsData = event.getTtsData();
            // Falls back to the raw file when the mix name is empty or the mix file is absent.
            if(!StringUtil.isNotEmpty(ttsData.mixPcmFileName) || !MediaUtils.exists(ttsData.mixPcmFileName)) {
                audioPath = ttsData.rawPcmFileName;
            } else {
                File file = new File(ttsData.mixPcmFileName);
                if(file.exists()) {
                    audioPath = ttsData.mixPcmFileName;
                }
            }
            String mp3Out = DownloadDirs.getTmpDir() +  IdGenerator.generateId() + ".mp3";
            // The source format is chosen by file suffix only.
            if(audioPath.endsWith("mykj")) {
                AudioFileTools.copyFromMykj(audioPath, mp3Out);
            } else if(audioPath.endsWith("mp3")) {
                MediaUtils.copyFile(audioPath, mp3Out);
            } else {
                // raw PCM: 16 kHz, mono, 16-bit
                AudioConverter.convert(audioPath, mp3Out, 16000, 1, 16);
            }
            // From here audioPath names the temp mp3, not the work's own file.
            audioPath = mp3Out;
            ViewUtils.loadAnchorIcon(this, mAnchorIv, AnchorManager.instance().getAnchorByName(ttsData.voiceName));

            // For example a duration of 7800 ms gives 7 seconds.
            totalSeconds = (int) (ttsData.duration / 1000.0);
            mTryLl.setVisibility(View.VISIBLE);
            mTotalDur.setText(TimeTextUtils.formatMinutesSeconds((int)ttsData.duration));

            isPlaying = false;
            mediaPath = "";
            mDurBar.setProgress(0);
            mDurBar.setMax((int)ttsData.duration);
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
