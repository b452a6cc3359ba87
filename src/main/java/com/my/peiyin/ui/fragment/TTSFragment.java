/*
 * Drives a text-to-speech editing screen. The user types text with inline pause tags, picks an
 * anchor, a speed and background music, and then either auditions the result as it streams or
 * composes a full audio file and hands it to a settings activity. The fragment is the listener for
 * the SynthesizerManage singleton: synthesis writes numbered mp3 segments to the tmp directory,
 * and playSegment walks through them by playIndex up to the totalFrames count the synthesizer
 * reports. A main-thread Handler serialises playback and dialog changes through the MSG_* codes.
 * State is shared across these paths in isPlaying, onlySync (true when composing, false when
 * auditioning) and public fields on the singleton such as mTotalBufferProgress and isWorking.
 * RxBus "refresh" events and text edits call resetState or stopSynthesis so stale output is not
 * reused; onCreateView registers with the bus and onDestroyView undoes it.
 */
package com.my.peiyin.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.peiyin.MyApplication;
import com.my.peiyin.R;
import com.my.peiyin.base.download.DownloadManage;
import com.my.peiyin.base.download.DownloadTask;
import com.my.peiyin.base.play.LogUtil2;
import com.my.peiyin.base.play.PcmPlayer;
import com.my.peiyin.bl.bizinterface.model.AnchorDetail;
import com.my.peiyin.bl.db.TtsDataStore;
import com.my.peiyin.bl.db.TTSData;
import com.my.peiyin.bl.db.UserProfile;
import com.my.peiyin.audio.ffmpeg.FfmpgeCMD;
import com.my.peiyin.bl.rxbus.BusEvent;
import com.my.peiyin.bl.rxbus.PlayerService;
import com.my.peiyin.bl.tts.Anchor;
import com.my.peiyin.bl.tts.AnchorManager;
import com.my.peiyin.bl.tts.BaseSynthesizer;
import com.my.peiyin.bl.tts.SynthesizerManage;
import com.my.peiyin.net.request.RemoteConfigManager;
import com.my.peiyin.network.callback.ProgressListener;
import com.my.peiyin.network.callback.StateListener;
import com.my.peiyin.network.callback.CallbackUtils;
import com.my.peiyin.PermissionChecker;
import com.my.peiyin.audio.storage.AppUtils;
import app.utils.common.DisplayUtils;
import com.my.peiyin.audio.storage.MediaUtils;
import com.my.peiyin.audio.storage.DownloadDirs;
import com.my.peiyin.audio.storage.UserManager;
import com.my.peiyin.dialog.AskDialog;
import com.my.peiyin.dialog.ClearCacheDialog;
import com.my.peiyin.dialog.TextConfirmDialog;
import com.my.peiyin.dialog.DialogUtils;
import com.my.peiyin.dialog.DialogHelper2;
import com.my.peiyin.dialog.LoadingDialog;
import com.my.peiyin.dialog.PremiumTipDialog;
import com.my.peiyin.dialog.PayVipDialog;
import com.my.peiyin.account.ViewUtils;
import com.my.peiyin.permission.PermissionHelper;
import com.my.peiyin.ui.adapter.UseAnchorAdapter;
import com.my.peiyin.ui.bgmusic.SelectMusicActivity;
import com.my.peiyin.ui.tools.ExtractCopyActivity;
import com.my.peiyin.ui.tts.AnchorActivity;
import com.my.peiyin.ui.tts.ExampleTxtActivity;
import com.my.peiyin.ui.tts.PolyphonicActivity;
import com.my.peiyin.ui.tts.SingleSyncActivity;
import com.my.peiyin.ui.tts.SpeedActivity;
import com.my.peiyin.ui.tts.TTsSettingsActivity2;
import com.my.peiyin.ui.usercenter.CharacterActivity;
import com.my.peiyin.ui.usercenter.ChargeActivity;
import com.my.utils.strings.StringUtil;
import com.my.widget.DelayTimeView;
import com.my.widget.GradientView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import app.core.log.Logger;
import app.utils.common.SpCache;
import app.utils.common.SdCardUtil;
import app.utils.common.TimeTextUtils;
import app.utils.common.ToastUtil;

/**
 * Implements three callback sets: synthesizer progress and segment events, PcmPlayer play state
 * (of which only onPlayFinish does anything), and the DelayTimeView slider that sets the length of
 * the pause tag to insert.
 */
public class TTSFragment extends Fragment implements BaseSynthesizer.SynthesizerManageListener, PcmPlayer.PlayStateListener, DelayTimeView.ProgressListener {
    // 头像
    @BindView(R.id.tts_anchor_icon)
    ImageView mAnchorImg;
    // 主播名
    @BindView(R.id.anchor_name)
    TextView mAnchorNameTv;
    /**
     * Tier label next to the anchor name; refreshAnchor sets its text, text color and background
     * color from the anchor's SVIP flag.
     */
    @BindView(R.id.m_tag_tv)
    GradientView mTagTv;
    // 配音输入EditText
    @BindView(R.id.m_input_et)
    EditText mInputEt;
    // 停顿时间label
    @BindView(R.id.m_progress_tv)
    TextView mProgressTv;
    // 播放文本的字数
    @BindView(R.id.m_size_tv)
    TextView mSizeTv;
    @BindView(R.id.m_txt_tv)
    TextView mTxtTv;
    // 语速值
    @BindView(R.id.m_speed_tv)
    TextView mSpeedTv;
    // 背景音乐名
    @BindView(R.id.m_music_name_tv)
    TextView mMusicNameTv;
    // 播放按钮label
    @BindView(R.id.m_play_tv)
    TextView mPlayTv;
    // 根目录布局，用于键盘监听事件
    @BindView(R.id.root_view)
    LinearLayout mRoot;
    @BindView(R.id.delay_layout)
    RelativeLayout delayLayout;
    @BindView(R.id.m_speed_ll)
    LinearLayout mSpeedLl;

    /**
     * The delay panel and the TTS panel swap visibility in addKeyboardListener: the delay panel
     * shows while the soft keyboard is open, the TTS panel otherwise.
     */
    @BindView(R.id.delay_panel)
    LinearLayout mDelayPanel;
    @BindView(R.id.tts_panel)
    LinearLayout mTTSPanel;
    /**
     * Pause-length slider; onProgressChanged turns its position into seconds and rewrites pauseTag
     * to match.
     */
    @BindView(R.id.pause)
    DelayTimeView delayView;

    public static final String TTS_POSITION_KEY = "tts_position";
    public static final String TTS_TEXT_KEY = "tts_text";


    /**
     * speedLevel is the ceiling of the simulated compose progress, and totalTicks the number of
     * one-second ticks it takes to reach it; startSynthesis derives both from the text length.
     * elapsedTicks counts the ticks handled so far.
     */
    int speedLevel;
    int elapsedTicks;
    /**
     * Read from SpCache in initViews before refreshAnchor runs. When false, refreshAnchor replaces
     * any anchor id containing "xzs" or "yzs" with the default one.
     */
    boolean isShowYzs;


    /**
     * Checked only in onDestroyView, where true deletes the lrc, raw pcm and mix pcm files named
     * by the synthesizer's mTtsData; openSettings sets it false.
     */
    private boolean clearTempFiles;

    /**
     * Compose progress dialog, created once by showSynthDialog and reused; closed on success,
     * error, merge start, or when audition progress arrives.
     */
    private ClearCacheDialog synthDialog;

    /**
     * Background music selected by loadMusicTask; MSG_PLAY_START plays its localPath through
     * audioPlayer alongside the speech segments.
     */
    private DownloadTask musicTask;
    /**
     * Background-music player, separate from the static AudioPlayer that plays speech segments;
     * initViews creates it at volume 0.25, and resetPlayButton stops it.
     */
    private LogUtil2 audioPlayer;
    /**
     * Created lazily by MSG_SHOW_LOADING, which reads its message text only at creation.
     * MSG_DISMISS_LOADING and onSynthesizeCombine set this to null so that the next show builds a
     * dialog with the new text.
     */
    LoadingDialog loadingDialog;

    /**
     * Seconds of pause tags stripped from the start and end of the text by parsePauseTags. The
     * leading value delays the first segment, the trailing value delays MSG_PLAY_DONE, and
     * openSettings passes both on as "start" and "end".
     */
    float leadingPauseSec;
    float trailingPauseSec;

    /**
     * Its getSelectPosition indexes anchorBeans when an "anchor_updata" event copies the chosen
     * anchor into UserManager.
     */
    UseAnchorAdapter anchorAdapter;

    private TextWatcher inputWatcher;
    private String pendingText;

    /**
     * Upper bound enforced by the input watcher, which truncates longer text. initLimits replaces
     * the default according to login state and membership tier.
     */
    private int maxInputLength = 20000;
    private int freeTextLimit = 5000;

    /**
     * Distinguishes compose (true) from audition (false). When true, segment and playing callbacks
     * do not start playback, a successful end opens the settings screen, and MSG_PLAY_DONE shows
     * no completion dialog.
     */
    private boolean onlySync = false;
    private boolean isStopped = false;

    /**
     * True while speech is playing or about to start. It makes the play button act as a toggle in
     * startAudition and tells MSG_STOP and doSynthesize whether there is playback to stop.
     */
    private boolean isPlaying = false;
    private boolean resumeFlag = false;
    /**
     * A single instance created in initViews and shared with PermissionChecker; text, textLength
     * and voiceName are rewritten from the input before every audition or compose.
     */
    private TTSData ttsData = null;
    /**
     * Remembers that the keyboard was open, so the close branch in addKeyboardListener runs once
     * per close instead of on every layout pass.
     */
    private boolean keyboardShown = false;
    /**
     * 0x66 is 102, so all the message codes, 102 through 108 and 110, are distinct.
     */
    public static final int MSG_PLAY_START = 0x66;
    public static final int MSG_STOP = 103;
    public static final int MSG_PLAY_SEGMENT = 104;
    public static final int MSG_PLAY_DONE = 105;
    public static final int MSG_SHOW_LOADING = 106;
    public static final int MSG_MUSIC_SELECT = 107;
    public static final int MSG_PROGRESS_TICK = 108;

    public static final int MSG_DISMISS_LOADING = 110;

    /**
     * Text that the insert button places at the cursor. The slider rewrites it, and it returns to
     * half a second whenever the keyboard closes.
     */
    String pauseTag = "[0.5秒]";
    List<AnchorDetail.AnchorBean> anchorBeans = new ArrayList<>();
    /**
     * Index of the segment currently playing, mapped to a file by getSegmentPath. totalFrames
     * holds the segment count last reported by onSynthesizeFlameEnd, and playback only advances
     * while totalFrames is greater than playIndex.
     */
    private int playIndex = 0;
    private int totalFrames = 0;
    private int totalTicks = 20;
    /**
     * Snapshot of the input taken in parsePauseTags. The input watcher and the "vip" event compare
     * against it to tell a real text change from a repeat of the text already synthesized.
     */
    private String lastText = null;

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the fragment, normally the main thread. Worker threads and synthesizer callbacks
     * post here to touch views and dialogs.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Clears the synthesized pcm only if something was playing. The pause and the
                // delayed MSG_PLAY_DONE with false are always queued, so no completion dialog
                // follows a stop.
                case MSG_STOP:
                    if (isPlaying) {
                        com.my.peiyin.AudioPlayer.stop();
                        resetPlayButton();
                        SynthesizerManage.instance(getActivity()).clearPcmFile();
                    }
                    pausePlayback(false);
                    isPlaying = false;
                    break;
                // Fires after the leading pause and always restarts from segment 0.
                case MSG_PLAY_SEGMENT:
                    playIndex = 0;
                    playSegment(getSegmentPath(playIndex));
                    break;
                // msg.obj must be a Boolean. The completion dialog appears only for an audition
                // (onlySync false) that ended naturally (true); stop paths pass false.
                case MSG_PLAY_DONE:
                    resetPlayButton();
                    isPlaying = false;
                    boolean pause = (boolean) msg.obj;
                    if (!onlySync && pause) {
                        DialogUtils.showPlayCompleteDialog(getActivity());

                    }
                    break;
                // Posted by onSynthesizePlaying. The first segment is scheduled after the leading
                // pause, so 1.5 seconds of leading tags gives a 1500 ms delay, and background
                // music starts at once.
                case MSG_PLAY_START:
                    isStopped = false;
                    onlySync = false;
                    isPlaying = true;
                    handler.sendEmptyMessageDelayed(MSG_PLAY_SEGMENT, (long) (leadingPauseSec * 1000));
                    if (loadingDialog != null) {
                        loadingDialog.hideDialog();
                        mRoot.setKeepScreenOn(false);
                    }
                    if (musicTask != null && musicTask.localPath != null) {
                        if (audioPlayer == null) {
                            audioPlayer = new LogUtil2();
                        }
                        // A stored ".wav" path for the bundled track is redirected to the mp3 copy
                        // in the music directory, the same path that loadMusicTask's fallback task
                        // uses.
                        if (musicTask.localPath.contains("diamond.wav")) {
                            musicTask.localPath = DownloadDirs.getMusicDir() + "diamond.mp3";
                        }
                        if (MediaUtils.exists(musicTask.localPath)) {
                            audioPlayer.playUrl(musicTask.localPath);
                        }
                    }
                    mPlayTv.setText(R.string.click_pause);
                    break;
                // msg.obj is the dialog text, but it only takes effect when the dialog is first
                // created.
                case MSG_SHOW_LOADING:
                    String msgString = (String) msg.obj;
                    if (loadingDialog == null) {
                        loadingDialog = new LoadingDialog(getActivity(), msgString);
                        loadingDialog.setCanceledOnTouchOutside(false);
                        loadingDialog.setCanCancle(false);
                    }
                    loadingDialog.showDialog();
                    break;
                // Same as MSG_STOP, except that playIndex goes back to 0 and the synthesized pcm
                // is kept.
                case MSG_MUSIC_SELECT:
                    if (isPlaying) {
                        com.my.peiyin.AudioPlayer.stop();
                        playIndex = 0;
                        resetPlayButton();
                    }
                    pausePlayback(false);
                    isPlaying = false;
                    break;
                // Simulated compose progress, one step per second. With speedLevel 90 and
                // totalTicks 20, tick 5 shows 90*5/20 = 22 in integer math. Tick 21 ends the loop,
                // and onSynthesizeBufferProgress cancels it as soon as real progress arrives.
                case MSG_PROGRESS_TICK:
                    elapsedTicks++;
                    if (elapsedTicks > totalTicks) {
                        handler.removeMessages(MSG_PROGRESS_TICK);
                        return;
                    }
                    if (synthDialog != null) {
                        int progress = speedLevel * elapsedTicks / totalTicks;
                        synthDialog.setProgress(0);
                        synthDialog.updateProgress(100, progress);
                    }
                    handler.sendEmptyMessageDelayed(MSG_PROGRESS_TICK, 1000);
                    break;
                case MSG_DISMISS_LOADING:
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    loadingDialog = null;
                    break;
            }
        }
    };
    /**
     * Both buttons zero the shared progress and clear isWorking, so the next doSynthesize starts
     * synthesis fresh instead of resuming; confirm also cancels the running job.
     */
    ClearCacheDialog.DialogCallback synthCallback = new ClearCacheDialog.DialogCallback() {
        @Override
        public void onConfirm() {
            SynthesizerManage.instance(getActivity()).cancel();
            SynthesizerManage.instance(getActivity()).mTotalBufferProgress = 0;
            SynthesizerManage.instance(getActivity()).isWorking = false;
        }

        @Override
        public void onCancel() {
            SynthesizerManage.instance(getActivity()).mTotalBufferProgress = 0;
            SynthesizerManage.instance(getActivity()).isWorking = false;
        }
    };

    /**
     * Posts to the UI thread, so any thread may call it. The dialog is built once, and every call
     * disables cancel and resets the bar to 0.
     */
    private void showSynthDialog() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (synthDialog == null) {
                    synthDialog = new ClearCacheDialog(requireActivity(), synthCallback);
                }
                synthDialog.show("合成中，请稍候", null);
                synthDialog.setCancelEnabled(false);
                synthDialog.setProgress(0);
            }
        });

    }

    /**
     * Detects the soft keyboard from the gap between the decor view height and the bottom of the
     * visible frame. For example, a 2340 px decor with the visible bottom at 1500 leaves 840 px,
     * above the 50 dp threshold, so the keyboard counts as open; smaller gaps are ignored.
     */
    private void addKeyboardListener() {
        mRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Layout passes can arrive while the activity is detached or finishing, and the
                // code below needs its window.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                int screenHeight = getActivity().getWindow().getDecorView().getHeight();

                Rect rect = new Rect();
                getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

                int keypadHeight = screenHeight - rect.bottom;

                boolean isPop = false;
                if (screenHeight != rect.bottom && keypadHeight >= DisplayUtils.dipToPx(50.0F, getActivity())) {
                    isPop = true;
                }
                // Swaps to the delay panel and broadcasts "keyboard_open" on the "refresh" tag;
                // this fragment's own onRefresh has no branch for the keyboard tags.
                if (isPop) {
                    keyboardShown = true;
                    mTTSPanel.setVisibility(View.GONE);
                    mDelayPanel.setVisibility(View.VISIBLE);
                    RxBus.get().post("refresh", new BusEvent<>("keyboard_open"));
                } else {
                    if (keyboardShown) {
                        pauseTag = "[0.5秒]";
                        keyboardShown = false;
                        mTTSPanel.setVisibility(View.VISIBLE);
                        mDelayPanel.setVisibility(View.GONE);
                        RxBus.get().post("refresh", new BusEvent<>("keyboard_close"));
                    }
                }
            }
        });
    }

    /**
     * Views are bound before initViews touches them, and the bus registration here is undone in
     * onDestroyView.
     */
    @androidx.annotation.Nullable
    @Override
    public View onCreateView(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup container, @androidx.annotation.Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tts, null);
        ButterKnife.bind(this, view);
        RxBus.get().register(this);
        // The remote free-save size is stored in freeTextLimit; initLimits then sets
        // maxInputLength from the login state and tier.
        freeTextLimit = RemoteConfigManager.getInstance().getFreeSaveTextSize();
        initLimits();
        // Keeps the screen on while this fragment exists; onDestroyView clears the same window
        // flag.
        getActivity().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initViews();
        return view;
    }

    //判断金币是否足够
    private void checkCoinEnough(int totalPrice) {
        if (TtsDataStore.getInstance(getActivity()).getLocalCoinCount() < totalPrice) {
            if (UserProfile.getInstance().isLoggedIn()) {
                PremiumTipDialog dialog = new PremiumTipDialog(getActivity());
                dialog.setType(PremiumTipDialog.TYPE_COIN);
                dialog.setCount(totalPrice);
                dialog.show();
            } else {
                AskDialog askDialog = new AskDialog(getActivity(), getActivity().getString(R.string.coin_not_enough), "请登陆后购买金币", "登陆", "取消");
                askDialog.setListener(new AskDialog.ActionListener() {
                    @Override
                    public void onClickOk() {
                        // Login is checked again when OK is tapped: a logged-in user goes to
                        // ChargeActivity, anyone else to the login flow.
                        if (UserProfile.getInstance().isLoggedIn()) {
                            Intent intent = new Intent(getActivity(), ChargeActivity.class);
                            getActivity().startActivity(intent);
                        } else {
                            AppUtils.goLogin(getActivity());
                        }
                    }

                    @Override
                    public void onClickCancel() {
                    }
                });
                askDialog.show();

            }
        }
    }

    /**
     * The watcher is attached before setText, so restoring the cached text also runs the watcher:
     * synthesized output is reset and the character count updated. An empty cache leaves the
     * current text, and the cursor moves to the end.
     */
    private void restoreCachedText() {
        addInputWatcher();
        String input = (String) SpCache.get(getActivity(), "cache", "");
        if (StringUtil.isNotEmpty(input)) {
            mInputEt.setText(input);
        }
        int textLength = mInputEt.getText().toString().length();
        if (textLength < 0) {
            textLength = 0;
        }
        mInputEt.setSelection(textLength);

    }

    /**
     * Pauses the synthesizer, then queues MSG_PLAY_DONE after the trailing pause, carrying
     * playUsable as the completion-dialog flag. For example, a trailing pause of 2 seconds gives a
     * 2000 ms delay. The message is sent only once the background player exists, which initViews
     * ensures.
     */
    private void pausePlayback(boolean playUsable) {
        SynthesizerManage.instance(getActivity()).pauseSpeaking();
        if (audioPlayer != null) {
            Message msg = new Message();
            msg.obj = playUsable;
            msg.what = MSG_PLAY_DONE;
            handler.sendMessageDelayed(msg, (long) (trailingPauseSec * 1000));
        }
    }

    /**
     * isShowYzs is read before refreshAnchor, which depends on it. Leftover pcm is cleared before
     * any new synthesis, and ttsData is shared with PermissionChecker. reloadInput already
     * attaches the watcher, so the second addInputWatcher call finds it set and does nothing.
     */
    private void initViews() {
        isShowYzs = (boolean) SpCache.get(getActivity(), "isShowYZS", false);
        anchorAdapter = new UseAnchorAdapter(getActivity());
        refreshAnchor();
        //清除合成语音文件
        SynthesizerManage.instance(getActivity()).clearPcmFile();
        audioPlayer = new LogUtil2();
        audioPlayer.setVolume(0.25f);
        ttsData = new TTSData();
        PermissionChecker.getInstance(getActivity()).setTtsData(ttsData);
        mSizeTv.setText("字数：0");
        delayView.setProgressListener(this);
        addKeyboardListener();
        reloadInput();
        addInputWatcher();
    }


    /**
     * Discards all synthesized output so that the next audition or compose synthesizes again: the
     * cached audio URL, the singleton's progress, flags and task id, pcm files, and every file in
     * the tmp directory (the numbered segments included). Edits, speed changes and anchor changes
     * call it.
     */
    private void resetState() {
        totalFrames = 0;
        SpCache.put(getActivity(), "audioUrl", "");
        SynthesizerManage.instance(getActivity()).mTotalBufferProgress = 0;
        SynthesizerManage.instance(getActivity()).isWorking = false;
        SynthesizerManage.instance(getActivity()).isOnlySync = false;
        SynthesizerManage.instance(getActivity()).mTaskId = "";
        SynthesizerManage.instance(getActivity()).clearPcmFile();
        SynthesizerManage.instance(getActivity()).cancel();
        // 清理临时文件
        MediaUtils.clearDir(DownloadDirs.getTmpDir());

        String pcm = SynthesizerManage.instance(getActivity()).getRawPcmFilePath();
        MediaUtils.deleteFile(pcm);
    }

    /**
     * Segment files are hidden dot-files in the tmp directory; index 3 gives tmpDir + ".3.mp3".
     * doSynthesize checks segment 0 to decide whether earlier output exists.
     */
    private String getSegmentPath(int index) {
        return DownloadDirs.getTmpDir() + "." + index + ".mp3";
    }


    /**
     * Audition path. The safety scan runs on a worker thread; a result of 0 lets the handler show
     * the loading dialog and start streaming synthesis with isContinue true. Because `this` inside
     * a lambda is the fragment, the fragment becomes the listener. A non-zero result shows the
     * sensitivity reminder, whose buttons do nothing.
     */
    private void playText() {
        onlySync = false;
        Logger.log("playText  ---------");
        // The scan may reach the network, so it runs off the main thread.
        final String text = mInputEt.getText().toString();
        new Thread(() -> {
        try {
            if (checkTextSafety(text) == 0) {
                handler.post(() -> {
                Message msg = new Message();
                msg.what = MSG_SHOW_LOADING;
                msg.obj = "正在合成...";
                msg.arg1 = 1;
                handler.sendMessage(msg);
                SynthesizerManage.instance(getActivity()).isContinue = true;
                SynthesizerManage.instance(getActivity()).isMulti = false;
                SynthesizerManage.instance(getActivity()).setSynthesizerManageListener(this);
                SynthesizerManage.instance(getActivity()).start(ttsData);
                });
            } else {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogHelper2.showClearDialog(getActivity(), new ClearCacheDialog.DialogCallback() {
                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onConfirm() {

                            }
                        }, getString(R.string.sensitivity_remind));
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show(getActivity(), "检测失败，请稍后重试");
        }
        }).start();
    }

    /**
     * Collects group 1 of every bracket-seconds match in ttsData.text, then removes tags that sit
     * at the very start, in order, and at the very end, from the last match backwards, summing
     * their seconds. The "+ 3" counts "[", "秒" and "]". For example, "[1秒][0.5秒]hi[2秒]" gives
     * leading 1.5, trailing 2 and body "hi". Tags inside the text stay for the synthesizer.
     */
    private void parsePauseTags() {
        lastText = mInputEt.getText().toString();
        List<String> matches = new ArrayList<>();
        Matcher matcher = TimeTextUtils.matchBracketSeconds(ttsData.text);
        while (matcher.find()) {
            matches.add(matcher.group(1));
        }

        String body = ttsData.text;
        leadingPauseSec = 0f;
        trailingPauseSec = 0f;
        int count = matches.size();

        for (int i = 0; i < count; ++i) {
            // Stops at the first match that is not a prefix, so only a run of consecutive tags at
            // the start counts toward the leading pause.
            if (!body.startsWith("[" + matches.get(i) + "秒]")) {
                break;
            }
            body = body.substring(matches.get(i).length() + 3);
            leadingPauseSec += Float.parseFloat(matches.get(i));
        }

        // Walks the matches from the last one backwards, so only the run of consecutive tags at
        // the end counts toward the trailing pause.
        for (int i = count - 1; i > -1; --i) {
            if (!body.endsWith("[" + matches.get(i) + "秒]")) {
                break;
            }
            body = body.substring(0, body.length() - matches.get(i).length() - 3);
            trailingPauseSec += Float.parseFloat(matches.get(i));
        }

        ttsData.text = body;
    }

    /**
     * Requires ttsData.text to be set already. It refreshes the voice name and strips edge pause
     * tags before synthesis begins.
     */
    private void startPlay() {
        Logger.log("onPlay  ---------");
        ttsData.voiceName = UserManager.getInstance().getVoicePersonName();
        parsePauseTags();
        playText();
    }

    private void reloadInput() {
        restoreCachedText();
    }

    /**
     * Compose entry point. It rejects an SVIP anchor for a non-SVIP user, stops the separate
     * player service, and checks the storage card, free space and text content before choosing the
     * sync mode and calling doSynthesize.
     */
    private void startCompose() {
        if (UserManager.getInstance().isSVipVoicePerson() && !PermissionChecker.getInstance(getActivity()).isSvip()) {
            new PayVipDialog(getActivity()).show();
            return;
        }
        // Posts "stop_play", stops PlayerService and resets "loop_index" before a new compose.
        RxBus.get().post("refresh", new BusEvent<>("stop_play"));
        Intent intent = new Intent(getActivity(), PlayerService.class);
        getActivity().stopService(intent);
        SpCache.put(getActivity(), "loop_index", -1);
        ttsData.text = mInputEt.getText().toString().trim();
        ttsData.textLength = ttsData.text.length();
        ttsData.voiceName = UserManager.getInstance().getVoicePersonName();
        handler.removeMessages(MSG_PLAY_DONE);
        handler.removeMessages(MSG_PLAY_SEGMENT);
        if (!SdCardUtil.isMounted()) {
            ToastUtil.show(getActivity(), "存储卡加载异常，请检查后重试");
            return;
        }
        long avaiable = SdCardUtil.getAvailableSize(SdCardUtil.getRootPath());
        if (avaiable <= 0) {
            ToastUtil.show(getActivity(), "存储卡空间不足，请检查后重试");
            return;
        }
        if (!StringUtil.isNotEmpty(mInputEt.getText().toString().trim())) {
            ToastUtil.show(getActivity(), "请输入内容");
            return;
        }

        if (!AppUtils.hasValidChars(mInputEt.getText().toString().trim())) {
            ToastUtil.show(getActivity(), "请输入数字、中文或字母");
            return;
        }

        try {
            if (MediaUtils.listFiles(DownloadDirs.getTmpDir()).size() == 0 && ttsData.text.length() < 5000) {
                SynthesizerManage.instance(getActivity()).isOnlySync = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // This check decides the final isOnlySync: true only when the tmp directory is empty and
        // the text is shorter than the remote sync size. With a limit of 3000, 1200 characters and
        // no segment files, it is true. An IOException leaves the earlier value.
        try {
            if (MediaUtils.listFiles(DownloadDirs.getTmpDir()).size() == 0 && ttsData.text.length() < RemoteConfigManager.getInstance().getSyncTextSize()) {
                SynthesizerManage.instance(getActivity()).isOnlySync = true;
            } else {
                SynthesizerManage.instance(getActivity()).isOnlySync = false;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        parsePauseTags();
        doSynthesize();
    }

    // 合成完整音频：已有合成结果时直接进入设置页，否则开始或继续合成
    private void doSynthesize() {
        onlySync = true;
        if (isPlaying) {
            isPlaying = false;
            com.my.peiyin.AudioPlayer.stop();
            resetPlayButton();
        }
        if (!MediaUtils.exists(getSegmentPath(0))) {
            SynthesizerManage.instance(getActivity()).mTotalBufferProgress = 0;
            SynthesizerManage.instance(getActivity()).isWorking = false;
        } else if (MediaUtils.getFileSize(getActivity(), getSegmentPath(0)) == 0L) {
            resetState();
        }
        SynthesizerManage.instance(getActivity()).isContinue = false;
        SynthesizerManage.instance(getActivity()).isMulti = false;
        if (SynthesizerManage.instance(getActivity()).mTotalBufferProgress >= 100) {
            SynthesizerManage.instance(getActivity()).savePcmFileAndDeleteSrcFile();
            SynthesizerManage.instance(getActivity()).pauseSpeaking();
            SynthesizerManage.instance(getActivity()).cancel();
            openSettings();
        } else if (SynthesizerManage.instance(getActivity()).mTotalBufferProgress >= 1
                && SynthesizerManage.instance(getActivity()).mTotalBufferProgress < 95
                && SynthesizerManage.instance(getActivity()).isWorking) {
            showSynthDialog();
            // isWorking is already true in this branch, so the restart happens only when isOver is
            // set. At 40% with isOver false, the running job simply continues under the reopened
            // dialog.
            if (!SynthesizerManage.instance(requireActivity()).isWorking
                    || SynthesizerManage.instance(requireActivity()).isOver) {
                SynthesizerManage.instance(getActivity()).pauseSpeaking();
                SynthesizerManage.instance(getActivity()).cancel();
                SynthesizerManage.instance(getActivity()).start(ttsData);
            }
        } else if (!SynthesizerManage.instance(getActivity()).isWorking) {
            // No raw pcm on disk means nothing to reuse. The safety scan runs off the main thread,
            // and startSynthesis runs on the handler only when the scan returns 0.
            if (!MediaUtils.exists(SynthesizerManage.instance(getActivity()).getRawPcmFilePath())) {
                // The scan may reach the network, so it runs off the main thread.
                final String text = mInputEt.getText().toString();
                new Thread(() -> {
                try {
                    if (checkTextSafety(text) == 0) {
                        handler.post(this::startSynthesis);
                    } else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogHelper2.showClearDialog(getActivity(), new ClearCacheDialog.DialogCallback() {
                                    @Override
                                    public void onCancel() {

                                    }

                                    @Override
                                    public void onConfirm() {

                                    }
                                }, getString(R.string.sensitivity_remind));
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.show(getActivity(), "检测失败，请稍后重试");
                }
                }).start();
            } else {
                SynthesizerManage.instance(getActivity()).isMulti = false;
                SynthesizerManage.instance(getActivity()).savePcmFileAndDeleteSrcFile();
                openSettings();
            }
        } else {
            startSynthesis();
        }
    }

    /**
     * Non-zero means the text was flagged. It may throw, so callers catch the exception and run it
     * off the main thread.
     */
    private int checkTextSafety(String text) throws Exception {
        // 检测文本是否存在敏感词
        return SingleSyncActivity.checkTextSafety(text);
    }

    /**
     * Plays one segment and chains to the next on completion. A canceled synthesizer stops the
     * chain. An empty or missing file is skipped when a later one exists and more frames were
     * reported; otherwise the method returns and waits for onSynthesizeFlameEnd to call it again.
     */
    private void playSegment(String filePath) {
        if (SynthesizerManage.instance(requireActivity()).isCanceled) {
            return;
        }

        long fileSize = MediaUtils.getFileSize(getActivity(), filePath);
        if (fileSize == 0) {
            boolean next = MediaUtils.exists(getSegmentPath(playIndex + 1));
            if (next && totalFrames > playIndex) {
                // With Java's remainder, (playIndex - 1) % 3 is 0 for playIndex 1, 4, 7 and so on,
                // and -1 for index 0, so continueSycn is called every third segment.
                if ((playIndex - 1) % 3 == 0) {
                    SynthesizerManage.instance(getActivity()).continueSycn();
                }
                playSegment(getSegmentPath(++playIndex));
            } else {
                //判断合成进度，到100之后停止
                if (SynthesizerManage.instance(getActivity()).mTotalBufferProgress == 100 && totalFrames == playIndex) {
                    Message msg = new Message();
                    msg.obj = true;
                    msg.what = MSG_PLAY_DONE;
                    handler.sendMessage(msg);
                }
            }
            return;
        }
        if (loadingDialog != null) {
            loadingDialog.hideDialog();
            mRoot.setKeepScreenOn(false);
        }
        Logger.log("playSound  path==" + filePath);
        // The prepared listener marks playback active and starts it, so isPlaying becomes true
        // only once the player is actually ready.
        com.my.peiyin.AudioPlayer.play(filePath, new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                isPlaying = true;
                mp.start();
            }
        }, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // After a segment ends, play advances if the next file exists and more frames were
                // reported. If synthesis is complete at the last frame, the audition finishes.
                // Otherwise playback has caught up with synthesis: isPlaying is cleared and the
                // loading dialog appears until onSynthesizeFlameEnd resumes the chain.
                boolean next = MediaUtils.exists(getSegmentPath(playIndex + 1));
                if (next && totalFrames > playIndex) {
                    if ((playIndex - 1) % 3 == 0) {
                        SynthesizerManage.instance(getActivity()).continueSycn();
                    }
                    playIndex++;
                    playSegment(getSegmentPath(playIndex));
                    return;
                } else {
                    //判断合成进度 若合成进度为100说明合成完成
                    if (SynthesizerManage.instance(getActivity()).mTotalBufferProgress == 100 && totalFrames == playIndex) {
                        Message msg = new Message();
                        msg.obj = true;
                        msg.what = MSG_PLAY_DONE;
                        handler.sendMessage(msg);
                    } else {
                        isPlaying = false;
                        Message msg = new Message();
                        msg.what = MSG_SHOW_LOADING;
                        msg.obj = "正在合成...";
                        handler.sendMessage(msg);
                    }

                }
            }
        });
    }


    /**
     * Compose synthesis start. Tick count, progress ceiling and tick limit are reset from the text
     * length before the first one-second tick is queued. isContinue false distinguishes this from
     * the audition start in playText.
     */
    private void startSynthesis() {
        elapsedTicks = 0;
        com.my.peiyin.AudioPlayer.stop();
        UserManager.getInstance().getVoicePersonId();
        speedLevel = AppUtils.getSpeedLevel(ttsData.text.length());
        totalTicks = AppUtils.getCountTier(ttsData.text.length());
        handler.sendEmptyMessageDelayed(MSG_PROGRESS_TICK, 1000);
        showSynthDialog();
        SynthesizerManage.instance(getActivity()).isContinue = false;
        SynthesizerManage.instance(getActivity()).isMulti = false;
        SynthesizerManage.instance(getActivity()).setSynthesizerManageListener(this);
        SynthesizerManage.instance(getActivity()).start(ttsData);
    }

    /**
     * Without MANAGE_EXTERNAL_STORAGE it opens the permission activity with an explanation and
     * returns without composing; with it, startCompose runs.
     */
    private void checkComposePermission() {
        boolean gotPermission = PermissionHelper.hasPermission(getActivity(), Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        if (!gotPermission) {
            ArrayList<String> explanations = new ArrayList<>();
            explanations.add("存储权限用于缓存合成音频数据，请同意授予权限!");
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            AppUtils.startPermissionActivity(getActivity(), explanations, permissions);
            return;
        }
        startCompose();
    }

    /**
     * Same storage gate as checkComposePermission, leading to startAudition.
     */
    private void checkAuditionPermission() {
        boolean gotPermission = PermissionHelper.hasPermission(getActivity(), Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        if (!gotPermission) {
            ArrayList<String> explanations = new ArrayList<>();
            explanations.add("存储权限用于缓存合成音频数据，请同意授予权限!");
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            AppUtils.startPermissionActivity(getActivity(), explanations, permissions);
            return;
        }
        startAudition();
    }

    /**
     * Makes the play button a toggle. Pending start, stop, done and segment messages are removed
     * first so timers from an earlier run cannot fire into this one. If speech is playing or
     * synthesis is working, everything stops; otherwise an audition starts.
     */
    private void startAudition() {
        Logger.log("audition ------------");
        RxBus.get().post("refresh", new BusEvent<>("stop_play"));
        Intent intent = new Intent(getActivity(), PlayerService.class);
        getActivity().stopService(intent);
        SpCache.put(getActivity(), "loop_index", -1);
        hideKeyboard(getActivity());
        com.my.peiyin.AudioPlayer.stop();
        isStopped = false;
        ttsData.text = mInputEt.getText().toString().trim();
        ttsData.textLength = ttsData.text.length();
        ttsData.voiceName = UserManager.getInstance().getVoicePersonName();
        handler.removeMessages(MSG_PLAY_START);
        handler.removeMessages(MSG_STOP);
        handler.removeMessages(MSG_PLAY_DONE);
        handler.removeMessages(MSG_PLAY_SEGMENT);
        if (!StringUtil.isNotEmpty(mInputEt.getText().toString().trim())) {
            ToastUtil.show(getActivity(), "请输入内容");
            return;
        }

        if (!AppUtils.hasValidChars(mInputEt.getText().toString().trim())) {
            ToastUtil.show(getActivity(), "请输入数字、中文或字母");
            return;
        }

        Logger.log("audition isPlaying==" + isPlaying + "  isWorking==" + SynthesizerManage.instance(getActivity()).isWorking);
        if (isPlaying || SynthesizerManage.instance(getActivity()).isWorking) {
            isPlaying = false;
            SynthesizerManage.instance(getActivity()).cancel();
            com.my.peiyin.AudioPlayer.stop();
            resetPlayButton();
        } else {
            // A non-SVIP user with an SVIP anchor gets a confirm dialog, and only its onReset path
            // auditions a truncated prefix. With an audition size of 100 and 250 characters, only
            // the first 100 are synthesized.
            if (UserManager.getInstance().isSVipVoicePerson()) {
                if (!PermissionChecker.getInstance(getActivity()).isSvip()) {
                    TextConfirmDialog confirmDialog = new TextConfirmDialog(getActivity());
                    confirmDialog.setText(mInputEt.getText().toString().trim());
                    confirmDialog.setListener(new StateListener() {
                        @Override
                        public void onReset() {
                            int size = RemoteConfigManager.getInstance().getAuditionTextSize();
                            String text = mInputEt.getText().toString().trim();
                            if (text.length() > size) {
                                ttsData.text = text.substring(0, size);
                            } else {
                                ttsData.text = text;
                            }
                            ttsData.textLength = ttsData.text.length();
                            startPlay();
                        }

                        @Override
                        public void onStateChanged(boolean changed) {
                            CallbackUtils.notifyStateChanged(this, changed);
                        }
                    });
                    confirmDialog.show();
                    return;
                }
                ttsData.text = mInputEt.getText().toString().trim();
                ttsData.textLength = ttsData.text.length();
            } else {
                ttsData.text = mInputEt.getText().toString().trim();
                ttsData.textLength = ttsData.text.length();
            }
            startPlay();
        }
    }

    /**
     * Does nothing when no view in the activity has focus.
     */
    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    /**
     * Tears down in a fixed order: playback stops, synthesis is canceled, and the listener is
     * detached so late callbacks cannot reach dead views. removeCallbacksAndMessages(null) drops
     * every queued message, including the MSG_PLAY_DONE that pausePlayback has just queued.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        resetPlayButton();
        com.my.peiyin.AudioPlayer.stop();
        pausePlayback(false);
        SynthesizerManage.instance(getActivity()).cancel();
        SynthesizerManage.instance(getActivity()).setSynthesizerManageListener(null);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        RxBus.get().unregister(this);
        handler.removeCallbacksAndMessages(null);
        if (clearTempFiles) {
            TTSData musicPcmInfo = SynthesizerManage.instance(getActivity()).mTtsData;
            if (musicPcmInfo != null) {
                if (StringUtil.isNotEmpty(musicPcmInfo.lrcFileName)) {
                    File lrc = new File(musicPcmInfo.lrcFileName);
                    if (lrc.exists()) {
                        lrc.delete();
                    }
                }
                if (StringUtil.isNotEmpty(musicPcmInfo.rawPcmFileName)) {
                    File rawPcm = new File(musicPcmInfo.rawPcmFileName);
                    if (rawPcm.exists()) {
                        rawPcm.delete();
                    }
                }
                if (StringUtil.isNotEmpty(musicPcmInfo.mixPcmFileName)) {
                    File mixPcm = new File(musicPcmInfo.mixPcmFileName);
                    if (mixPcm.exists()) {
                        mixPcm.delete();
                    }
                }
            }
        }
    }

    /**
     * Saves non-empty input under "cache", which restoreCachedText and the "txtInput2" event read
     * back; empty text is not saved, so the stored value stays as it was.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
        String text = mInputEt.getText().toString();
        if (!StringUtil.isEmpty(text)) {
            SpCache.put(getActivity(), "cache", text);
        }
    }

    /**
     * End of PcmPlayer playback; true asks MSG_PLAY_DONE to show the completion dialog after the
     * trailing pause.
     */
    @Override
    public void onPlayFinish() {
        pausePlayback(true);
    }

    /**
     * Runs on the main thread for every "refresh" event; the tag picks the reaction. Most branches
     * discard synthesized output because anchor, speed, music or text has changed. "speed" resets
     * only when the formatted label differs, and "vip" skips stopping when the text equals the
     * snapshot taken at the last parse.
     */
    @Subscribe(tags = {
            @Tag("refresh")
    }, thread = EventThread.MAIN_THREAD)
    public void onRefresh(BusEvent event) {
        String tag = event.tag;
        if (tag.equals("anchor")) {
            refreshAnchor();
        } else if (tag.equals("anchor_updata")) {
            // Copies name, tier, id, language and subtitle flag of the selected bean into
            // UserManager only when the index is inside anchorBeans.
            int selectPosition = anchorAdapter.getSelectPosition();
            if (anchorBeans != null && anchorBeans.size() > selectPosition) {
                UserManager.getInstance().setVoicePersonName(anchorBeans.get(selectPosition).getName());
                UserManager.getInstance().setSVipVoicePerson(anchorBeans.get(selectPosition).getIssvip());
                UserManager.getInstance().setVoicePersonId(anchorBeans.get(selectPosition).getId());
                UserManager.getInstance().setVoiceLanguage(anchorBeans.get(selectPosition).getLg());
                UserManager.getInstance().setIsSrt(anchorBeans.get(selectPosition).getIssrt());
            }
            stopSynthesis();
        } else if (tag.equals("speed")) {
            String spd = getSpeedText();
            if (!spd.equals(mSpeedTv.getText().toString())) {
                resetState();
            }
            mSpeedTv.setText(spd);
        } else if (tag.equals("music")) {
            setMusicName(UserManager.getInstance().getBackgroundMusicName());
            loadMusicTask();
        } else if (tag.equals("txtInput")) {
            refreshAnchor();
            resetState();
            restoreCachedText();
        } else if (tag.equals("txtInput2")) {
            refreshAnchor();
            String cache = (String) SpCache.get(getActivity(), "cache", "");
            mInputEt.setText(cache);
            mSpeedTv.setText(getSpeedText());
            setMusicName(UserManager.getInstance().getBackgroundMusicName());
            loadMusicTask();
        } else if (tag.equals("muiltInput")) {
            resetState();
            reloadInput();
        } else if (tag.equals("save_file")) {
            resetState();
        } else if (tag.equals("reset")) {
            // Skipped while a multi-part job owns the synthesizer; otherwise progress is zeroed,
            // the job canceled and the tmp synthesizer.mp3 deleted.
            if (!SynthesizerManage.instance(getActivity()).isMulti) {
                SynthesizerManage.instance(getActivity()).mTotalBufferProgress = 0;
                SynthesizerManage.instance(getActivity()).isWorking = false;
                SynthesizerManage.instance(getActivity()).cancel();
                MediaUtils.deleteFile(DownloadDirs.getTmpDir() + "synthesizer.mp3");
            }
        } else if (tag.equals("stopSyscIndex")) {
            // Only status 0 or -1 stops playback and synthesis.
            if (event.status == 0 || event.status == -1) {
                stopAll();
                stopSynthesis();
            }
        } else if ("vip".equals(tag)) {
            if (!TextUtils.isEmpty(lastText) && lastText.equals(mInputEt.getText().toString())) {
                return;
            }
            stopSynthesis();
        } else if (tag.equals("userinfo")) {
            initLimits();
            mSizeTv.setText("字数：" + mInputEt.getText().length());
        } else if (tag.equals("camera_sysc")) {
            resetState();
            reloadInput();
        }
    }

    /**
     * Full reset of synthesis: when playing, MSG_STOP is queued, so the player stops on a later
     * handler pass. Progress, working and multi flags are then cleared, the job canceled and pcm
     * cleared. Tmp segment files stay; resetState is the method that deletes them.
     */
    private void stopSynthesis() {
        MyApplication.getInstance().release();
        if (isPlaying) {
            handler.sendEmptyMessage(MSG_STOP);
            SynthesizerManage.instance(requireActivity()).pauseSpeaking();
        }
        SynthesizerManage.instance(requireActivity()).mTotalBufferProgress = 0;
        SynthesizerManage.instance(requireActivity()).isWorking = false;
        SynthesizerManage.instance(requireActivity()).isMulti = false;
        SynthesizerManage.instance(requireActivity()).cancel();
        //清除合成语音文件
        SynthesizerManage.instance(requireActivity()).clearPcmFile();
    }

    /**
     * Stops playback and cancels synthesis but leaves progress and saved output alone, which lets
     * openSettings call it and still read the synthesizer's data.
     */
    private void stopAll() {
        SynthesizerManage.instance(getActivity()).cancel();
        handler.removeMessages(MSG_PLAY_START);
        handler.removeMessages(MSG_STOP);
        handler.removeMessages(MSG_PLAY_SEGMENT);
        isPlaying = false;
        com.my.peiyin.AudioPlayer.stop();
        resetPlayButton();
    }

    /**
     * Resolves the current anchor. Ids hidden by isShowYzs or by the disabled remote "sbc" switch
     * fall back to "al_sijia". The anchor is looked up by name, then by id after loading the local
     * list; if both fail, the name shown is "思佳" with a default icon. A different name or a
     * changed-anchor flag discards output and resets the speed to 50.
     */
    private void refreshAnchor() {
        String id = UserManager.getInstance().getVoicePersonId();
        if (!isShowYzs && (id.contains("xzs") || id.contains("yzs"))) {
            UserManager.getInstance().setVoicePersonId("al_sijia");
            UserManager.getInstance().setSVipVoicePerson("0");
            UserManager.getInstance().setIsSrt("0");
            id = "al_sijia";
        }

        if (!RemoteConfigManager.getInstance().isSbcEnabled()) {
            if (id.contains("sbc")) {
                UserManager.getInstance().setVoicePersonId("al_sijia");
                UserManager.getInstance().setSVipVoicePerson("0");
                UserManager.getInstance().setIsSrt("0");
                id = "al_sijia";
            }
        }
        String name = UserManager.getInstance().getVoicePersonName();
        Anchor anchor = AnchorManager.instance().getAnchorByName(name);
        if (anchor == null) {
            AnchorManager.instance().loadLocalAnchor();
            anchor = AnchorManager.instance().getAnchorById(id);
        }
        if (anchor == null) {
            UserManager.getInstance().setSVipVoicePerson("0");
            name = "思佳";
        } else {
            UserManager.getInstance().setSVipVoicePerson(anchor.getDetail().getAnchor().getIssvip());
        }

        // mAnchorNameTv still shows the previous anchor, so comparing against it detects a switch
        // since the last refresh.
        if (!name.equals(mAnchorNameTv.getText())) {
            totalFrames = 0;
            resetState();
            UserManager.getInstance().setVoiceSpeed(50);
        }
        if (UserManager.getInstance().isAnchorChanged()) {
            totalFrames = 0;
            resetState();
            UserManager.getInstance().setVoiceSpeed(50);
        }
        if (anchor != null) {
            ViewUtils.loadAnchorIcon(requireActivity(), mAnchorImg, anchor);
        } else {
            mAnchorImg.setImageResource(R.drawable.woman_1);
        }
        if (UserManager.getInstance().isSVipVoicePerson()) {
            mTagTv.setText("金牌主播");
            mTagTv.setContentColor(Color.parseColor("#C68B0C"));
            mTagTv.setBgColor(Color.parseColor("#FDECC5"));
        } else {
            mTagTv.setText("普通主播");
            mTagTv.setContentColor(Color.parseColor("#8162F7"));
            mTagTv.setBgColor(Color.parseColor("#D8D0FF"));
        }
        mAnchorNameTv.setText(name);
        setMusicName(UserManager.getInstance().getBackgroundMusicName());
        loadMusicTask();
    }

    /**
     * Logged-out users get 1000 characters; logged-in users get the SVIP, VIP or basic remote
     * limit, checked in that order.
     */
    private void initLimits() {
        //获取角色类型
        if (!UserProfile.getInstance().isLoggedIn()) {
            maxInputLength = 1000;
        } else {
            if (PermissionChecker.getInstance(getActivity()).isSvip()) {
                maxInputLength = RemoteConfigManager.getInstance().getSvipMaxTextSize();
            } else if (PermissionChecker.getInstance(getActivity()).isVip()) {
                maxInputLength = RemoteConfigManager.getInstance().getVipMaxTextSize();
            } else {
                maxInputLength = RemoteConfigManager.getInstance().getMaxTextSize();
            }
        }
    }

    /**
     * Attached at most once, guarded by the null check. Each edit stops synthesis when the text
     * differs from lastText, and always discards output. Text over the limit is cut back: with a
     * limit of 1000, a 1200-character paste keeps the first 1000, and the inner setText re-enters
     * this watcher with text now within the limit.
     */
    private void addInputWatcher() {
        if (inputWatcher == null) {
            inputWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String text = mInputEt.getText().toString();
                    if (TextUtils.isEmpty(lastText) || !lastText.equals(text)) {
                        stopSynthesis();
                    }
                    resetState();
                    if (text.length() > maxInputLength) {
                        text = text.substring(0, maxInputLength);
                        mInputEt.setText(text);
                        DialogHelper2.showClearDialog(getActivity(), null, "最多支持" + maxInputLength + "字，您输入的字数超过最大字数，已经为您截断");
                    }
                    mSizeTv.setText("字数：" + mInputEt.getText().length());
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };
            mInputEt.addTextChangedListener(inputWatcher);
        }
    }


    /**
     * Stops background music and shows the play label; mPlayTv is checked because this also runs
     * during onDestroyView.
     */
    private void resetPlayButton() {
        if (this.audioPlayer != null) {
            this.audioPlayer.stopPlayback();
        }

        if (this.mPlayTv != null) {
            this.mPlayTv.setText(R.string.click_play);
            this.mPlayTv.invalidate();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the label only when the stored speed's text no longer matches it.
        if (mSpeedTv != null && !mSpeedTv.getText().toString().equals(getSpeedText())) {
            mSpeedTv.setText(getSpeedText());
        }
    }

    /**
     * Speed 50 shows the normal-speed string. Any other value v shows v/125 + 0.6 with two
     * decimals: 0 gives "0.60X", 100 gives "1.40X".
     */
    private String getSpeedText() {
        int spdi = Integer.parseInt(UserManager.getInstance().getVoiceSpeedText());
        if (50 == spdi) {
            return getString(R.string.read_speed);
        } else {
            float val = (spdi / 125f) + 0.6f;
            DecimalFormat decimalFormat = new DecimalFormat("0.00");

            return decimalFormat.format(val) + "X";
        }
    }

    /**
     * A single handler for the screen's buttons, dispatched by view id; the play and try buttons
     * share one path.
     */
    @OnClick({
            R.id.m_play_tv, R.id.m_txt_ll, R.id.m_check_tv, R.id.m_insert_tv, R.id.m_music_ll,
            R.id.tts_anchor_icon, R.id.m_compose_tv, R.id.m_speed_ll, R.id.m_try_tv,
            R.id.m_delete_tv, R.id.m_single_tv, R.id.m_polyphonic_tv, R.id.copy_extraction_tv
    })
    public void onViewClicked(View view) {
        Intent it = new Intent();
        switch (view.getId()) {
            case R.id.copy_extraction_tv:
                startActivity(new Intent(requireActivity(), ExtractCopyActivity.class));
                break;
            // onlySync is set before the stop so that synthesizer callbacks arriving while the
            // anchor screen is open do not start an audition.
            case R.id.tts_anchor_icon: //点击主播入口
                onlySync = true;
                handler.sendEmptyMessage(MSG_STOP);
                it = new Intent(getActivity(), AnchorActivity.class);
                it.putExtra("type", "tts");
                startActivity(it);
                break;
            case R.id.m_txt_ll:
                handler.sendEmptyMessage(MSG_STOP);
                com.my.peiyin.AudioPlayer.stop();
                it.setClass(getActivity(), ExampleTxtActivity.class);
                startActivity(it);
                break;
            case R.id.m_polyphonic_tv:
                if (!StringUtil.isNotEmpty(mInputEt.getText().toString().trim())) {
                    ToastUtil.show(getActivity(), "请输入内容");
                    return;
                }
                it.setClass(getActivity(), PolyphonicActivity.class);
                it.putExtra("input", mInputEt.getText().toString());
                startActivity(it);
                break;
            case R.id.m_single_tv:
                if (!StringUtil.isNotEmpty(mInputEt.getText().toString().trim())) {
                    ToastUtil.show(getActivity(), "请输入内容");
                    return;
                }
                it.setClass(getActivity(), SingleSyncActivity.class);
                it.putExtra("input", mInputEt.getText().toString());
                it.putExtra("data", ttsData);
                startActivity(it);
                break;
            // Like the anchor button, it marks onlySync before stopping, so pending callbacks do
            // not resume playback while music is chosen.
            case R.id.m_music_ll: //背景音乐
                onlySync = true;
                handler.sendEmptyMessage(MSG_MUSIC_SELECT);
                com.my.peiyin.AudioPlayer.stop();
                it.setClass(getActivity(), SelectMusicActivity.class);
                startActivity(it);
                break;
            // Empty text is rejected with a dialog. The scan runs on a worker thread and its
            // result or failure is posted back to the handler to show the dialog.
            case R.id.m_check_tv: //检测
                String checkText = mInputEt.getText().toString();
                if (StringUtil.isEmpty(checkText)) {
                    DialogHelper2.showIKnowDialog(getActivity(), "请输入合成文本");
                    return;
                }
                // The scan may reach the network, so it runs off the main thread.
                new Thread(() -> {
                try {
                    int checkResult = checkTextSafety(checkText);
                    handler.post(() -> {
                    if (checkResult == 0) {
                        DialogHelper2.showIKnowDialog(getActivity(), "未检测到敏感词");
                    } else {
                        DialogHelper2.showIKnowDialog(getActivity(), "检测到敏感词，请修改后重试!");
                    }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(() -> DialogHelper2.showIKnowDialog(getActivity(), "检测失败，请稍后重试"));
                }
                }).start();
                break;
            // Clearing also writes an empty cache, because onPause skips empty text and would
            // otherwise leave the old text to be restored.
            case R.id.m_delete_tv: //清除
                if (!StringUtil.isEmpty(mInputEt.getText().toString())) {
                    DialogHelper2.showButtonsDialog(getActivity(), "温馨提示", "是否要清除文本？", "清除", "取消", new ClearCacheDialog.DialogCallback() {
                        @Override
                        public void onConfirm() {
                            mInputEt.setText("");
                            SpCache.put(getActivity(), "cache", "");
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                }
                break;
            // Inserts at the selection start; the edit fires the watcher, which discards any
            // synthesized output.
            case R.id.m_insert_tv: //插入时间停顿
                int index = mInputEt.getSelectionStart();
                Editable editable = mInputEt.getText();
                editable.insert(index, pauseTag);
                break;
            // Login, the local sensitive-word check and the storage permission gate both buttons.
            // The "refuse_sdcard" flag chooses between requesting the permission (whose onReset
            // continues to the audition) and showing the settings-style permission dialog. Once
            // the permission is held, the flag is reset to false.
            case R.id.m_try_tv:
            case R.id.m_play_tv: //播放音频
                if (!UserProfile.getInstance().isLoggedIn()) {
                    AppUtils.goLogin(getActivity());
                    return;
                }
                if (hasSensitiveText()) {
                    return;
                }
                boolean gotPermission = AppUtils.hasPermission(getActivity(), Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                if (!gotPermission) {
                    boolean refused = (boolean) SpCache.get(getActivity(), "refuse_sdcard", false);
                    if (!refused) {
                        AppUtils.requestSavePermission(getActivity(), new StateListener() {
                            @Override
                            public void onReset() {
                                checkAuditionPermission();
                            }

                            @Override
                            public void onStateChanged(boolean changed) {
                                CallbackUtils.notifyStateChanged(this, changed);
                            }
                        });
                    } else {
                        AppUtils.showPermissionDialog(getActivity(), "读取手机存储权限");
                    }
                    return;
                }
                SpCache.put(getActivity(), "refuse_sdcard", false);
                checkAuditionPermission();
                break;
            // Same gating as play. Any current speech is stopped before the permission check, and
            // checkComposePermission continues to startCompose.
            case R.id.m_compose_tv: //合成音频
                if (!UserProfile.getInstance().isLoggedIn()) {
                    AppUtils.goLogin(getActivity());
                    return;
                }
                if (hasSensitiveText()) {
                    return;
                }
                com.my.peiyin.AudioPlayer.stop();
                gotPermission = AppUtils.hasPermission(getActivity(), Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                if (!gotPermission) {
                    boolean refused = (boolean) SpCache.get(getActivity(), "refuse_sdcard", false);
                    if (!refused) {
                        AppUtils.requestSavePermission(getActivity(), new StateListener() {
                            @Override
                            public void onReset() {
                                checkComposePermission();
                            }

                            @Override
                            public void onStateChanged(boolean changed) {
                                CallbackUtils.notifyStateChanged(this, changed);
                            }
                        });
                    } else {
                        AppUtils.showPermissionDialog(getActivity(), "读取手机存储权限");
                    }
                    return;
                }
                SpCache.put(getActivity(), "refuse_sdcard", false);
                checkComposePermission();
                break;
            case R.id.m_speed_ll:
                handler.sendEmptyMessage(MSG_STOP);
                com.my.peiyin.AudioPlayer.stop();
                SpeedActivity.start5(getActivity());
                break;
        }
    }

    /**
     * True stops the play and compose buttons from going further; the check runs locally on the
     * current input.
     */
    public boolean hasSensitiveText() {
        return DialogUtils.checkSensitive(mInputEt.getText().toString(), requireActivity());
    }

    /**
     * Records how many segments exist. During an audition with nothing playing, playback catches
     * up by moving to the next index and playing it. This resumes a chain that paused because
     * playback had outrun synthesis.
     */
    @Override
    public void onSynthesizeFlameEnd(int flameCount, String filename) {
        totalFrames = flameCount;
        Logger.log("onSynthesizeFlameEnd  mTotalFrame==" + totalFrames + "  mOnlySync==" + onlySync);
        if (!onlySync) {
            Logger.log("onSynthesizeFlameEnd  isPlaying==" + isPlaying + "  mPlayFrame==" + playIndex);
            if (!isPlaying) {
                if (playIndex <= totalFrames) {
                    playIndex += 1;
                    playSegment(getSegmentPath(playIndex));
                }
            }
        }
    }

    @Override
    public void onSynthesizePlayProgress(int progress) {

    }

    @Override
    public void onSynthesizeRange(int italics, int textUtf8) {

    }

    /**
     * Hides the loading dialog and rewinds to segment 0. MSG_PLAY_START is sent only for an
     * audition, when the player is idle and the activity is alive.
     */
    @Override
    public void onSynthesizePlaying() {
        if (loadingDialog != null) {
            loadingDialog.hideDialog();
        }
        playIndex = 0;
        Logger.log("onSynthesizePlaying isPause=" + com.my.peiyin.AudioPlayer.isPaused() + "  mOnlySync==" + onlySync);
        if (!com.my.peiyin.AudioPlayer.isPlaying() && !onlySync && !requireActivity().isFinishing()) {
            isPlaying = true;
            handler.sendEmptyMessage(MSG_PLAY_START);
        }
    }

    @Override
    public void onSynthesizePause() {

    }

    @Override
    public void onSynthesizeFile(TTSData musicPcmInfo, int nState) throws IOException {

    }

    /**
     * Dropped when the activity is gone; otherwise handled on the UI thread. Codes 11111 and
     * 100055 hide loading and offer a purchase. Any other non-zero code shows an error prompt
     * whose button stops synthesis. Code 0 marks progress 100, saves the pcm, and opens settings
     * in compose mode. Exceptions are logged and swallowed.
     */
    @Override
    public void onSynthesizeEnd(int errorCode, final String msg) {
        Logger.log("errorCode = " + errorCode + ";msg=" + msg);
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        Logger.log("onSynthesizeEnd = 11111111");
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Logger.log("onSynthesizeEnd = 2222");
                    if (errorCode == 11111) {
                        Logger.log("onSynthesizeEnd = 3333333");
                        handler.removeMessages(MSG_SHOW_LOADING);
                        if (loadingDialog != null) {
                            loadingDialog.hideDialog();
                        }
                        // The isVip flag on ttsData picks the destination of the purchase button:
                        // CharacterActivity when set, ChargeActivity otherwise.
                        if (ttsData.isVip) {
                            AppUtils.showConfirmDialog(getActivity(), "本月试听额度已用尽,如要试听请购买字符！", "取消", "购买", new ProgressListener() {
                                @Override
                                public void onProgress(int which) {
                                    if (which == 1) {
                                        startActivity(new Intent(getActivity(), CharacterActivity.class));
                                    }
                                }
                            });
                        } else {
                            AppUtils.showConfirmDialog(getActivity(), "本月试听额度已用尽,如要试听请开通VIP！", "取消", "购买", new ProgressListener() {
                                @Override
                                public void onProgress(int which) {
                                    if (which == 1) {
                                        startActivity(new Intent(getActivity(), ChargeActivity.class));
                                    }
                                }
                            });
                        }
                        return;
                    }
                    Logger.log("onSynthesizeEnd = 4444444444");
                    if (errorCode == 100055) {
                        Logger.log("onSynthesizeEnd = 55555555");
                        handler.removeMessages(MSG_SHOW_LOADING);
                        if (loadingDialog != null) {
                            loadingDialog.hideDialog();
                        }
                        // Shows the server message as-is; the purchase button opens
                        // CharacterActivity.
                        AppUtils.showConfirmDialog(getActivity(), msg, "取消", "购买", new ProgressListener() {
                            @Override
                            public void onProgress(int which) {
                                if (which == 1) {
                                    startActivity(new Intent(getActivity(), CharacterActivity.class));
                                }
                            }
                        });
                        return;
                    }

                    Logger.log("onSynthesizeEnd = 6666");
                    if (errorCode != 0) {
                        Logger.log("onSynthesizeEnd = 777777");
                        isPlaying = false;
                        if (loadingDialog != null) {
                            loadingDialog.hideDialog();
                        }
                        Logger.log("合成异常 -------- ");
                        String tip = msg;
                        // An empty server message is replaced with a generic network or voice
                        // hint.
                        if (StringUtil.isEmpty(msg)) {
                            tip = "合成异常，请检查网络后或者切换其他发言人后重试！";
                        }
                        AppUtils.showConfirmDialog(getActivity(), tip, "取消", getString(R.string.OK), new ProgressListener() {
                            @Override
                            public void onProgress(int which) {
                                onSynthesizePause();
                                stopSynthesis();
                            }
                        });
                        if (synthDialog != null) {
                            synthDialog.closeDialog();
                        }
                    } else {
                        Logger.log("onSynthesizeEnd = 8888");
                        if (errorCode == 0) {
                            Logger.log("onSynthesizeEnd = 9999");
                            // Forcing progress to 100 lets a later doSynthesize take the reuse
                            // branch and open settings without synthesizing again.
                            SynthesizerManage.instance(getActivity()).mTotalBufferProgress = 100;
                            SynthesizerManage.instance(getActivity()).savePcmFileAndDeleteSrcFile();
                            if (onlySync) {
                                openSettings();
                            }
                            if (synthDialog != null) {
                                synthDialog.closeDialog();
                            }
                        }
                    }

                } catch (Exception e) {
                    Logger.log("onSynthesizeEnd  e==" + e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Closes both dialogs and runs the full stopSynthesis reset.
     */
    @Override
    public void onSynthesizeFailed(String msg) {
        if (synthDialog != null) {
            synthDialog.closeDialog();
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        stopSynthesis();
    }

    /**
     * Type 1 marks the start of merging: the progress dialog closes and the loading dialog is
     * discarded, so a fresh one shows the merge text. Any other type dismisses loading through the
     * handler.
     */
    @Override
    public void onSynthesizeCombine(int type) {
        Logger.log("onSynthesizeCombine   type==" + type);
        if (type == 1) {
            if (synthDialog != null) {
                synthDialog.closeDialog();
            }
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
            //合并
            Message msg = new Message();
            msg.what = MSG_SHOW_LOADING;
            msg.obj = "音频生成中...";
            msg.arg1 = 0;
            handler.sendMessage(msg);
        } else {
            Message msg = new Message();
            msg.what = MSG_DISMISS_LOADING;
            handler.sendMessage(msg);
        }
    }

    /**
     * In compose mode, real progress replaces the simulated ticks and is capped at 99 (100 shows
     * as 99), so the bar only leaves the dialog when onSynthesizeEnd closes it. During an audition
     * the compose dialog is simply closed.
     */
    @Override
    public void onSynthesizeBufferProgress(final int progress) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (onlySync) {
                    if (synthDialog != null) {
                        handler.removeMessages(MSG_PROGRESS_TICK);
                        if (progress < 100) {
                            synthDialog.updateProgress(100, progress);
                        } else {
                            synthDialog.updateProgress(100, 99);
                        }
                    }
                } else {
                    if (synthDialog != null) {
                        synthDialog.closeDialog();
                    }
                }
            }
        });


    }

    /**
     * Prefers the synthesizer's own data, which holds the output file names, over the local
     * ttsData. Playback stops first. Without a raw pcm file name it shows a toast and resets
     * synthesis; otherwise it opens the settings screen with the data and the edge pause seconds.
     */
    private void openSettings() {
        clearTempFiles = false;
        TTSData musicPcmInfo = SynthesizerManage.instance(getActivity()).mTtsData;
        if (musicPcmInfo == null) {
            musicPcmInfo = ttsData;
        }
        musicPcmInfo.voiceName = UserManager.getInstance().getVoicePersonName();
        stopAll();
        if (musicPcmInfo == null || musicPcmInfo.rawPcmFileName == null) {
            ToastUtil.show(requireActivity(), "合成异常，请重新合成!");
            stopSynthesis();
            return;
        }
        Intent it = new Intent();
        it.setClass(getActivity(), TTsSettingsActivity2.class);
        it.putExtra("key_tts_data", musicPcmInfo);
        it.putExtra("start", this.leadingPauseSec);
        it.putExtra("end", this.trailingPauseSec);
        startActivity(it);
    }

    /**
     * Slider position is tenths of a second. Progress 35 gives 3.5 seconds, both in the tag and in
     * the label. Values above 97 snap to 100, so the far end of the slider reaches exactly 10
     * seconds and shows the fixed 10-second label.
     */
    @Override
    public void onProgressChanged(int progress) {
        if (progress > 97) {
            progress = 100;
        }

        mProgressTv.setVisibility(View.VISIBLE);
        float val = TimeTextUtils.divideToFloat(progress + "", "10", 2);
        pauseTag = "[" + AppUtils.formatDecimal("#.##", val + "") + "秒]";
        if (val < 10) {
            mProgressTv.setText("停顿" + AppUtils.formatDecimal("0.0", val + "") + "秒");
        } else {
            mProgressTv.setText("停顿10秒");
        }
    }

    /**
     * Hides the pause label when the slider drag ends.
     */
    @Override
    public void onProgressEnd() {
        mProgressTv.setVisibility(View.GONE);
    }

    @Override
    public void onPlayStart() {

    }

    @Override
    public void onPlayStop() {

    }

    @Override
    public void onPlayError(String errString) {

    }

    /**
     * Runs on the UI thread. An empty name shows the placeholder and turns background music off;
     * any other name shows it and turns music on.
     */
    private void setMusicName(String musicName) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (StringUtil.isEmpty(musicName) || "".equals(musicName)) {
                    mMusicNameTv.setText(getString(R.string.empty));
                    UserManager.getInstance().setBackgroundMusicEnabled(false);
                } else {
                    UserManager.getInstance().setBackgroundMusicEnabled(true);
                    mMusicNameTv.setText(musicName);
                }
            }
        });
    }

    /**
     * Matches the stored music name case-insensitively, first among finished downloads and then
     * among paused ones. If neither matches, it falls back to a task built from the bundled raw
     * track, and the enabled flag follows the result. The stored music path is a "name;path" pair;
     * when its name matches the task, the task takes the stored path and the pcm is regenerated.
     */
    protected void loadMusicTask() {
        ArrayList<DownloadTask> finishedTasks = DownloadManage.getInstance().getFinishedTasks();
        ArrayList<DownloadTask> pauseTasks = DownloadManage.getInstance().getPausedTasks();
        boolean found = false;
        int count = finishedTasks.size();
        String musicName = UserManager.getInstance().getBackgroundMusicName();
        if (StringUtil.isNotEmpty(musicName) && !"".equals(musicName)) {
            for (int i = 0; i < count; i++) {
                DownloadTask task = finishedTasks.get(i);
                if (task.name.equalsIgnoreCase(musicName)) {
                    musicTask = task;
                    found = true;
                    break;
                }
            }
            if (!found) {
                for (int i = 0; i < pauseTasks.size(); i++) {
                    DownloadTask task = pauseTasks.get(i);
                    if (task.name.equalsIgnoreCase(musicName)) {
                        musicTask = task;
                        found = true;
                        break;
                    }
                }
            }
            if (!found && !StringUtil.isEmpty(musicName)) {
                DownloadTask diamondTask = new DownloadTask();
                diamondTask.name = "免费音乐";
                diamondTask.score = 0;
                diamondTask.taskFrom = DownloadTask.TaskFrom.Raw;
                diamondTask.rawId = R.raw.diamond;
                diamondTask.localPath = DownloadDirs.getMusicDir() + "diamond.mp3";
                musicTask = diamondTask;
                mMusicNameTv.setText("免费音乐");
                found = true;
            }

            if (!found) {
                musicTask = null;
                UserManager.getInstance().setBackgroundMusicEnabled(false);
            } else {
                UserManager.getInstance().setBackgroundMusicEnabled(true);
            }
        } else {
            musicTask = null;
            UserManager.getInstance().setBackgroundMusicEnabled(false);
        }

        if (musicTask != null && musicTask.localPath != null) {
            String info = UserManager.getInstance().getBackgroundMusicPath();
            String[] arr = info.split(";");
            if (musicTask.name.equals(arr[0])) {
                musicTask.localPath = arr[1];

                // The old pcm is deleted first. Then, if the tmp mp3 exists, ffmpeg extracts it
                // into a new pcm next to it; if not, the local path is rebuilt from the task's
                // source instead.
                File pcm = new File(DownloadDirs.getTmpMp3File() + ".pcm");
                File originFile = new File(DownloadDirs.getTmpMp3File());
                if (pcm.exists()) {
                    pcm.delete();
                }
                if (originFile.exists()) {
                    FfmpgeCMD.extractAudio(DownloadDirs.getTmpMp3File(), DownloadDirs.getTmpMp3File() + ".pcm", null);

                } else {
                    // Local tasks get music dir + name + ".mp3". Store tasks get ".mp3" appended
                    // only when their extension ends in mp3, and the bare name otherwise. Other
                    // sources keep the stored path.
                    switch (musicTask.taskFrom) {
                        default:
                            break;
                        case Local:
                            musicTask.localPath = DownloadDirs.getMusicDir() + musicTask.name + ".mp3";
                            break;
                        case Store:
                            if (musicTask.extension.endsWith("mp3")) {
                                musicTask.localPath = DownloadDirs.getMusicDir() + musicTask.name + ".mp3";
                            } else {
                                musicTask.localPath = DownloadDirs.getMusicDir() + musicTask.name;
                            }
                            break;
                    }
                }
            }
        }
    }
}
