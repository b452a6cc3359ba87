/*
 * Records microphone audio as a sequence of numbered segment files in the temp directory, lets the
 * user pause, resume, play back, discard or save them, and on save joins the segments into one PCM
 * file stored as a TTSData entry. Recording itself is driven by posting RecordAction events on the
 * RxBus "record" tag to the started RecordService: code 1 on the first start, 2 on each resumed
 * segment, 3 whenever recording pauses or stops. mIndex names the newest segment, so segments
 * 0..mIndex exist, and playback, merging and cleanup all walk that range. The RecordState field
 * and the chronometer together hold the session; the chronometer keeps the recorded total while
 * recording and is reused as a playback clock. Saving runs combineWithPcmFile, then
 * savePcmFileAndDeleteSrcFile, then persistence and navigation, and that order matters because
 * each step reads what the previous one wrote.
 */
package com.my.peiyin.bl.tts;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.peiyin.MyApplication;
import com.my.peiyin.R;
import com.my.peiyin.base.play.PcmPlayer;
import com.my.peiyin.bl.db.TTSData;
import com.my.peiyin.bl.db.TtsDataManager;
import com.my.peiyin.bl.db.UserProfile;
import com.my.peiyin.bl.rxbus.AudioChunk;
import com.my.peiyin.bl.rxbus.BusEvent;
import com.my.peiyin.bl.rxbus.PlayerService;
import com.my.peiyin.bl.rxbus.RecordAction;
import com.my.peiyin.bl.rxbus.RecordService;
import com.my.peiyin.dialog.AskDialog;
import com.my.peiyin.dialog.DialogHelper2;
import com.my.peiyin.dialog.DialogUtilsKt;
import com.my.peiyin.audio.storage.AppUtils;
import app.utils.common.DisplayUtils;
import com.my.peiyin.audio.storage.MediaUtils;
import com.my.peiyin.audio.storage.DownloadDirs;
import com.my.peiyin.audio.storage.UserManager;
import com.my.peiyin.permission.PermissionHelper;
import com.my.peiyin.ui.main.BaseActivity;
import com.my.peiyin.ui.play.MusicPlayerActivity2;
import com.my.peiyin.ui.tts.TTsSettingsActivity2;
import com.my.utils.strings.StringUtil;
import com.my.widget.WaveView;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

import app.utils.common.SpCache;
import app.utils.common.IdGenerator;
import app.utils.common.audio.AudioUtils;
import tech.oom.idealrecorder.StatusListener;

/**
 * 录音
 */
public class RecordActivity extends BaseActivity implements Chronometer.OnChronometerTickListener, View.OnClickListener {
    /**
     * Each state names what the next record-button click will do: start means nothing has been
     * recorded yet, pause means recording is running, and resume means a recording exists but is
     * paused.
     */
    private enum RecordState {
        start, resume, pause;
    }

    private Chronometer chronometer;
    /**
     * Chronometer text captured at the last pause; onChronometerTick stops the playback clock when
     * it reaches this text, and null means no pause has happened yet.
     */
    private String endTime;
    private ImageView recordBtn;
    private TextView mStartRecordText;  //开始录音提示
    private LinearLayout mTipLl;
    private LinearLayout playLayout;
    private TextView mPlayBtn;
    private ImageView mPlayAnimIv;
    private WaveView waveView;
    private ImageView yesImg, noImg;
    private AlertDialog mSaveRecordDialog;
    private RecordState mRecordState;
    private TTSData mTtsData = null;
    private String fileName = "synthesizer";
    /**
     * Index of the newest segment file; the segments are named tmpDir + i + ".pcm" for i from 0 to
     * mIndex.
     */
    private int mIndex = 0;
    private boolean isRecording = false;
    /**
     * Milliseconds recorded across all finished spans; mBaseTime below is the elapsedRealtime at
     * which the current span began.
     */
    private long mRecordTime = 0;
    private long mBaseTime = 0;
    private PcmPlayer pcmPlayer;
    /**
     * Index of the segment currently playing; it is reset to 0 whenever playback ends or is
     * stopped.
     */
    private int mPlayPostion = 0;
    private PcmPlayer.DataChangeListener dataListener;
    AnimationDrawable mAnimDrawable;
    AnimationDrawable mPlayAnim;
    private static final int MSG_PLAY = 1;
    private static final int MSG_SHOW_WAVE = 2;
    /**
     * MSG_PLAY chains playback through the segments one after another; it is sent from
     * onPlayFinish, which is how the next file gets started.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_WAVE:
                    // The message object must be a boxed Short, or this cast throws.
                    short sample = (short) msg.obj;
                    waveView.addSample(sample);
                    break;
                case MSG_PLAY:
                    // With mIndex = 2, finishing segment 0 moves to 1, then to 2, and then to 3,
                    // which is past mIndex, so the else branch runs.
                    mPlayPostion++;
                    if (mPlayPostion <= mIndex) {
                        pcmPlayer.playWithCallback(DownloadDirs.getTmpDir() + mPlayPostion + ".pcm", dataListener);
                    } else {
                        // The end of the last segment resets the UI and the position so that the
                        // next click plays again from segment 0.
                        mPlayPostion = 0;
                        mPlayAnimIv.setImageResource(R.drawable.voice2);
                        mPlayBtn.setText(R.string.click_play);
                        chronometer.stop();
                    }
                    break;
            }
            return false;
        }
    });
    /**
     * Listener for recorder status callbacks; only the data, start and save-failure callbacks act,
     * and the rest are left empty.
     */
    private StatusListener statusListener = new StatusListener() {
        @Override
        public void onFileSaveFailed(String error) {
            Toast.makeText(RecordActivity.this, "文件保存失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onRecordData(short[] data, int length) {
            // Only every 60th sample reaches the wave view, which keeps the drawing cost low; for
            // example, a buffer of 1,200 samples adds 20 points.
            for (int i = 0; i < length; i += 60) {
                waveView.addSample(data[i]);
            }
        }

        @Override
        public void onStartRecording() {
            waveView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onFileSaveSuccess(String fileUri) {
        }

        @Override
        public void onRecordError(int code, String errorMsg) {
        }

        @Override
        public void onStopRecording() {
        }

        @Override
        public void onVoiceVolume(int volume) {
        }
    };

    @Override
    protected void initView() {
        // Needed for the @Subscribe onRecordData method to receive chunks; onDestroy unregisters
        // it.
        RxBus.get().register(this);
        // Keeps the screen on so the display does not turn off during a long recording session.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        chronometer = (Chronometer) findViewById(R.id.chronometer);//初始化计时控件
        TextView titleTv = findViewById(R.id.m_title_tv);
        titleTv.setText(R.string.title_record);
        hideStatusBar(findViewById(R.id.m_root_ll));
        chronometer.setOnChronometerTickListener(this);
        // Resetting the base to now makes the clock read zero; onBackPressed relies on that zero
        // text to tell that nothing was recorded.
        chronometer.setBase(SystemClock.elapsedRealtime());
        ((TextView)findViewById(R.id.m_right_tv)).setText(R.string.save);
        findViewById(R.id.m_right_tv).setVisibility(View.GONE);
        findViewById(R.id.m_back_iv).setOnClickListener(this);
        mTipLl = (LinearLayout) findViewById(R.id.m_tip_ll);
        playLayout = (LinearLayout) findViewById(R.id.bot_layout);
        playLayout.setOnClickListener(this);
        waveView = (WaveView) findViewById(R.id.wave_view);
        recordBtn = (ImageView) findViewById(R.id.record_btn);
        recordBtn.setOnClickListener(this);
        mStartRecordText = (TextView) findViewById(R.id.start_record_text);  //开始录音文字提示
        yesImg = (ImageView) findViewById(R.id.yes);  //保存录音
        yesImg.setOnClickListener(this);
        // Save, discard and play stay disabled until the first pause; record() and saveTip()
        // enable them.
        yesImg.setClickable(false);
        noImg = (ImageView) findViewById(R.id.no);    //重录
        noImg.setOnClickListener(this);
        playLayout.setClickable(false);
        noImg.setClickable(false);
        mAnimDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.record_anim);
        // Clears segment files left from an earlier session; otherwise combineWithPcmFile could
        // merge stale audio under the same names.
        MediaUtils.clearDir(DownloadDirs.getTmpDir());
        mRecordState = RecordState.start;
        mPlayAnim = (AnimationDrawable) getResources().getDrawable(R.drawable.tts_play_anim);
        mPlayAnimIv = (ImageView) findViewById(R.id.play_anim);
        mPlayBtn = (TextView) findViewById(R.id.play_btn);
        mPlayBtn.setText(R.string.click_play);
        // Feeds the wave view from decoded playback bytes; the work is posted to the UI thread
        // because views are changed there.
        dataListener = new PcmPlayer.DataChangeListener() {
            @Override
            public void onDataChange(byte[] data) {
                runOnUiThread(() -> {
                    // 每隔若干个16位小端采样取一个显示到波形图
                    for (int j = 0; j < data.length - 1; j += 120) {
                        // Builds a 16-bit little-endian sample from a pair of bytes; for example,
                        // bytes 0x34 then 0x12 give 0x1234. A step of 120 bytes equals 60 samples,
                        // the same thinning used while recording, and the bound of length - 1
                        // keeps j + 1 inside the array.
                        short sample = (short) ((data[j] & 0xff) + ((data[j + 1] << 8) & 0xff00));
                        waveView.addSample(sample);
                    }
                });
            }
        };
        // onPlayFinish advances through the segment chain by way of the handler, while onPlayStop
        // resets the play button.
        pcmPlayer = new PcmPlayer(new PcmPlayer.PlayStateListener() {
            @Override
            public void onPlayStart() {
            }

            @Override
            public void onPlayFinish() {
                // Goes through the handler so that the next segment starts on the main thread,
                // where MSG_PLAY updates the views.
                mHandler.sendEmptyMessage(MSG_PLAY);
            }

            @Override
            public void onPlayStop() {
                runOnUiThread(() -> {
                    mPlayAnimIv.setImageResource(R.drawable.voice2);
                    mPlayBtn.setText(R.string.click_play);
                    // The chronometer also measures recording time, so playback stopping must not
                    // freeze it while a recording is running.
                    if (!isRecording) {
                        chronometer.stop();
                    }
                });
            }

            @Override
            public void onPlayError(String message) {
            }
        });
        // Android 8.0 and later restrict starting background services, so the foreground-service
        // start is used there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(new Intent(this, RecordService.class));
        } else {
            startService(new Intent(this, RecordService.class));
        }
    }

    /**
     * Receives recorded chunks posted on the "record" tag and handles them on the main thread.
     */
    @Subscribe(tags = @Tag("record"), thread = EventThread.MAIN_THREAD)
    public void onRecordData(AudioChunk audioChunk) {
        short[] samples = audioChunk.getSamples();
        int samplesOffset = audioChunk.getOffset();
        // The chunk's offset is used as the count of valid samples, and every 60th one is drawn.
        for (int i = 0; i < samplesOffset; i = i + 60) {
            waveView.addSample(samples[i]);
        }
    }

    @Override
    public void onBackPressed() {
        stopRecording();
        // Checks for both formats because the text reads "MM:SS" before record() sets the hour
        // prefix and "00:MM:SS" after it; a zero clock means nothing worth saving, so the activity
        // simply closes.
        if ("00:00:00".equals(chronometer.getText().toString()) || "00:00".equals(chronometer.getText().toString())) {
            finish();
        } else {
            saveTip();
        }
    }

    /**
     * Returns the screen to the state it had before any recording: it deletes every segment,
     * zeroes the totals and index, and disables save, discard and play.
     */
    private void clearRecord() {
        // Resetting the base to now turns the displayed time back to zero for the next session.
        chronometer.setBase(SystemClock.elapsedRealtime());
        //清空
        MediaUtils.clearDir(DownloadDirs.getTmpDir());
        endTime = null;
        mRecordTime = 0;
        mRecordState = RecordState.start;
        // 录完保存录音
        yesImg.setImageResource(R.drawable.icon_yes);
        yesImg.setClickable(false);
        // 取消
        noImg.setImageResource(R.drawable.icon_no);
        noImg.setClickable(false);
        // 试听
        playLayout.setClickable(false);
        mIndex = 0;
        playLayout.setBackgroundResource(R.drawable.gray_play_btn_bg);
        mStartRecordText.setVisibility(View.VISIBLE);
        recordBtn.setImageResource(R.mipmap.radio_unstart);
    }

    @Override
    public void onChronometerTick(Chronometer chronometer) {
        String currentText = chronometer.getText().toString();
        // endTime is null until the first pause, so ticks during the first recording span never
        // stop the clock.
        if (endTime != null && currentText.equals(endTime)) {
            //录音时间到了
            chronometer.stop();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_back_iv:
                stopRecording();
                if ("00:00:00".equals(chronometer.getText().toString()) || "00:00".equals(chronometer.getText().toString())) {
                    finish();
                } else {
                    saveTip();
                }
                break;
            case R.id.record_btn:
                if (!UserProfile.getInstance().isLoggedIn()) {
                    AppUtils.goLogin(this);
                    return;
                }
                // Recording needs both storage and microphone access; only the missing
                // permissions, each with its explanation, go to the permission screen, and this
                // click then does nothing further.
                if (!PermissionHelper.hasPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                    || !PermissionHelper.hasPermission(this, Manifest.permission.RECORD_AUDIO)
                ) {
                    ArrayList<String> messages = new ArrayList<>();
                    ArrayList<String> permissions = new ArrayList<>();
                    if (!PermissionHelper.hasPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                        messages.add("存储权限用于保存录音数据，请同意授予权限!");
                        permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                    }
                    if (!PermissionHelper.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                        messages.add("录音权限用于麦克风记录声音，请同意授予权限!");
                        permissions.add(Manifest.permission.RECORD_AUDIO);
                    }
                    AppUtils.startPermissionActivity(this, messages, permissions);
                    return;
                }
                record();
                break;
            case R.id.yes:
                //保存录音
                if (mAnimDrawable != null){
                    mAnimDrawable.stop();
                }
                saveRecord();
                break;
            case R.id.no:
                //重录
                if (mAnimDrawable != null){
                    mAnimDrawable.stop();
                }
                // Asks for confirmation before discarding, because clearRecord deletes every
                // segment file.
                new AlertDialog.Builder(RecordActivity.this)
                        .setTitle("是否要删除此条录音？")
                        .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        }).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        clearRecord();
                    }
                }).create().show();
                break;
            case R.id.bot_layout:
                //播放录音文件
                if (pcmPlayer.isPlaying()) {
                    if (pcmPlayer != null) {
                        pcmPlayer.stop();
                    }
                    if (mPlayAnim != null) {
                        mPlayAnim.stop();
                    }
                    mPlayAnimIv.setImageResource(R.drawable.voice2);
                    mPlayBtn.setText(R.string.click_play);
                    mPlayPostion = 0;
                } else {
                    // The chronometer is restarted from zero to act as a playback clock;
                    // onChronometerTick stops it when it reaches endTime, the recorded length.
                    chronometer.setBase(SystemClock.elapsedRealtime());
                    chronometer.start();
                    mPlayAnimIv.setImageDrawable(mPlayAnim);
                    mPlayAnim.start();
                    mPlayAnimIv.setVisibility(View.VISIBLE);
                    mPlayBtn.setText(R.string.click_pause);
                    playLayout.setBackgroundResource(R.drawable.tts_play_btn_bg);
                    // Only the first segment is started here; the rest follow through MSG_PLAY
                    // after each one finishes.
                    pcmPlayer.playWithCallback(DownloadDirs.getTmpDir() + mPlayPostion + ".pcm", dataListener);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Moves through the RecordState cycle, start → pause → resume → pause …, posting the matching
     * RecordAction and updating the button images at each step.
     */
    private void record() {
        mStartRecordText.setVisibility(View.GONE);
        //清除循环变量
        SpCache.remove(MyApplication.getInstance(), "loop_index");
        RxBus.get().post("refresh", new BusEvent<>("stop_play"));
        //停止播放
        stopService(new Intent(this, PlayerService.class));
        switch (mRecordState) {
            case start:
                mTipLl.setVisibility(View.GONE);
                RxBus.get().post("record", new RecordAction(1, mIndex));
                mBaseTime = SystemClock.elapsedRealtime();
                // mRecordTime is 0 on the first start after clearRecord, so the hour is 0 and the
                // format becomes "00:%s"; a total of 3,600,000 ms would give "01:%s".
                int hour = (int) (mRecordTime / 1000 / 60 / 60);
                chronometer.setBase(SystemClock.elapsedRealtime());
                chronometer.setFormat("0" + String.valueOf(hour) + ":%s");
                chronometer.start();
                mRecordState = RecordState.pause;
                recordBtn.setImageDrawable(mAnimDrawable);
                mAnimDrawable.start();
                isRecording = true;
                break;
            case pause:
                if (mAnimDrawable != null) {
                    mAnimDrawable.stop();
                }
                // Adds the span just ended; for example, a start at 10,000 ms and a pause at
                // 25,000 ms add 15,000 ms to the total.
                mRecordTime += SystemClock.elapsedRealtime() - mBaseTime;
                yesImg.setImageResource(R.mipmap.radio_save_enable);
                yesImg.setClickable(true);
                // 取消
                noImg.setImageResource(R.mipmap.radio_restart_enable);
                // 试听
                playLayout.setBackgroundResource(R.drawable.tts_play_btn_bg);
                playLayout.setClickable(true);
                noImg.setClickable(true);
                mRecordState = RecordState.resume;
                recordBtn.setImageResource(R.mipmap.radio_resume);
                // The clock stops at the recorded total, and that text becomes endTime just below.
                chronometer.stop();
                RxBus.get().post("record", new RecordAction(3, mIndex));
                isRecording = false;
                // Read after stop() so that endTime matches the frozen display that playback will
                // later count up to.
                endTime = chronometer.getText().toString();
                break;
            case resume:
                isRecording = true;
                // Stops any playback of earlier segments first, so the recording does not pick up
                // the speaker and the player state is reset.
                if (pcmPlayer != null && pcmPlayer.isPlaying()) {
                    if (pcmPlayer != null) {
                        pcmPlayer.stop();
                    }
                    if (mPlayAnim != null) {
                        mPlayAnim.stop();
                    }
                    mPlayAnimIv.setImageResource(R.drawable.voice2);
                    mPlayBtn.setText(R.string.click_play);
                    mPlayPostion = 0;
                }
                if (mAnimDrawable != null){
                    mAnimDrawable.stop();
                }
                // The index is increased before posting code 2, so each resumed span is written to
                // a new segment file and earlier files are never overwritten.
                mIndex++;
                mBaseTime = SystemClock.elapsedRealtime();
                mRecordState = RecordState.pause;
                // Setting the base back by the recorded total makes the clock continue from it;
                // with 15,000 ms recorded it shows 00:15 and keeps counting.
                chronometer.setBase(SystemClock.elapsedRealtime() - mRecordTime);
                chronometer.start();
                recordBtn.setImageDrawable(mAnimDrawable);
                mAnimDrawable.start();
                // Play, save and discard are disabled again while recording, until the next pause.
                RxBus.get().post("record", new RecordAction(2, mIndex));
                playLayout.setClickable(false);
                playLayout.setBackgroundResource(R.drawable.gray_play_btn_bg);
                // 录完保存录音
                yesImg.setImageResource(R.drawable.icon_yes);
                yesImg.setClickable(false);
                // 取消
                noImg.setImageResource(R.drawable.icon_no);
                noImg.setClickable(false);
                break;
        }
    }

    private void saveTip() {
        // When called during recording, the running span has not been counted yet, so it is added
        // before the state is forced to resume.
        if (mRecordState == RecordState.pause) {
            mRecordTime += SystemClock.elapsedRealtime() - mBaseTime;
        }
        // Forcing the paused state enables save, discard and play, just as a manual pause does.
        mRecordState = RecordState.resume;
        // 录完保存录音
        yesImg.setImageResource(R.mipmap.radio_save_enable);
        yesImg.setClickable(true);
        // 取消
        noImg.setImageResource(R.mipmap.radio_restart_enable);
        noImg.setClickable(true);
        // 试听
        playLayout.setBackgroundResource(R.drawable.tts_play_btn_bg);
        playLayout.setClickable(true);
        recordBtn.setImageResource(R.mipmap.radio_resume);
        AskDialog askDialog =  new AskDialog(this,"", "是否保存此条录音", "是", "否");
        askDialog.setListener(new AskDialog.ActionListener() {
            @Override
            public void onClickCancel() {
                askDialog.dismiss();
                // Choosing "否" closes without saving; onDestroy then clears the segment files.
                finish();
            }
            @Override
            public void onClickOk() {
                saveRecord();
                askDialog.dismiss();
            }
        });
        askDialog.show();
    }

    /**
     * Shows a progress dialog plus a full-screen dialog with three choices: the third button
     * cancels, the second saves and opens the player, and the first saves and opens the TTS
     * settings screen.
     */
    private void saveRecord() {
        showDialog("解析中...");
        // Sized to the full screen width and height after show(), because the window attributes
        // are applied to the window that show() creates.
        mSaveRecordDialog = new AlertDialog.Builder(this, R.style.DialogStyle).create();
        mSaveRecordDialog.show();
        Window window = mSaveRecordDialog.getWindow();
        int[] widthAndHeight = new int[]{DisplayUtils.getScreenWidth(this), DisplayUtils.getScreenHeight(this)};
        WindowManager.LayoutParams info = window.getAttributes();
        info.gravity = Gravity.CENTER;
        info.width = widthAndHeight[0];
        info.height = widthAndHeight[1];
        window.setAttributes(info);
        window.setContentView(R.layout.dialog_record_save_dialog);
        window.findViewById(R.id.dialog_three_thirdBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                mSaveRecordDialog.dismiss();
            }
        });
        window.findViewById(R.id.dialog_three_secondBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSaveRecordDialog != null) {
                    mSaveRecordDialog.dismiss();
                }
                if (mAnimDrawable != null) {
                    mAnimDrawable.stop();
                }
                // Builds a new entry with type 3; voiceName prefers the profile name unless it is
                // empty or the literal text "null", and otherwise uses authName.
                mTtsData = new TTSData();
                mTtsData.time = IdGenerator.getTime();
                mTtsData.filetime = IdGenerator.generateId();
                mTtsData.title = "" + StringUtil.formatTime(mTtsData.time);
                mTtsData.desc = getString(R.string.app_name) + "-专业配音服务软件";
                mTtsData.text = "";
                if (StringUtil.isNotEmpty(UserProfile.getInstance().name) && !UserProfile.getInstance().name.equals("null")) {
                    mTtsData.voiceName = UserProfile.getInstance().name;
                } else if (StringUtil.isNotEmpty(UserProfile.getInstance().authName)) {
                    mTtsData.voiceName = UserProfile.getInstance().authName;
                }
                mTtsData.type = 3;
                // Posts the stop action and halts playback before the save dialog, so no segment
                // is still being written when the user confirms.
                stopRecording();
                DialogHelper2.showSaveDialog(RecordActivity.this, mTtsData, new DialogHelper2.SaveListener() {
                    @Override
                    public void onYes() {
                        // The order matters: the segments must first be merged into raw.pcm before
                        // savePcmFileAndDeleteSrcFile copies it and sets rawPcmFileName and
                        // duration.
                        combineWithPcmFile();
                        savePcmFileAndDeleteSrcFile();
                        // Saved only after the copy, so the stored entry includes the file path
                        // and duration.
                        TtsDataManager.getInstance(getApplicationContext()).saveTtsData(mTtsData);
                        // These fields are cleared on the object passed to the player after it has
                        // been stored.
                        mTtsData.bgMusicName = "";
                        mTtsData.mixPcmFileName = "";
                        mTtsData.voiceName = "";
                        MusicPlayerActivity2.start3(RecordActivity.this, mTtsData);
                        RxBus.get().post("refresh", new BusEvent<String>("save_file"));
                        // Clears the session state once the audio has been moved into the
                        // voice-data directory.
                        clearRecord();
                        dismissDialog();
                        finish();
                    }

                    @Override
                    public void onNo() {
                        dismissDialog();
                    }

                    @Override
                    public void onSave(String message) {
                        DialogUtilsKt.showToast(this, message);
                    }
                });
            }
        });
        window.findViewById(R.id.dialog_three_firstBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets up the same entry as the save path, but merges and copies right away and
                // sends the result to the TTS settings screen instead of storing it here.
                mTtsData = new TTSData();
                mTtsData.text = "";
                mTtsData.type = 3;
                mTtsData.time = IdGenerator.getTime();
                mTtsData.filetime = IdGenerator.generateId();
                mTtsData.title = "" + StringUtil.formatTime(mTtsData.time);
                mTtsData.desc = getString(R.string.app_name) + "-专业配音服务软件";
                mTtsData.type = 3;
                //是否存在用户信息账户
                if (StringUtil.isNotEmpty(UserProfile.getInstance().name) && !UserProfile.getInstance().name.equals("null")) {
                    mTtsData.voiceName = UserProfile.getInstance().name;
                } else if (StringUtil.isNotEmpty(UserProfile.getInstance().authName)) {
                    mTtsData.voiceName = UserProfile.getInstance().authName;
                }
                combineWithPcmFile();
                savePcmFileAndDeleteSrcFile();
                stopRecording();
                // Receives mTtsData with rawPcmFileName and duration already filled in by the
                // calls just above.
                TTsSettingsActivity2.start(RecordActivity.this, mTtsData);
                dismissDialog();
                finish();
            }
        });
    }

    /**
     * Combine all of the recorded files into one
     */
    private void combineWithPcmFile() {
        // Appends each segment, without its 44-byte header, to raw.pcm in 5 KB chunks and deletes
        // each segment once it has been copied.
        String tempDir = DownloadDirs.getTmpDir();
        String rawPcmFilePath = getRawPcmFilePath();
        // Opened in "rw" mode, which writes from offset 0 over existing content without truncating
        // the file; savePcmFileAndDeleteSrcFile deletes raw.pcm after a successful copy.
        try (RandomAccessFile myRaf = new RandomAccessFile(rawPcmFilePath, "rw")) {
            byte[] bytes = new byte[5 * 1024];
            int len = 0;
            // The bound is inclusive because segments run from 0 to mIndex; a missing segment
            // throws, which ends the loop in the catch below and leaves the later segments on
            // disk.
            for (int i = 0; i <= mIndex; i++) {
                String sourcePath = String.format("%s%d.pcm", tempDir, i);
                try (RandomAccessFile randomAccessFile = new RandomAccessFile(sourcePath, "r")) {
                    // 跳过44字节的WAV文件头
                    randomAccessFile.seek(44);
                    while ((len = randomAccessFile.read(bytes)) != -1) {
                        myRaf.write(bytes, 0, len);
                    }
                }
                // The segment is deleted only after it has been fully copied, since the
                // try-with-resources has closed it by then.
                MediaUtils.deleteFile(sourcePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Brings everything to a stopped state whatever the current state is: it stops playback, the
     * animation and the clock, and always posts code 3, even if nothing was recording.
     */
    private void stopRecording() {
        if (pcmPlayer.isPlaying()){
            pcmPlayer.stop();
        }
        if (mAnimDrawable != null){
            mAnimDrawable.stop();
        }
        if(chronometer != null){
            chronometer.stop();
        }
        // Passes the current mIndex so the service can tell which segment the stop applies to.
        RxBus.get().post("record", new RecordAction(3, mIndex));
        isRecording = false;
    }

    public void savePcmFileAndDeleteSrcFile() {
        if (mTtsData == null) {
            return;
        }
        // The target name is based on filetime, so each saved recording gets its own file, while
        // the shared raw.pcm is reused every time.
        String filepath = String.format("%s%sraw.pcm", DownloadDirs.getVoiceDataDir(), mTtsData.filetime);
        String rawPcmFilePath = getRawPcmFilePath();
        if (MediaUtils.exists(rawPcmFilePath)) {
            File sourceFile = new File(rawPcmFilePath);
            File targetFile = new File(filepath);
            // If the copy throws, rawPcmFileName and duration stay unset and the source file is
            // kept.
            try {
                MediaUtils.copyFile(sourceFile, targetFile);
                mTtsData.rawPcmFileName = filepath;
                File f = new File(filepath);
                // Duration is computed from the copied file's byte length together with the values
                // 16 and 16000.
                mTtsData.duration = AudioUtils.computeDuration(f.length(), 16, 16000);
                // The source is deleted only after a successful copy, so the next
                // combineWithPcmFile starts from an empty raw.pcm.
                sourceFile.delete();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        //是否需要把合成人声混合的处理。拷贝文件
        UserManager voiceSettings = UserManager.getInstance();
        // The mixed file is copied only when background music is enabled and mix.pcm exists;
        // otherwise mixPcmFileName is left unchanged.
        if (voiceSettings.isBackgroundMusic()) {
            //混合文件地址  :mixfiletime + "mix.pcm"
            String mixfilepath = String.format("%s%smix.pcm", DownloadDirs.getVoiceDataDir(), mTtsData.filetime);
            String mixPcmFilePath = getMixPcmFilePath();
            if (MediaUtils.exists(mixPcmFilePath)) {
                File sourceFile = new File(mixPcmFilePath);
                File targetFile = new File(mixfilepath);
                try {
                    MediaUtils.copyFile(sourceFile, targetFile);
                    mTtsData.mixPcmFileName = mixfilepath;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * The path is fixed and shared by all sessions, which is why saved copies are renamed by
     * filetime.
     */
    public String getRawPcmFilePath() {
        return DownloadDirs.getVoiceDataDir() + "raw.pcm";
    }
    public String getMixPcmFilePath() {
        return DownloadDirs.getVoiceDataDir() + "mix.pcm";
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_record;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissDialog();
        //释放资源
        mHandler.removeMessages(MSG_PLAY);
        mHandler.removeMessages(MSG_SHOW_WAVE);
        // Deletes any segments that were never saved, for example after the user chose not to
        // save.
        MediaUtils.clearDir(DownloadDirs.getTmpDir());
        stopService(new Intent(this, RecordService.class));
        // Pairs with the register call in initView.
        RxBus.get().unregister(this);
    }
}
