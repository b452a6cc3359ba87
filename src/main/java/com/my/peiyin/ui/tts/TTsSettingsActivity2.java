package com.my.peiyin.ui.tts;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.my.peiyin.AudioPlayer;
import com.my.peiyin.R;
import com.my.peiyin.RxCallback;
import com.my.peiyin.audio.ad.AdTracker;
import com.my.peiyin.audio.common.AudioStorage;
import com.my.peiyin.audio.ffmpeg.FfmpgeCMD;
import com.my.peiyin.audio.storage.AppUtils;
import com.my.peiyin.audio.storage.DownloadDirs;
import com.my.peiyin.audio.storage.MediaUtils;
import com.my.peiyin.audio.storage.UserManager;
import com.my.peiyin.base.download.DownloadManage;
import com.my.peiyin.base.download.DownloadTask;
import com.my.peiyin.bl.bgmusic.LocalMusic;
import com.my.peiyin.bl.bgmusic.UserMusicUpload;
import com.my.peiyin.bl.db.TTSData;
import com.my.peiyin.bl.db.UserProfile;
import com.my.peiyin.bl.rxbus.BusEvent;
import com.my.peiyin.bl.tts.Anchor;
import com.my.peiyin.bl.tts.AnchorManager;
import com.my.peiyin.dialog.DialogHelper2;
import com.my.peiyin.net.request.AnalyticsHelper;
import com.my.peiyin.network.callback.ResultCallback;
import com.my.peiyin.ui.bgmusic.SelectMusicActivity;
import com.my.peiyin.ui.main.BaseActivity;
import com.my.peiyin.ui.main.HomeActivity;
import com.my.utils.strings.StringUtil;

import java.util.ArrayList;

import app.utils.common.IdGenerator;
import app.utils.common.ToastUtil;

/**
 * 作品设置: the screen a composed or recorded work comes to before it is saved. It plays the
 * work, sets its background music (from SelectMusicActivity, the track named in UserManager) and
 * the music volume, and the pauses before and after the voice; ffmpeg mixes them into one mp3
 * (a DelayMixTask with music, a concat of silent .delay clips without), and saving stores the
 * work with TtsDataManager so that it is listed in My works, then opens the works tab.
 * <p>
 * Extras: "key_tts_data" the work (its rawPcmFileName is the voice: pcm, mp3 or mykj), "start"
 * and "end" the pause seconds as floats. A paid track that is not unlocked can be tried here; the
 * work is saved only after it is unlocked for coins or changed (MusicOptionListener).
 */
public class TTsSettingsActivity2 extends BaseActivity {

    static final int STATE_IDLE = 0;
    static final int STATE_PLAYING = 1;
    static final int STATE_STOPPED = 2;

    /** Request code of SelectMusicActivity */
    static final int REQUEST_SELECT_MUSIC = 1000;

    private static final int MSG_UPDATE_PROGRESS = 1;
    /** What follows a mix: play it, or save the work */
    private static final int NEXT_PLAY = 1;
    private static final int NEXT_SAVE = 2;
    /** The pause sliders count tenths of a second, up to 10 seconds */
    private static final int MAX_PAUSE_TENTHS = 100;

    /**
     * While true the music follows the track chosen on the dubbing page, and a name that matches
     * no downloaded track falls back to the built-in free track. It is cleared when the user goes
     * to pick another track here; the pick, or "no music", is then taken as it is.
     */
    boolean autoSelectMusic = true;

    private TTSData mTtsData;
    private float startSec;
    private float endSec;
    private DownloadTask musicTask;
    private float musicVolume;
    /** The voice is in DownloadDirs.getContentMp3File() as mp3 */
    private boolean voiceReady = false;
    /** The settings changed since the last mix */
    private boolean needMix = true;
    private String mixPath;
    private long voiceDuration;
    private int mixDuration;
    private int playState = STATE_IDLE;
    private boolean isTracking = false;

    private LinearLayout mRootLl;
    private ImageView mPlayBtn;
    private SeekBar mSeekbar;
    private TextView mPlayedDur;
    private TextView mTotalDur;
    private TextView mDurationTv;
    private TextView mMusicNameTv;
    private TextView mBgVolumeTv;
    private TextView mStartTv;
    private TextView mEndTv;

    private final Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        if (msg.what == MSG_UPDATE_PROGRESS) {
            if (!isTracking) {
                int position = AudioPlayer.getCurrentPosition();
                mSeekbar.setProgress(position);
                mPlayedDur.setText(LocalMusic.formatTime(position));
            }
            msg.getTarget().sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 200);
        }
        return true;
    });

    /**
     * Opens the screen for a work with no pauses (recordings).
     */
    public static void start(Activity activity, TTSData data) {
        Intent intent = new Intent(activity, TTsSettingsActivity2.class);
        intent.putExtra("key_tts_data", data);
        activity.startActivity(intent);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_tts_settings2;
    }

    @Override
    protected void initView() {
        mTtsData = (TTSData) getIntent().getSerializableExtra("key_tts_data");
        if (mTtsData == null || !MediaUtils.exists(mTtsData.rawPcmFileName)) {
            ToastUtil.show(this, "合成异常，请重新合成!");
            finish();
            return;
        }
        startSec = getIntent().getFloatExtra("start", 0);
        endSec = getIntent().getFloatExtra("end", 0);
        if (mTtsData.time == null) {
            mTtsData.time = IdGenerator.getTime();
        }
        if (mTtsData.filetime == null) {
            mTtsData.filetime = IdGenerator.generateId();
        }
        voiceDuration = mTtsData.duration;

        mRootLl = findViewById(R.id.m_root_ll);
        mPlayBtn = findViewById(R.id.m_play_btn);
        mSeekbar = findViewById(R.id.seekbar);
        mPlayedDur = findViewById(R.id.played_dur);
        mTotalDur = findViewById(R.id.total_dur);
        mDurationTv = findViewById(R.id.m_duration_tv);
        mMusicNameTv = findViewById(R.id.m_music_name_tv);
        mBgVolumeTv = findViewById(R.id.bg_volume_tv);
        mStartTv = findViewById(R.id.start_tv);
        mEndTv = findViewById(R.id.end_tv);
        hideStatusBar(mRootLl);

        findViewById(R.id.m_back_iv).setOnClickListener(v -> finish());
        findViewById(R.id.m_right_tv).setOnClickListener(v -> saveWork());
        findViewById(R.id.m_change_music_tv).setOnClickListener(v -> selectMusic());
        mPlayBtn.setOnClickListener(v -> togglePlay());

        // Multi-voice works keep their anchors ';'-separated and their rows '|&|'-separated.
        String voiceName = mTtsData.voiceName == null ? "" : mTtsData.voiceName;
        ((TextView) findViewById(R.id.m_anchor_name_tv)).setText(voiceName.replace(";", "、"));
        ((TextView) findViewById(R.id.m_text_tv)).setText(mTtsData.text == null ? "" : mTtsData.text.replace("|&|", "\n"));
        Anchor anchor = AnchorManager.instance().getAnchorByName(voiceName.split(";")[0]);
        if (anchor != null) {
            ((ImageView) findViewById(R.id.m_anchor_iv)).setImageResource(anchor.getIcon());
        }
        mDurationTv.setText("时长：" + LocalMusic.formatTime((int) voiceDuration));

        SeekListener seekListener = new SeekListener();
        musicVolume = UserManager.getInstance().getBackgroundMusicVolume();
        SeekBar bgSeekbar = findViewById(R.id.bg_seekbar);
        bgSeekbar.setProgress(Math.round(musicVolume * 100));
        mBgVolumeTv.setText(Math.round(musicVolume * 100) + "%");
        bgSeekbar.setOnSeekBarChangeListener(seekListener);
        SeekBar startSeekbar = findViewById(R.id.start_seekbar);
        startSeekbar.setProgress(Math.min(MAX_PAUSE_TENTHS, Math.round(startSec * 10)));
        mStartTv.setText(formatPause(startSec));
        startSeekbar.setOnSeekBarChangeListener(seekListener);
        SeekBar endSeekbar = findViewById(R.id.end_seekbar);
        endSeekbar.setProgress(Math.min(MAX_PAUSE_TENTHS, Math.round(endSec * 10)));
        mEndTv.setText(formatPause(endSec));
        endSeekbar.setOnSeekBarChangeListener(seekListener);
        mSeekbar.setOnSeekBarChangeListener(seekListener);

        loadMusicTask();
    }

    /**
     * 0 gives "0秒", 2.5 gives "2.5秒".
     */
    private static String formatPause(float seconds) {
        return AppUtils.formatDecimal("#.#", seconds + "") + "秒";
    }

    /**
     * Stops playback when state is not STATE_PLAYING, and shows the state on the play button.
     */
    void updatePlayState(int state) {
        playState = state;
        handler.removeMessages(MSG_UPDATE_PROGRESS);
        if (state == STATE_PLAYING) {
            mPlayBtn.setImageResource(R.mipmap.icon_music_pause);
            handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
        } else {
            AudioPlayer.stop();
            mPlayBtn.setImageResource(R.mipmap.icon_music_play);
            mSeekbar.setProgress(0);
            mPlayedDur.setText(LocalMusic.formatTime(0));
        }
    }

    private void togglePlay() {
        if (playState == STATE_PLAYING) {
            updatePlayState(STATE_STOPPED);
        } else if (needMix) {
            mixAudio(NEXT_PLAY);
        } else {
            play();
        }
    }

    private void play() {
        mSeekbar.setMax(mixDuration);
        AudioPlayer.play(mixPath, mp -> updatePlayState(STATE_PLAYING), mp -> updatePlayState(STATE_STOPPED));
    }

    /**
     * Opens the music picker, whose choice comes back through UserManager.
     */
    private void selectMusic() {
        autoSelectMusic = false;
        updatePlayState(STATE_STOPPED);
        startActivityForResult(new Intent(this, SelectMusicActivity.class), REQUEST_SELECT_MUSIC);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SELECT_MUSIC) {
            loadMusicTask();
        }
    }

    /**
     * Finds the track named by UserManager among the finished, then the paused downloads (case
     * does not matter). Its file is the stored "name;path" when the names match, else the one in
     * the music dir; the built-in free track is copied there from res/raw.
     */
    private void loadMusicTask() {
        DownloadTask found = null;
        String name = UserManager.getInstance().getBackgroundMusicName();
        if (StringUtil.isNotEmpty(name)) {
            ArrayList<DownloadTask> tasks = new ArrayList<>(DownloadManage.getInstance().getFinishedTasks());
            tasks.addAll(DownloadManage.getInstance().getPausedTasks());
            for (DownloadTask task : tasks) {
                if (task.name != null && task.name.equalsIgnoreCase(name)) {
                    found = task;
                    break;
                }
            }
            // The built-in free track (picked in the online list) is never a download.
            if (found == null && (autoSelectMusic || "免费音乐".equals(name))) {
                found = new DownloadTask();
                found.name = "免费音乐";
                found.score = 0;
                found.taskFrom = DownloadTask.TaskFrom.Raw;
                found.rawId = R.raw.diamond;
                found.localPath = DownloadDirs.getMusicDir() + "diamond.mp3";
            }
        }
        if (found != null) {
            String[] stored = UserManager.getInstance().getBackgroundMusicPath().split(";");
            if (stored.length > 1 && stored[0].equals(found.name) && MediaUtils.exists(stored[1])) {
                found.localPath = stored[1];
            } else if (found.taskFrom == DownloadTask.TaskFrom.Local) {
                found.localPath = DownloadDirs.getMusicDir() + found.name + ".mp3";
            } else if (found.taskFrom == DownloadTask.TaskFrom.Store && found.localPath == null) {
                found.localPath = DownloadDirs.getMusicDir() + found.name
                        + (found.extension != null && found.extension.endsWith("mp3") ? ".mp3" : "");
            }
            if (found.localPath == null || found.localPath.contains("diamond")) {
                found.localPath = DownloadDirs.getMusicDir() + "diamond.mp3";
                if (!MediaUtils.exists(found.localPath)) {
                    MediaUtils.copyRawResource(this, R.raw.diamond, "diamond.mp3", DownloadDirs.getMusicDir());
                }
            }
        }
        musicTask = found;
        UserManager.getInstance().setBackgroundMusicEnabled(musicTask != null);
        showMusicName();
        needMix = true;
    }

    /**
     * A paid track shows its price until it is unlocked.
     */
    private void showMusicName() {
        if (musicTask == null) {
            mMusicNameTv.setText("无");
        } else if (musicTask.score > 0) {
            mMusicNameTv.setText(String.format("%s（%d金币解锁）", musicTask.name, musicTask.score));
        } else {
            mMusicNameTv.setText(musicTask.name);
        }
    }

    private boolean hasMusic() {
        return musicTask != null && MediaUtils.exists(musicTask.localPath);
    }

    /**
     * Builds the work's audio, then plays or saves it: the voice as mp3 first, then with music a
     * DelayMixTask (music looped under the voice, the voice delayed by the leading pause, cut at
     * voice + both pauses), without music a concat of the silent clips and the voice.
     */
    private void mixAudio(final int next) {
        updatePlayState(STATE_STOPPED);
        showDialog("处理中...");
        if (!voiceReady) {
            prepareVoice(next);
            return;
        }
        final String contentPath = DownloadDirs.getContentMp3File();
        if (hasMusic()) {
            mixPath = DownloadDirs.getMixMp3File();
            int totalSeconds = (int) Math.ceil(voiceDuration / 1000.0 + startSec + endSec);
            FfmpgeCMD.overlayImage(musicTask.localPath, contentPath, musicVolume + "", "1.0",
                    (int) (startSec * 1000), totalSeconds, mixPath, new FfmpgeCMD.ProgressCallback() {
                        @Override
                        public void onOutput(int resultCodeInt, String resultCode) {
                            onMixed(resultCodeInt == FfmpgeCMD.SUCCESS_CODE, next);
                        }

                        @Override
                        public void onProgress(int progress) {
                        }
                    });
        } else if (startSec > 0 || endSec > 0) {
            ArrayList<String> paths = new ArrayList<>();
            String startClip = getDelayClip(startSec);
            String endClip = getDelayClip(endSec);
            if ((startSec > 0 && !MediaUtils.exists(startClip)) || (endSec > 0 && !MediaUtils.exists(endClip))) {
                // The clips are made in the background (normally at start-up); this run stops.
                AppUtils.generateDelayAudio(Math.max(startSec, endSec));
                dismissDialog();
                showToast("停顿音频准备中，请稍后再试");
                return;
            }
            if (startSec > 0) {
                paths.add(startClip);
            }
            paths.add(contentPath);
            if (endSec > 0) {
                paths.add(endClip);
            }
            mixPath = DownloadDirs.getCombineMp3File();
            MediaUtils.deleteFile(mixPath);
            FfmpgeCMD.concatArrayList(paths, mixPath, new ResultCallback() {
                @Override
                public void onSuccess(String message) {
                    onMixed(true, next);
                }

                @Override
                public void onFailed(String errorMessage) {
                    onMixed(false, next);
                }
            });
        } else {
            mixPath = contentPath;
            onMixed(true, next);
        }
    }

    /**
     * The silent clip of a pause, named by tenths of a second: 2.5 s is ".delay/25.mp3".
     */
    private static String getDelayClip(float seconds) {
        return DownloadDirs.getSignDir() + ".delay/" + Math.round(seconds * 10) + ".mp3";
    }

    /**
     * Puts the voice into the content mp3: pcm is encoded by ffmpeg, mp3 and mykj files are
     * copied as they are.
     */
    private void prepareVoice(final int next) {
        final String contentPath = DownloadDirs.getContentMp3File();
        if (mTtsData.rawPcmFileName.endsWith("pcm")) {
            FfmpgeCMD.copyStream(mTtsData.rawPcmFileName, contentPath, new FfmpgeCMD.ProgressCallback() {
                @Override
                public void onOutput(int resultCodeInt, String resultCode) {
                    onVoiceReady(resultCodeInt == FfmpgeCMD.SUCCESS_CODE, next);
                }

                @Override
                public void onProgress(int progress) {
                }
            });
        } else {
            onVoiceReady(MediaUtils.copyFile(mTtsData.rawPcmFileName, contentPath), next);
        }
    }

    private void onVoiceReady(boolean success, int next) {
        if (!success) {
            dismissDialog();
            showToast("音频处理失败，请重试");
            return;
        }
        voiceReady = true;
        if (voiceDuration <= 0) {
            voiceDuration = AudioPlayer.getDuration(DownloadDirs.getContentMp3File());
            mDurationTv.setText("时长：" + LocalMusic.formatTime((int) voiceDuration));
        }
        mixAudio(next);
    }

    private void onMixed(boolean success, int next) {
        dismissDialog();
        if (!success) {
            showToast("音频处理失败，请重试");
            return;
        }
        needMix = false;
        mixDuration = (int) AudioPlayer.getDuration(mixPath);
        if (mixDuration <= 0) {
            mixDuration = (int) (voiceDuration + (startSec + endSec) * 1000);
        }
        mTotalDur.setText(LocalMusic.formatTime(mixDuration));
        if (next == NEXT_PLAY) {
            play();
        } else {
            storeWork();
        }
    }

    /**
     * A paid track must be unlocked (or changed) before the work is saved.
     */
    private void saveWork() {
        updatePlayState(STATE_STOPPED);
        if (hasMusic() && musicTask.score > 0) {
            DialogHelper2.showThreeButtonDialog(this, "背景音乐解锁后，可永久使用",
                    String.format("解锁(%d金币)", musicTask.score), "切换背景音乐", "取消",
                    new MusicOptionListener(this, musicTask));
            return;
        }
        if (needMix) {
            mixAudio(NEXT_SAVE);
        } else {
            storeWork();
        }
    }

    /**
     * Keeps the mix next to the voice in the voice data dir, in the voice file's own format (pcm
     * for a pcm voice), since export and playback read both by the raw file's extension; then the
     * save dialog names the work and stores it.
     */
    private void storeWork() {
        final boolean mixed = !mixPath.equals(DownloadDirs.getContentMp3File());
        mTtsData.bgMusicName = hasMusic() ? musicTask.name : "";
        mTtsData.duration = mixDuration;
        mTtsData.textLength = mTtsData.text == null ? 0 : mTtsData.text.length();
        if (!mixed) {
            mTtsData.mixPcmFileName = "";
            showSaveDialog();
            return;
        }
        String raw = mTtsData.rawPcmFileName;
        final String target = DownloadDirs.getVoiceDataDir() + mTtsData.filetime + "mix." + MediaUtils.getExtension(raw);
        if (raw.endsWith("pcm")) {
            showDialog("处理中...");
            FfmpgeCMD.extractAudio(mixPath, target, new FfmpgeCMD.ProgressCallback() {
                @Override
                public void onOutput(int resultCodeInt, String resultCode) {
                    dismissDialog();
                    if (resultCodeInt != FfmpgeCMD.SUCCESS_CODE) {
                        showToast("音频处理失败，请重试");
                        return;
                    }
                    mTtsData.mixPcmFileName = target;
                    showSaveDialog();
                }

                @Override
                public void onProgress(int progress) {
                }
            });
        } else if (MediaUtils.copyFile(mixPath, target)) {
            mTtsData.mixPcmFileName = target;
            showSaveDialog();
        } else {
            showToast("音频处理失败，请重试");
        }
    }

    private void showSaveDialog() {
        DialogHelper2.showSaveDialog(this, mTtsData, new DialogHelper2.SaveListener() {
            @Override
            public void onNo() {
            }

            @Override
            public void onYes() {
                goToWorks();
            }

            @Override
            public void onSave(String name) {
            }
        });
    }

    /**
     * The works list reloads, and the home screen shows the works tab on its first page.
     */
    private void goToWorks() {
        RxBus.get().post("refresh", new BusEvent<String>("save_file"));
        BusEvent<String> event = new BusEvent<>("work_index");
        event.status = 0;
        RxBus.get().post("refresh", event);
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("index", 1);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The unlock (MusicUnlockCallback) zeroes the task's score while this screen waits.
        if (mMusicNameTv != null) {
            showMusicName();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (playState == STATE_PLAYING) {
            updatePlayState(STATE_STOPPED);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        if (playState == STATE_PLAYING) {
            AudioPlayer.stop();
        }
        MediaUtils.deleteFile(DownloadDirs.getContentMp3File());
        MediaUtils.deleteFile(DownloadDirs.getCombineMp3File());
        MediaUtils.deleteFile(DownloadDirs.getMixMp3File());
    }

    /**
     * The volume and pause sliders change the settings (the next play or save mixes again); the
     * play slider seeks.
     */
    private class SeekListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            int id = seekBar.getId();
            if (id == R.id.bg_seekbar) {
                mBgVolumeTv.setText(progress + "%");
            } else if (id == R.id.start_seekbar) {
                mStartTv.setText(formatPause(progress / 10f));
            } else if (id == R.id.end_seekbar) {
                mEndTv.setText(formatPause(progress / 10f));
            } else if (id == R.id.seekbar && fromUser) {
                mPlayedDur.setText(LocalMusic.formatTime(progress));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (seekBar.getId() == R.id.seekbar) {
                isTracking = true;
            } else {
                updatePlayState(STATE_STOPPED);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            int id = seekBar.getId();
            if (id == R.id.seekbar) {
                isTracking = false;
                if (playState == STATE_PLAYING) {
                    AudioPlayer.seekTo(seekBar.getProgress());
                }
                return;
            }
            if (id == R.id.bg_seekbar) {
                musicVolume = seekBar.getProgress() / 100f;
                UserManager.getInstance().setBackgroundMusicVolume(musicVolume);
            } else if (id == R.id.start_seekbar) {
                startSec = seekBar.getProgress() / 10f;
            } else if (id == R.id.end_seekbar) {
                endSec = seekBar.getProgress() / 10f;
            }
            needMix = true;
        }
    }

    static class MusicOptionListener implements DialogHelper2.OnOptionSelectedListener {
        final TTsSettingsActivity2 activity;
        final DownloadTask task;

        MusicOptionListener(TTsSettingsActivity2 activity, DownloadTask task) {
            this.activity = activity;
            this.task = task;
        }

        @Override
        public void onOptionSelected(int option) {
            // Any option other than 0 or 1 is ignored.
            if (option == 0) {
                // The dialog shows the task's current score; it drops to zero only after confirmation.
                AudioStorage.getDialog(activity).showOptionDialog(null, task.score, "解锁音乐", AudioStorage.unlockTitle,
                        new MusicUnlockCallback(this));

            } else if (option == 1) {
                // 切换背景音乐
                activity.autoSelectMusic = false;
                activity.updatePlayState(STATE_STOPPED);
                // The picker's result comes back to onActivityResult with request code 1000.
                Intent intent = new Intent(activity, SelectMusicActivity.class);
                activity.startActivityForResult(intent, 1000);
            }
        }
    }

    /**
     * Runs when the unlock dialog is confirmed; cancelling leaves the task untouched.
     */
    static class MusicUnlockCallback implements RxCallback {
        final MusicOptionListener optionListener;

        MusicUnlockCallback(MusicOptionListener optionListener) {
            this.optionListener = optionListener;
        }

        @Override
        public void onConfirm() {
            DownloadTask task = optionListener.task;
            // The score is zeroed for every task source before branching.
            task.score = 0;

            // Store tracks record their id in the profile, local tracks are uploaded, and any other
            // source does neither.
            if (task.taskFrom == DownloadTask.TaskFrom.Store) {
                UserProfile.getInstance().addMusicId(optionListener.task.id);
                AdTracker.getInstance(optionListener.activity).load("", null);

            } else if (task.taskFrom == DownloadTask.TaskFrom.Local) {//本地音乐要上传
                UserMusicUpload.instance(optionListener.activity).upload(optionListener.task);
            }

            // The active count, analytics event and purchase record run for every source.
            DownloadManage.getInstance().refreshActiveCount();

            AnalyticsHelper.logEventWithValue(optionListener.activity, "Music_Coin_Consume", optionListener.task.name);
            UserManager.getInstance().setBackgroundMusicName(optionListener.task.name);
        }

        @Override
        public void onCancel() {

        }
    }
}
