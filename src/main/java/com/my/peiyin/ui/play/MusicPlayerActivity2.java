/*
 * Plays back a finished text-to-speech work, with a lyric view, a seek bar and buttons for export,
 * link sharing and head/tail trimming. A work whose raw file name ends in "pcm" is played through
 * PcmPlayer with a MultiPcmItem; any other work is played through the static AudioPlayer from a
 * mix-head copy that start3 writes before launch and onDestroy deletes. All view updates run
 * through mHandler: progress and lyric updates each re-post themselves every 100 ms until their
 * message code is removed. Player callbacks, seek-bar drags and lyric taps start or stop those
 * loops and restart playback at a chosen position. Back and the finish button both go through
 * exitToHome, which stops playback, deletes temporary files, posts refresh events and returns to
 * HomeActivity.
 */
package com.my.peiyin.ui.play;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.dmcbig.mediapicker.utils.u5a61u9509u7aa6;
import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.thread.EventThread;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.my.peiyin.R;
import com.my.peiyin.account.ViewUtils;
import com.my.peiyin.PermissionChecker;
import com.my.peiyin.audio.storage.AppUtils;
import com.my.peiyin.AudioPlayer;
import com.my.peiyin.AudioFileTools;
import com.my.peiyin.audio.storage.MediaUtils;
import com.my.peiyin.audio.storage.ShareLinkHelper;
import com.my.peiyin.audio.storage.DownloadDirs;
import com.my.peiyin.bl.db.TTSData;
import com.my.peiyin.bl.db.TtsDataManager;
import com.my.peiyin.bl.exportshare.BaseShareExportVoiceDataManage;
import com.my.peiyin.bl.exportshare.ShareExportManage;
import com.my.peiyin.bl.rxbus.BusEvent;
import com.my.peiyin.bl.tts.AnchorManager;
import com.my.peiyin.dialog.DialogHelper2;
import com.my.peiyin.dialog.DialogUtilsKt;
import com.my.peiyin.ui.exportshare.ExportActivity;
import com.my.peiyin.ui.main.BaseActivity;
import com.my.peiyin.ui.main.HomeActivity;
import com.my.peiyin.ui.tools.RemoveHeadTailActivity;
import com.my.player.PlayerEventListener;
import com.my.player.pcm.MultiPcmItem;
import com.my.utils.strings.StringUtil;
import com.my.widget.RoundImageView;

import app.core.log.Logger;
import app.utils.common.TimeTextUtils;
import app.utils.common.ToastUtil;
import app.utils.common.UserInfoLoader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.wcy.lrcview.LrcView;

/**
 * 作品试听
 */
public class MusicPlayerActivity2 extends BaseActivity implements PlayerEventListener {

    @BindView(R.id.m_back_iv)
    ImageView mBackIv;
    @BindView(R.id.m_right_tv)
    TextView mRightTv;

    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_anchor_iv)
    RoundImageView mAnchorIv;
    @BindView(R.id.m_anchor_name_tv)
    TextView mAnchorNameTv;
    @BindView(R.id.lrc_view)
    LrcView mLrcView;
    @BindView(R.id.seekbar)
    SeekBar seekbar;
    @BindView(R.id.played_dur)
    TextView playedDur;
    @BindView(R.id.total_dur)
    TextView totalDur;
    @BindView(R.id.m_play_btn)
    ImageView mPlayBtn;

    /**
     * Used only when mIsPcmSource is true; it is created in initView and again on a play tap if it
     * is null.
     */
    private com.my.player.PcmPlayer mPcmPlayer;

    /**
     * The file being played: for PCM works, the mix file if it exists and otherwise the raw file;
     * for other works, the mix-head copy, which onDestroy deletes.
     */
    private String mFilePath = null;
    /**
     * Set when a drag starts; onStopTrackingTouch restarts playback only while it is set, then
     * clears it.
     */
    private boolean mIsSeeking = false;
    private boolean mIsLrcLoading = false;
    /**
     * Set in onDestroy so that late completion callbacks leave the views alone.
     */
    boolean mIsDestroyed = false;
    boolean mIsPcmSource = false;
    /**
     * Tracks the AudioPlayer path only: set when prepared, cleared on completion or stop, and read
     * by the play button to choose between play and stop.
     */
    boolean mIsPlaying = false;

    /**
     * Message codes handled by mHandler; the numbers only need to be distinct.
     */
    private static final int MSG_SHOW_PAUSE = 1;
    private static final int MSG_SHOW_PLAY = 2;
    private static final int MSG_UPDATE_PROGRESS = 3;
    private static final int MSG_UPDATE_LRC = 4;
    private static final int MSG_LOAD_LRC = 5;
    /**
     * Joined with the work ID to form the key under which the downloaded lyric text is cached.
     */
    private static final String CACHE_LRC_KEY_PREFIX = "cache_lrc_key_";

    /**
     * Created without a Looper argument, so it binds to the thread that builds the activity (the
     * main thread), which lets every case below touch views.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_PLAY:
                    mPlayBtn.setImageResource(R.mipmap.icon_music_play);
                    break;
                case MSG_SHOW_PAUSE:
                    mPlayBtn.setImageResource(R.mipmap.icon_music_pause);
                    break;
                case MSG_UPDATE_PROGRESS:
                    // On the PCM path the bar is updated on every tick; on the AudioPlayer path
                    // only while playing. A position of 0 is not written to the bar, so the bar
                    // keeps its last value.
                    if (mIsPcmSource) {
                        if (mPcmPlayer.getPosition() != 0) {
                            seekbar.setProgress(mPcmPlayer.getPosition());
                        }
                        playedDur.setText(TimeTextUtils.formatMinutesSeconds(mPcmPlayer.getPosition()));
                    } else {
                        if (AudioPlayer.isPlaying()) {
                            if (AudioPlayer.getCurrentPosition() != 0) {
                                seekbar.setProgress(AudioPlayer.getCurrentPosition());
                            }
                            playedDur.setText(TimeTextUtils.formatMinutesSeconds(AudioPlayer.getCurrentPosition()));
                        }
                    }
                    //ms
                    sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 100);
                    break;
                case MSG_UPDATE_LRC:
                    updateLrc();
                    break;
                // Posted after a lyric download: loads the new file into the view, then starts the
                // lyric update loop.
                case MSG_LOAD_LRC:
                    loadLrc();
                    updateLrc();
                    break;
            }
        }
    };
    /**
     * Starts AudioPlayer on mFilePath and seeks to pos in milliseconds only once prepared, because
     * a MediaPlayer cannot seek before it is prepared. Example: playAt(12000) starts the file and
     * then jumps to 12 s.
     */
    private void playAt(int pos) {
        AudioPlayer.play(mFilePath, new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mIsPlaying = true;
                AudioPlayer.seekTo(pos);
                if (mLrcView != null) {
                    // mCurrentPosition may still hold an older value here; the MSG_UPDATE_LRC
                    // posted next reads the real position from the player.
                    mLrcView.updateTime(mCurrentPosition);
                    mHandler.sendEmptyMessageDelayed(MSG_UPDATE_LRC, 100);
                }
                // Removing before sending keeps a single progress loop; without it each play would
                // add another self-repeating loop.
                mHandler.removeMessages(MSG_UPDATE_PROGRESS);
                mHandler.sendEmptyMessage(MSG_SHOW_PAUSE);
                mHandler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 100);
            }
        }, new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // Returns the bar, time text and position to zero and shows the play icon; the
                // view work is skipped after destruction, but the player is still stopped.
                mIsPlaying = false;
                if (!mIsDestroyed) {
                    mHandler.sendEmptyMessage(MSG_SHOW_PLAY);
                    mHandler.removeMessages(MSG_UPDATE_PROGRESS);
                    mHandler.removeMessages(MSG_UPDATE_LRC);
                    seekbar.setProgress(0);
                    mCurrentPosition = 0;
                    playedDur.setText("00:00");
                }
                AudioPlayer.stop();
            }
        });
    }

    /**
     * Last known play position, written by updateLrc and lyric taps and reset to 0 on completion
     * and on onStarted.
     */
    int mCurrentPosition;
    /**
     * Total length in the units the players report: from the work's duration on the PCM path, from
     * AudioPlayer.getDuration otherwise. It is the bar's maximum and the bound of the lyric loop.
     */
    private int mDuration;
    /**
     * Reads the position from whichever player is active, moves the lyric highlight, and re-posts
     * itself every 100 ms while the position is at most mDuration. Example: with mDuration 5000, a
     * position of 5000 schedules another update and 5001 does not.
     */
    private void updateLrc() {

        if (mIsPcmSource) {
            mCurrentPosition = mPcmPlayer.getPosition();
        } else {
            mCurrentPosition = AudioPlayer.getCurrentPosition();
        }

        mLrcView.updateTime(mCurrentPosition);
        if (mCurrentPosition <= mDuration) {
            mHandler.sendEmptyMessageDelayed(MSG_UPDATE_LRC, 100);
        }
    }

    /**
     * If the copy throws, the exception is caught before the Intent is built, so the activity is
     * not opened at all.
     */
    public static  void start3(Activity activity, TTSData ttsData){
        try {
            // A work that is not pcm (mp3, or a multi-voice .mykj) is played from the mix-head
            // file, which initView reads and onDestroy deletes.
            if (!ttsData.rawPcmFileName.endsWith("pcm")) {
                // The mix file is preferred when it exists; otherwise the raw file is copied.
                String source = MediaUtils.exists(ttsData.mixPcmFileName) ? ttsData.mixPcmFileName : ttsData.rawPcmFileName;
                AudioFileTools.copyFromMykj(source, DownloadDirs.getMixHeadMp3File());
            }
            Intent intent = new Intent(activity, MusicPlayerActivity2.class);
            intent.putExtra("tts_data",ttsData);
            activity.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by back and the finish button, so both paths do the same cleanup: stop the active
     * player, clear queued messages, delete three temporary mp3 files, post "export" and a
     * "work_index" event with status 0 on "refresh", then open HomeActivity with index 1 and
     * finish.
     */
    private void exitToHome(){
        if (mIsPcmSource) {
            if (mPcmPlayer != null && mPcmPlayer.isPlaying()) {
                mPcmPlayer.stop();
            }
        } else {
            AudioPlayer.stop();
        }
        // Clears every pending message, ending the progress and lyric loops, which would otherwise
        // keep re-posting and touching views after finish.
        mHandler.removeCallbacksAndMessages(null);
        MediaUtils.deleteFile(DownloadDirs.getMixMp3File());
        MediaUtils.deleteFile(DownloadDirs.getCombineMp3File());
        MediaUtils.deleteFile(DownloadDirs.getContentMp3File());
        setResult(Activity.RESULT_OK);
        RxBus.get().post("refresh", new BusEvent("export"));
        BusEvent event = new BusEvent("work_index");
        event.status = 0;
        RxBus.get().post("refresh", event);

        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("index", 1);
        startActivity(intent);
        finish();
    }

    private void showTitleEditDialog(View view){
        // Only the title label is changed here; onYes passes this listener object (the anonymous
        // class's this) to DialogUtilsKt.onShow.
        DialogHelper2.showSaveDialog(this, mTtsData, new DialogHelper2.SaveListener() {
            @Override
            public void onSave(String s) {
                mTitleTv.setText(s);
            }
            @Override
            public void onNo() {
            }
            @Override
            public void onYes() {
                DialogUtilsKt.onShow(this);
            }
        });

    }

    /**
     * Lookup order: the work's own lrcFileName; else "<samples dir><ID>lrc.lrc", e.g. ID 42 gives
     * "42lrc.lrc" in that folder; else an asynchronous download that later loads through
     * MSG_LOAD_LRC. Any exception is printed and the view stays as it was.
     */
    private void loadLrc() {
        if (mLrcView != null) {
            try {
                if (StringUtil.isEmpty(mTtsData.lrcFileName)) {// 本地没有,则下载lrc文件
                    String lrcPath = String.format("%s%slrc.lrc", DownloadDirs.getSamplesDir(), mTtsData.ID);
                    File file = new File(lrcPath);
                    if (file.exists()) {
                        mLrcView.loadLrc(file);
                    } else {
                        downloadLrc(mTtsData);
                    }
                } else {// 本地有lrc文件
                    mLrcView.loadLrc(new File(mTtsData.lrcFileName));
                }
            }catch (Exception e){e.printStackTrace();}
        }
    }

    /**
     * Stops only the AudioPlayer path. Both icon messages are removed first, so a queued pause
     * icon cannot replace the play icon sent here.
     */
    private void stopPlayback() {
        mHandler.removeMessages(MSG_SHOW_PAUSE);
        mHandler.removeMessages(MSG_SHOW_PLAY);
        mHandler.sendEmptyMessage(MSG_SHOW_PLAY);
        mHandler.removeMessages(MSG_UPDATE_LRC);
        mHandler.removeMessages(MSG_UPDATE_PROGRESS);
        AudioPlayer.stop();
    }

    /**
     * Does nothing without ossLrcUrl. The download goes to the same path loadLrc checks, so a
     * later load finds the file without downloading again.
     */
    private void downloadLrc(TTSData ttsData) {
        if (StringUtil.isEmpty(ttsData.ossLrcUrl)) {
            return;
        }
                final String lrcPath = String.format("%s%slrc.lrc", DownloadDirs.getSamplesDir(), ttsData.ID);
                    HttpUtils httpUtils = new HttpUtils();
                    httpUtils.download(ttsData.ossLrcUrl, lrcPath, new RequestCallBack<File>() {
                        @Override
                        public void onSuccess(ResponseInfo<File> responseInfo) {
                            // 下载成功
                            try {
                                String text;
                                try (FileInputStream fis = new FileInputStream(lrcPath)) {
                                    text = readLrcText(fis);
                                }
                                // Changes the passed TTSData in memory (mTtsData when called from
                                // loadLrc), so the next loadLrc takes the lrcFileName branch.
                                ttsData.text = text;
                                ttsData.textLength = text.length();
                                ttsData.lrcFileName = lrcPath;
                                // The 300 ms delay passes through the handler, so the view is
                                // loaded on the main thread.
                                mHandler.sendEmptyMessageDelayed(MSG_LOAD_LRC, 300);
                                UserInfoLoader.getInstance(MusicPlayerActivity2.this).put(CACHE_LRC_KEY_PREFIX + ttsData.ID, text);// 缓存歌词文本
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            // 下载失败
                        }
                    });
    }

    // 将行内的 [mm:ss.xx] 时间标签替换为空格后追加
    public void appendLrcLine(String line, StringBuilder stringBuilder){
        // Matches only tags with two-digit minutes, two-digit seconds and two-digit hundredths,
        // such as "[01:02.34]"; "[1:02.34]" or "[01:02.345]" do not match. A line without a match
        // adds nothing, and no separator is put between lines.
        Matcher m = Pattern.compile("\\[(\\d{2}:\\d{2}\\.\\d{2})\\]").matcher(line);
        while (m.find()) {
            stringBuilder.append(m.replaceAll(" "));
        }
    }

    // 逐行读取lrc内容，只保留带时间标签的行的文本
    public String readLrcText(InputStream inputStream) throws IOException {
        // The caller owns the stream and closes it; bytes are decoded with the platform default
        // charset.
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
        BufferedReader br = new BufferedReader(inputStreamReader);
        String line = null;
        StringBuilder stringBuilder = new StringBuilder();
        while ((line = br.readLine()) != null) {
            appendLrcLine(line, stringBuilder);
        }
        // The result has no line breaks; it becomes the work's text, and its length becomes
        // textLength.
        return stringBuilder.toString();
    }

    /**
     * Request code used when opening ExportActivity; onActivityResult acts only on results
     * carrying it.
     */
    int REQUEST_CODE_EXPORT = 1000;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without an Intent are ignored; for an export result the returned work (extra
        // "data") replaces mTtsData, so later actions use the updated copy.
        if (null != data){
            if (requestCode == REQUEST_CODE_EXPORT){
                TTSData ttsData1 = (TTSData)data.getSerializableExtra("data");
                this.mTtsData = ttsData1;
                if (!ttsData1.isVip && !ttsData1.mp3Purchased){

                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not simply finish; it runs the same cleanup and navigation as the finish
        // button.
        exitToHome();
    }
    @Override
    protected int setLayout() {
        return R.layout.activity_music_player2;
    }

    /**
     * ButterKnife routes taps on these five views here.
     */
    @OnClick({R.id.m_remove_tv, R.id.m_right_tv, R.id.m_play_btn, R.id.mp3_download_tv, R.id.link_download_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.link_download_tv://链接下载
                // Without the storage permission a dialog explains how to enable it, and nothing
                // else happens.
                if (!AppUtils.hasPermission(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
                    DialogHelper2.showIKnowDialog(this, String.format("此功能需要将合成作品存储到存储卡，您已经禁用了存储卡权限，如需使用此功能，请在\"手机设置\"->\"应用\"->\"权限管理\"里面找到%s应用，打开存储卡使用权限！", getString(R.string.app_name)));
                } else {
                        // Export runs when the raw or mix file exists, or when type is 5 even
                        // without a local file; otherwise a file-not-found dialog is shown.
                        if (MediaUtils.exists(mTtsData.rawPcmFileName) || MediaUtils.exists(mTtsData.mixPcmFileName) || mTtsData.type == 5) {
                            ShareExportManage.getInstance(this)
                                    .setTtsData(mTtsData)
                                    .startExport("tts2", BaseShareExportVoiceDataManage.ExportType.ExportToUStorage,
                                            new ShareExportManage.ExportCallback() {
                                @Override
                                public void onResult(boolean success) {
                                    Logger.log(new Gson().toJson(mTtsData));
                                    // On success, the mp3 URL is shared if present, and shareUrl
                                    // is the fallback when it is empty.
                                    if (success) {
                                        RxBus.get().post("refresh", new BusEvent("export"));
                                        if (!StringUtil.isEmpty(mTtsData.ossMp3Url)) {
                                            ShareLinkHelper.getInstance().shareLink(MusicPlayerActivity2.this, mTtsData.ossMp3Url);
                                        } else {
                                            ShareLinkHelper.getInstance().shareLink(MusicPlayerActivity2.this, mTtsData.shareUrl);
                                        }
                                    }
                                }

                                @Override
                                public void onUpdate(TTSData data) {
                                    RxBus.get().post("refresh", new BusEvent("export"));
                                    if (!StringUtil.isEmpty(mTtsData.ossMp3Url)) {
                                        ShareLinkHelper.getInstance().shareLink(MusicPlayerActivity2.this, mTtsData.ossMp3Url);
                                    } else {
                                        ShareLinkHelper.getInstance().shareLink(MusicPlayerActivity2.this, mTtsData.shareUrl);
                                    }
                                }
                            });
                        } else {
                            DialogHelper2.showClearDialog(MusicPlayerActivity2.this, null, getResources().getString(R.string.file_not_exist));
                        }
                }
                break;
            case R.id.m_right_tv://完成
                exitToHome();
                break;
            case R.id.m_play_btn://播放,暂停
                // PCM path: a tap while playing stops and returns; otherwise playback opens at the
                // bar's current progress, so play resumes where the bar sits.
                if (mIsPcmSource) {
                    if (mPcmPlayer == null) {
                        mPcmPlayer = new com.my.player.PcmPlayer();
                        mPcmPlayer.setListener(this);
                    }
                    if (mPcmPlayer.isPlaying()) {
                        mPcmPlayer.stop();
                        return;
                    }
                    // The mix file is used when its name is set and the file exists; in every
                    // other case the raw file is used.
                    if (StringUtil.isNotEmpty(mTtsData.mixPcmFileName) && MediaUtils.exists(mTtsData.mixPcmFileName)) {
                        File file = new File(mTtsData.mixPcmFileName);
                        if (file.exists()) {
                            mFilePath = mTtsData.mixPcmFileName;
                        }
                    } else {
                        mFilePath = mTtsData.rawPcmFileName;
                    }
                    try {
                        // The same arguments (16000, 1, 16) are used at every MultiPcmItem built
                        // in this class, so all three open paths must change together.
                        MultiPcmItem multiPcmItem = new MultiPcmItem(mFilePath, 16000, 1, 16);
                        multiPcmItem.setStartMs(seekbar.getProgress());
                        mPcmPlayer.open(multiPcmItem);
                        seekbar.setMax((int) mTtsData.duration);
                    } catch (Exception e) {
                        Toast.makeText(MusicPlayerActivity2.this, "播放错误", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // AudioPlayer path: toggles on mIsPlaying. Preparation is asynchronous, so the
                    // bar's maximum is set here before the first progress tick arrives.
                    if (mIsPlaying) {
                        mIsPlaying = false;
                        stopPlayback();
                    } else {
                        playAt(seekbar.getProgress());
                        seekbar.setMax(mDuration);
                    }
                }
                break;
            case R.id.mp3_download_tv://MP3下载
                Intent intent = new Intent();
                intent.setClass(this, ExportActivity.class);
                intent.putExtra("key_tts_data", mTtsData);
                intent.putExtra("from", "tts");
                // The export screen returns its result through onActivityResult under
                // REQUEST_CODE_EXPORT.
                startActivityForResult(intent, REQUEST_CODE_EXPORT);
                break;
            case R.id.m_remove_tv:// 切除首尾
                // Only AudioPlayer playback is stopped before trimming; this activity stays open
                // underneath.
                mIsPlaying = false;
                stopPlayback();
                Intent intent2 = new Intent();
                intent2.setClass(this, RemoveHeadTailActivity.class);
                intent2.putExtra("data", mTtsData);
                startActivity(intent2);
                break;
            default:
                break;
        }
    }


    @Override
    protected void initView() {
        // Reads the work placed in the "tts_data" extra by start3.
        mTtsData = (TTSData) getIntent().getSerializableExtra("tts_data");
        mRightTv.setVisibility(View.VISIBLE);
        mBackIv.setVisibility(View.GONE);
        // A missing work closes the screen at once; the return means everything below can rely on
        // mTtsData being set.
        if (mTtsData == null) {
            ToastUtil.show(this, "合成异常，请重新合成");
            finish();
            return;
        }
        if (mTtsData != null) {
            mTitleTv.setText(mTtsData.title);
            mTitleTv.setMaxEms(6);
            ViewUtils.setLeftDrawableWithBounds(this, mTitleTv, R.mipmap.ic_edit, u5a61u9509u7aa6.鼾觛项塘灅荩钭蘸烞愯堣(this, 17.0F), u5a61u9509u7aa6.鼾觛项塘灅荩钭蘸烞愯堣(this, 19.0F));
            // Tapping the title opens the save dialog.
            mTitleTv.setOnClickListener(view -> {
                showTitleEditDialog(view);
            });
        } else {
            mTitleTv.setText("作品试听");
        }
        mRightTv.setText("完成");

        hideStatusBar(mRootLl);
        // Registered for "refresh" events until onDestroy unregisters.
        RxBus.get().register(this);
        mPcmPlayer = new com.my.player.PcmPlayer();
        mPcmPlayer.setListener(this);
        // Uses the same "pcm" suffix test as start3, so non-PCM works find the mix-head copy
        // start3 wrote. Example: "a.pcm" uses PcmPlayer; "a.mp3" uses AudioPlayer on the copy.
        if (mTtsData.rawPcmFileName.endsWith("pcm")) {
            mIsPcmSource = true;
            mFilePath = MediaUtils.exists(mTtsData.mixPcmFileName) ? mTtsData.mixPcmFileName : mTtsData.rawPcmFileName;
            // A PCM work gets a fresh player here, replacing the one created just above.
            mPcmPlayer = new com.my.player.PcmPlayer();
            mPcmPlayer.setListener(this);
            mDuration = (int)mTtsData.duration;
        } else {
            mIsPcmSource = false;
            mFilePath = DownloadDirs.getMixHeadMp3File();
            // The duration is turned into an int by way of its string form.
            mDuration = Integer.parseInt(AudioPlayer.getDuration(mFilePath) + "");
        }

        // Adds the missing dot to a work name ending in "mp3": "storymp3" has length 8, end = 5,
        // substring "story", giving "story.mp3". Empty names and names already ending in ".mp3"
        // are left unchanged.
        if (!StringUtil.isEmpty(mTtsData.mp3worksName) && !mTtsData.mp3worksName.endsWith(".mp3")){
           if (mTtsData.mp3worksName.endsWith("mp3")){
               int end = mTtsData.mp3worksName.length() - "mp3".length();
               mTtsData.mp3worksName = mTtsData.mp3worksName.substring(0, end);
               mTtsData.mp3worksName += ".mp3";
           }
        }
        // The work is saved with the corrected name before the rest of the screen is set up.
        TtsDataManager.getInstance(this).saveTtsData(mTtsData);
        totalDur.setText(TimeTextUtils.formatMinutesSeconds(mDuration));
        playedDur.setText("00:00");
        // Only the first name before ';' picks the icon: "A;B" looks up "A". An unknown name falls
        // back to a default image.
        if (AnchorManager.instance().getAnchorByName(mTtsData.voiceName.split(";")[0]) != null) {
            ViewUtils.loadAnchorIcon(this, mAnchorIv, AnchorManager.instance().getAnchorByName(mTtsData.voiceName.split(";")[0]));
        } else {
            mAnchorIv.setImageResource(R.drawable.woman_1);
        }

        PermissionChecker.getInstance(this).setTtsData(mTtsData);

        // 加载
        loadLrc();

        // A tap on a lyric line restarts playback at that line's time. The PCM player is released
        // and reopened; the AudioPlayer is stopped and replayed. A time of 0 also reloads the
        // lyrics.
        mLrcView.setOnPlayClickListener(new LrcView.OnPlayClickListener() {
            @Override
            public boolean onPlayClick(long time) {
                mIsLrcLoading = true;
                mCurrentPosition = (int) time;
                if (mCurrentPosition == 0) {
                    loadLrc();
                }
                if (mIsPcmSource) {
                    mPcmPlayer.release();
                    MultiPcmItem multiPcmItem = null;
                    try {
                        multiPcmItem = new MultiPcmItem(mFilePath, 16000, 1, 16);
                        multiPcmItem.setStartMs(mCurrentPosition);
                        mPcmPlayer.open(multiPcmItem);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    stopPlayback();
                    playAt(mCurrentPosition);
                }
                return true;
            }
        });

        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // A drag pauses whichever player is active so playback does not fight the thumb.
                if (mIsPcmSource) {
                    if (mPcmPlayer.isPlaying()) {
                        mPcmPlayer.stop();
                    }
                } else {
                    if (AudioPlayer.isPlaying()) {
                        AudioPlayer.stop();
                    }
                }
                mIsSeeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Playback is reopened at the released bar position only if the drag began through
                // onStartTrackingTouch.
                if (mIsSeeking) {
                    if (mIsPcmSource) {
                        MultiPcmItem multiPcmItem = new MultiPcmItem(mFilePath, 16000, 1, 16);
                        multiPcmItem.setStartMs(seekbar.getProgress());
                        mPcmPlayer.open(multiPcmItem);
                    } else {
                        playAt(seekbar.getProgress());
                    }
                }
                mIsSeeking = false;
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });
    }

    /**
     * Receives "refresh" events on the main thread, including the "export" events this activity
     * posts itself.
     */
    @com.hwangjr.rxbus.annotation.Subscribe(tags = {
            @com.hwangjr.rxbus.annotation.Tag("refresh")
    }, thread = EventThread.MAIN_THREAD)
    public void onRefresh(BusEvent event) {
        String tag = event.tag;
        // Both tags mark the mp3 as purchased; only "export" also passes the work to
        // PermissionChecker again. Other tags are ignored.
        if (tag.equals("pay_export_success")) {
            mTtsData.mp3Purchased = true;
        } else if (tag.equals("export")) {
            mTtsData.mp3Purchased = true;
            PermissionChecker.getInstance(this).setTtsData(mTtsData);
        }
    }

    @Override
    public void downloadSuccess() {
    }

    /**
     * The work on screen: set in initView, replaced by an export result, and changed in place by
     * the lyric download and onRefresh.
     */
    private TTSData mTtsData;

    @Override
    public void onStarted() {
        // Returns the bar, time text and position to zero, shows the play icon and stops the
        // progress loop; skipped after destruction.
        if (!mIsDestroyed) {
            mHandler.sendEmptyMessage(MSG_SHOW_PLAY);
            mHandler.removeMessages(MSG_UPDATE_PROGRESS);
            seekbar.setProgress(0);
            mCurrentPosition = 0;
            playedDur.setText("00:00");
        }
    }

    @Override
    public void onPlayerStop() {

    }

    @Override
    public void onCompletion2() {
        // Pushes the last position to the lyric view, stops the progress loop and leaves only the
        // play icon queued.
        if (mLrcView != null) {
            mLrcView.updateTime(mCurrentPosition);
            mHandler.sendEmptyMessageDelayed(MSG_UPDATE_LRC, 200);
        }
        mHandler.removeMessages(MSG_SHOW_PAUSE);
        mHandler.removeMessages(MSG_SHOW_PLAY);
        mHandler.removeMessages(MSG_UPDATE_PROGRESS);
        mHandler.sendEmptyMessage(MSG_SHOW_PLAY);
    }

    @Override
    public void onSeek(int position) {

    }

    @Override
    public void onPrepared2() {
        // Same icon handling as stopPlayback, without stopping AudioPlayer.
        mHandler.removeMessages(MSG_SHOW_PAUSE);
        mHandler.removeMessages(MSG_SHOW_PLAY);
        mHandler.sendEmptyMessage(MSG_SHOW_PLAY);
        mHandler.removeMessages(MSG_UPDATE_PROGRESS);
    }

    @Override
    public void onBufferingUpdate() {
        // Starts the lyric and progress loops and shows the pause icon, the same steps playAt
        // takes once the AudioPlayer is prepared.
        if (mLrcView != null) {
            mLrcView.updateTime(mCurrentPosition);
            mHandler.sendEmptyMessageDelayed(MSG_UPDATE_LRC, 100);
        }
        mHandler.removeMessages(MSG_UPDATE_PROGRESS);
        mHandler.sendEmptyMessage(MSG_SHOW_PAUSE);
        mHandler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 100);
    }

    @Override
    public void onStatusChanged(int code, String msg) {
    }

    @Override
    protected void onDestroy() {
        // Non-PCM works delete mFilePath, the mix-head copy written by start3; PCM works only
        // release their player.
        super.onDestroy();
        mIsDestroyed = true;
        RxBus.get().unregister(this);
        mHandler.removeCallbacksAndMessages(null);
        if (mIsPcmSource) {
            if (mPcmPlayer != null) {
                mPcmPlayer.release();
            }
        } else {
            String desFile = mFilePath;
            new File(desFile).delete();
            AudioPlayer.stop();
        }
    }

    @Override
    public void onPlayerPause() {
    }

    @Override
    public void onPlayerResume() {
    }

    @Override
    public void onDestroy2() {
    }
}
