/*
 * Lets the user pick a background track and a voice-over track, set each one's volume and start
 * delay with seek bars, and mix them with FFmpeg into a temporary mp3 that can be previewed or
 * exported. Tracks are chosen in AudioSelectActivity and come back as RxBus "refresh" events, and
 * isBgMode decides which slot the next result fills. Every slider move or new selection clears the
 * inherited isMixed flag, so a stale mix is never exported. Export needs a login and a membership;
 * it turns the mix into pcm and hands a TTSData record to a save dialog.
 */
package com.my.peiyin.ui.tools;

import android.content.Intent;
import android.view.View;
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
import java.text.DecimalFormat;

import app.utils.common.IdGenerator;
import app.utils.common.AudioConverter;

/**
 * Extends AudioBaseActivity, which holds the fields used but not declared here: isMixed, audioUrl,
 * mixOutputPath, currentMixPath, bgNeedsTranscode and ftNeedsTranscode. It also supplies the
 * player and dialog helpers.
 */
public class AudioMusicActivity extends AudioBaseActivity {

    //背景音乐
    //配音
    private String bgAudioPath; //背景音频
    private String ftAudioPath; //配音音频
    /**
     * Voice-over length in milliseconds. mixAudio rounds it up to whole seconds to size the
     * output.
     */
    private int ftDuration;     //配音时长
    //延迟
    private int ftDelay = 5;    //默认5s
    /**
     * Both delays are in seconds and set straight from the delay bars. Only bgDelay is passed to
     * FFmpeg as an offset (times 1000). ftDelay only lengthens the output duration.
     */
    private int bgDelay = 5;    //默认5s
    //音量
    private String bgVolume="0.7";//默认0.7
    /**
     * Volumes are kept as strings because they go straight into the FFmpeg command.
     */
    private String ftVolume="1.0";  //默认1.0
    /**
     * Voice-over file actually fed to FFmpeg: either ftAudioPath itself or a temporary wav made
     * from a pcm source.
     */
    private String ftOutputPath="";
    /**
     * True when the next selection result should fill the background slot, false for the
     * voice-over slot. It is set by the click handler before the selector opens.
     */
    private boolean isBgMode = true;

    @Override
    protected void initView() {
        // Registration lets onRefresh receive selection results. onDestroy must undo it.
        RxBus.get().register(this);
        mTitleTv.setText("背景音乐");

        hideStatusBar(mRootLl);

        mMusicRl.setVisibility(View.GONE);
        mFtInfosRl.setVisibility(View.GONE);

        // The listener is attached after this call, so bgVolume keeps its field default until the
        // user moves the bar.
        mBgSeekbar.setProgress(30);
        mBgSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                String p;
                float volume;
                DecimalFormat df=new DecimalFormat("##0.0");
                // Piecewise map from progress to gain. Below 20 it is linear from 0.1: 0 gives 0.1
                // and 10 gives 0.55. Exactly 20 gives 1.0. Above 20 it is progress times 0.1, so
                // 21 gives 2.1 and 30 gives 3.0. The label rounds to one decimal, while the stored
                // string keeps the full float.
                if(progress<20) {
                    volume = progress * 0.045F + 0.1F;
                    p = df.format(volume) + "倍";
                    bgVolume = "" + volume;
                }else if (progress==20){
                    volume = (float) 1.0;
                    bgVolume = "" + volume;
                    p="1倍";
                }else {
                    volume = progress * 0.1F;
                    p = df.format(volume) + "倍";
                    bgVolume = "" + volume;
                }
                mBgVolumeTv.setText(p);
                // Any volume change makes the existing mix outdated, so export will mix again.
                isMixed = false;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        mBgDelaySeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Stored in seconds and converted to milliseconds only when mixAudio builds the
                // command.
                bgDelay = progress;
                isMixed = false;
                mBgDelayTv.setText(progress + "秒");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // As with the background bar, the listener is not yet attached, so ftVolume stays at its
        // default here.
        mFtSeekbar.setProgress(30);
        mFtSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                String p;
                float volume;
                DecimalFormat df=new DecimalFormat("##0.0");
                // Same progress-to-gain mapping as the background bar.
                if(progress<20) {
                    volume = progress * 0.045F + 0.1F;
                    p = df.format(volume) + "倍";
                    ftVolume = "" + volume;
                }else if (progress==20){
                    volume = (float) 1.0;
                    ftVolume = "" + volume;
                    p="1倍";
                }else {
                    volume = progress * 0.1F;
                    p = df.format(volume) + "倍";
                    ftVolume = "" + volume;
                }
                mFtVolumeTv.setText(p);
                isMixed = false;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        mFtDelaySeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Only adds to the total output length computed in mixAudio.
                ftDelay = progress;
                isMixed = false;
                mFtDelayTv.setText(progress + "秒");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_audio_music;
    }

    @OnClick({  R.id.ft_change_audio,   R.id.m_add_music_rl, R.id.m_change_music_tv
            , R.id.m_back_iv, R.id.m_export_tv, R.id.m_play_tv, R.id.add_ft_audio
    })
    public void onClick(View view) {
        new Intent();
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;

            // Both controls open the selector for the background slot. The chosen file returns
            // through onRefresh.
            case R.id.m_add_music_rl:
            case R.id.m_change_music_tv:
                isBgMode = true;
                startActivity(new Intent(AudioMusicActivity.this, AudioSelectActivity.class));
                break;

            // Both controls open the selector for the voice-over slot.
            case R.id.add_ft_audio:
            case R.id.ft_change_audio:
                isBgMode = false;
                startActivity(new Intent(AudioMusicActivity.this, AudioSelectActivity.class));
                break;

            case R.id.m_export_tv:
                //添加背景音乐
                releaseMediaPlayer();

                // A guest gets a prompt: OK opens the login screen and Cancel just closes the
                // prompt.
                if (!UserProfile.getInstance().isLoggedIn()) {
                    final AskDialog askDialog = new AskDialog(AudioMusicActivity.this, "温馨提示", "您尚未登录，请先登录!",
                            "登录", "取消");
                    askDialog.setListener(new AskDialog.ActionListener() {
                        @Override
                        public void onClickCancel() {
                            askDialog.dismiss();
                        }

                        @Override
                        public void onClickOk() {
                            AppUtils.goLogin(AudioMusicActivity.this);
                        }
                    });
                    askDialog.show();
                } else {
                    PermissionChecker checker = PermissionChecker.getInstance(this);
                    // Non-members see the payment dialog, and the export stops there.
                    if (!checker.isMember()) {
                        PayVipDialog dialog = new PayVipDialog(this);
                        dialog.show();
                        return;
                    }
                    // If the current settings are already mixed, the existing mixOutputPath is
                    // reused and goes straight to pcm extraction. Otherwise mixAudio runs first
                    // and starts the export from its callback.
                    if (isMixed){
                        showDialog("处理中...");
                        exportRawMix();
                    }else {
                        mixAudio(false);
                    }
                }
                break;
            case R.id.m_play_tv:
                // Preview needs only a login, not a membership, and always runs a fresh mix.
                if (!UserProfile.getInstance().isLoggedIn()) {
                    AppUtils.goLogin(this);
                } else {
                    mixAudio(true);
                }
                break;

        }
    }




    /**
     * Checks that both tracks are chosen, converts pcm inputs to wav, and runs one FFmpeg mix into
     * a new temporary mp3. On success it plays the copied result or starts the export, depending
     * on play.
     */
    private void mixAudio(final boolean play) {
        if (StringUtil.isEmpty(bgAudioPath)) {
            showToast("请选择背景音频文件！");
            return;
        }

        if (StringUtil.isEmpty(ftAudioPath)) {
            showToast("请选择原音频文件！");
            return;
        }
        releaseMediaPlayer();

        // audioUrl holds the background input actually sent to FFmpeg. The flag records whether a
        // temporary file must be deleted afterwards.
        audioUrl = bgAudioPath;
        bgNeedsTranscode = false;

        // A raw pcm stream has no header, so it is wrapped as a 16000 Hz, mono, 16-bit wav in the
        // temp directory before mixing.
        if (MediaUtils.getExtension(audioUrl).contains("pcm")) {
            audioUrl = DownloadDirs.getTmpDir() + IdGenerator.generateId() + ".wav";
            // pcm纯音频流，转wav格式
            AudioConverter.convert(bgAudioPath, audioUrl, 16000, 1, 16);
            bgNeedsTranscode = true;
        }

        ftOutputPath = ftAudioPath;
        ftNeedsTranscode = false;

        if (MediaUtils.getExtension(ftOutputPath).contains("pcm")) {
            ftOutputPath = DownloadDirs.getTmpDir() + IdGenerator.generateId() + ".wav";
            // pcm纯音频流，转wav格式
            AudioConverter.convert(ftAudioPath, ftOutputPath, 16000, 1, 16);
            ftNeedsTranscode = true;
        }

        // A fresh generated id per run keeps successive mixes from overwriting each other.
        mixOutputPath = DownloadDirs.getTmpDir() + IdGenerator.generateId() + ".mp3";

        showDialog("处理中...");
        // The output length is ceil(ftDuration/1000) + bgDelay + ftDelay seconds. For example,
        // 12300 ms with both delays at 5 gives 13 + 5 + 5 = 23 s, and the background starts 5000
        // ms in.
        FfmpgeCMD.overlayImage(audioUrl, ftOutputPath, bgVolume + "", ftVolume, bgDelay * 1000, (int) (Math.ceil(ftDuration / 1000.0) + bgDelay + ftDelay), mixOutputPath, new FfmpgeCMD.ProgressCallback() {
            @Override
            public void onOutput(int rv, String output) {
                // A return value of 0 means FFmpeg succeeded. The raw output is then copied to the
                // path MediaUtils.buildOutputPath derives from it.
                if (rv == 0) {
                    String inputPath = mixOutputPath;
                    String outputPath = MediaUtils.buildOutputPath(inputPath);
                    MediaUtils.copyFile(inputPath, outputPath);
                    // From here on, mixOutputPath points at the copy, so playback, exportRawMix
                    // and a later reused export all read that file.
                    mixOutputPath = MediaUtils.buildOutputPath(mixOutputPath);

                    if (play) {
                        playAudio(mixOutputPath);
                    } else {
                        exportRawMix(); // 保存文件
                    }
                }
                dismissDialog();
                // isMixed is set only on success, so a failed run forces a new mix on the next
                // export.
                isMixed = rv == 0;
                // The temporary wavs are removed whether or not the mix succeeded, because they
                // are rebuilt on every run.
                if (bgNeedsTranscode) {
                    // 删除转码文件。
                    MediaUtils.deleteFile(audioUrl);
                }

                if (ftNeedsTranscode) {
                    // 删除转码文件。
                    MediaUtils.deleteFile(ftOutputPath);
                }
            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }



    /**
     * Extracts mixOutputPath into a fixed temp.pcm, so each export overwrites the previous one. On
     * success it fills a TTSData record, with both pcm fields pointing at that file, and opens
     * DialogHelper2's note dialog to save it.
     */
    private void exportRawMix() {
        // 将混合的mp3文件，转码成pcm文件。
        FfmpgeCMD.extractAudio(mixOutputPath, DownloadDirs.getTmpDir() + "temp.pcm", new FfmpgeCMD.ProgressCallback() {
            @Override
            public void onOutput(int rv, String output) {
                if (rv == 0) {
                    //保存文件
                    TTSData ttsData = new TTSData();
                    ttsData.mp3Purchased = true; //音频打包
                    ttsData.isVip = true; //会员
                    ttsData.rawPcmFileName = DownloadDirs.getTmpDir() + "temp.pcm"; // 原始Pcm音频
                    ttsData.mixPcmFileName = DownloadDirs.getTmpDir() + "temp.pcm";// 混音Pcm音频
                    // The work title comes from the voice-over title view, filled in onRefresh.
                    ttsData.title = mFtTitleTv.getText().toString(); // 作品标题
                    ttsData.desc = getString(R.string.app_name) + "-专业配音服务软件";//作品描述
                    ttsData.mp3worksName = ttsData.title + ".mp3"; //作品mp3打包文件名
                    ttsData.text = "加背景音"; //作品朗读文本
                    DialogHelper2.showNoteDialog(AudioMusicActivity.this, ttsData);
                }
                // Always closes the processing dialog, including the one the export click opened
                // before calling here.
                dismissDialog();
            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView, so the bus drops its reference to this screen.
        RxBus.get().unregister(this);
    }

    /**
     * Handles two sub-tags on the main thread: "update_audio" carries a local Mp3Info, and
     * "update_audio_work" carries a saved TTSData work. Each one fills the slot chosen by
     * isBgMode.
     */
    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(BusEvent busEvent) {
        String tags = busEvent.tag;
        if (tags.equals("update_audio")) {
            Mp3Info info = busEvent.getMp3Info();
            isMixed = false;
            if (isBgMode) {
                bgAudioPath = info.getUrl();
                mBgTitleTv.setText(info.getTitle());
                mBgArtistTv.setText("主播：" + info.getArtist());
                mBgDurationTv.setText("时长：" + LocalMusic.formatTime((int) info.getDuration()));
                mBgMusicIv.setImageResource(R.mipmap.icon_defult_music);
            } else {
                ftAudioPath = info.getUrl();
                mFtTitleTv.setText(info.getTitle());
                mFtArtistTv.setText("主播：" + info.getArtist());
                mFtDurationTv.setText("时长：" + LocalMusic.formatTime((int) info.getDuration()));
                mAnchorIv.setImageResource(R.mipmap.icon_defult_music);
                // Mp3Info's duration is truncated to an int and treated as milliseconds by
                // mixAudio.
                ftDuration = (int) info.getDuration();
            }
            // Swaps the empty "add" placeholder for the filled info panel of that slot.
            if (isBgMode) {
                mAddMusicRl.setVisibility(View.GONE);
                mMusicRl.setVisibility(View.VISIBLE);
            } else {
                mAddFtAudioRl.setVisibility(View.GONE);
                mFtInfosRl.setVisibility(View.VISIBLE);
            }
        }else if (tags.equals("update_audio_work")){ //作品

            TTSData ttsData = busEvent.getTtsData();
            isMixed = false;

            // The mixed pcm is used when its name is not blank and the file exists. Otherwise the
            // raw pcm is used.
            if (!StringUtil.isBlank(ttsData.mixPcmFileName) && MediaUtils.exists(ttsData.mixPcmFileName)) {
                File fi = new File(ttsData.mixPcmFileName);
                if (fi.exists()) {
                    currentMixPath = ttsData.mixPcmFileName;
                }
            } else {
                currentMixPath = ttsData.rawPcmFileName;
            }
            // Normalizes the source into a new temp mp3 by suffix: "mykj" goes through
            // AudioFileTools, "mp3" is copied directly, and anything else is treated as pcm and
            // passed to FfmpgeCMD.copyStream with no callback.
            String filePath = DownloadDirs.getTmpDir() + IdGenerator.generateId() + ".mp3";
            if (currentMixPath.endsWith("mykj")) {
                AudioFileTools.copyFromMykj(currentMixPath, filePath);
            } else if (currentMixPath.endsWith("mp3")) {
                MediaUtils.copyFile(currentMixPath, filePath);
            } else { // pcm
                FfmpgeCMD.copyStream(currentMixPath, filePath, null);
            }
            // Later steps use the mp3 copy, not the original work file.
            currentMixPath = filePath; //更换成mp3文件名。

            if (isBgMode) {
                bgAudioPath = filePath;
                mBgTitleTv.setText(ttsData.title);
                mBgArtistTv.setText("主播：" + ttsData.voiceName);
                mBgDurationTv.setText("时长：" + ttsData.getDuration());
                // Uses the anchor's icon when an anchor matches voiceName and its icon is not -1.
                // Otherwise it falls back to woman_1.
                if(AnchorManager.instance().getAnchorByName(ttsData.voiceName)!=null){
                    int icon =  AnchorManager.instance().getAnchorByName(ttsData.voiceName).getIcon();
                    if(-1!= icon){
                        mBgMusicIv.setImageResource(icon);
                    }else {
                        mBgMusicIv.setImageResource(R.drawable.woman_1);
                    }
                }else {
                    mBgMusicIv.setImageResource(R.drawable.woman_1);
                }
            } else {
                ftAudioPath = filePath;
                mFtTitleTv.setText(ttsData.title);
                mFtArtistTv.setText("主播：" + ttsData.voiceName);
                mFtDurationTv.setText("时长：" + ttsData.getDuration());
                // The work's duration feeds the output length computed in mixAudio.
                ftDuration = (int) ttsData.duration;

                ViewUtils.loadAnchorIcon(this, mAnchorIv, AnchorManager.instance().getAnchorByName(ttsData.voiceName));
            }



            if (isBgMode) {
                mAddMusicRl.setVisibility(View.GONE);
                mMusicRl.setVisibility(View.VISIBLE);
            } else {
                mAddFtAudioRl.setVisibility(View.GONE);
                mFtInfosRl.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * ButterKnife bindings. Every id must exist in activity_audio_music, which setLayout supplies.
     * The bg* views belong to the background panel and the ft* views to the voice-over panel.
     */
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_add_music_rl)
    RelativeLayout mAddMusicRl;
    @BindView(R.id.m_music_rl)
    RelativeLayout mMusicRl;
    @BindView(R.id.m_music_anchor_iv)
    RoundImageView mBgMusicIv;
    @BindView(R.id.bg_tv_title)
    TextView mBgTitleTv;
    @BindView(R.id.bg_tv_artist)
    TextView mBgArtistTv;
    @BindView(R.id.bg_tv_duration)
    TextView mBgDurationTv;
    @BindView(R.id.bg_volume_tv)
    TextView mBgVolumeTv;
    @BindView(R.id.bg_seekbar)
    SeekBar mBgSeekbar;
    @BindView(R.id.bg_delay_seekbar)
    SeekBar mBgDelaySeekbar;
    @BindView(R.id.bg_delay_tv)
    TextView mBgDelayTv;

    @BindView(R.id.ft_info)
    RelativeLayout mFtInfosRl;
    @BindView(R.id.ft_anchor_img)
    RoundImageView mAnchorIv;
    @BindView(R.id.ft_tv_title)
    TextView mFtTitleTv;
    @BindView(R.id.ft_tv_artist)
    TextView mFtArtistTv;
    @BindView(R.id.ft_tv_duration)
    TextView mFtDurationTv;
    @BindView(R.id.ft_volume_tv)
    TextView mFtVolumeTv;
    @BindView(R.id.ft_seekbar)
    SeekBar mFtSeekbar;
    @BindView(R.id.ft_delay_seekbar)
    SeekBar mFtDelaySeekbar;
    @BindView(R.id.ft_delay_tv)
    TextView mFtDelayTv;
    @BindView(R.id.add_ft_audio)
    RelativeLayout mAddFtAudioRl;


}
