/*
 * Lets a logged-in user pick an audio clip, preview it through one of seven voice-change tones,
 * and export a tone-changed copy. The clip arrives through an RxBus "refresh" event, which sets
 * the inherited audioPath and hasAudio and reveals the media panel. Play and export both pass the
 * grid's selected index plus one to FmodSound on a background thread. A successful save runs
 * publishAudio, which extracts the mp3 to a temp PCM file and opens the note dialog with a new
 * TTSData.
 */
package com.my.peiyin.ui.tools;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.demon.fmodsound.FmodSound;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.peiyin.PermissionChecker;
import com.my.peiyin.R;
import com.my.peiyin.account.ViewUtils;
import com.my.peiyin.audio.ffmpeg.FfmpgeCMD;
import com.my.peiyin.audio.storage.AppUtils;
import com.my.peiyin.AudioFileTools;
import com.my.peiyin.audio.storage.MediaUtils;
import com.my.peiyin.audio.storage.DownloadDirs;
import com.my.peiyin.bl.bgmusic.LocalMusic;
import com.my.peiyin.bl.bizinterface.model.MenuData;
import com.my.peiyin.bl.bizinterface.model.Mp3Info;
import com.my.peiyin.bl.db.TTSData;
import com.my.peiyin.bl.db.UserProfile;
import com.my.peiyin.bl.rxbus.BusEvent;
import com.my.peiyin.bl.tts.AnchorManager;
import com.my.peiyin.dialog.AskDialog;
import com.my.peiyin.dialog.DialogHelper2;
import com.my.peiyin.dialog.PayVipDialog;
import com.my.peiyin.ui.adapter.ToneMenuAdapter;
import com.my.utils.strings.StringUtil;
import com.my.widget.RoundImageView;

import java.io.File;
import java.util.ArrayList;

import app.utils.common.AudioConverter;
import app.utils.common.IdGenerator;
import app.utils.common.ToastUtil;

/**
 * Screen whose audioPath, outputPath and hasAudio fields are inherited from AudioBaseActivity;
 * audioPath always names the clip that play and export read.
 */
public class AudioFmodActivity extends AudioBaseActivity {

    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_content_tv)
    TextView mContentTv;
    @BindView(R.id.m_anchor_iv)
    RoundImageView mAnchorIv;
    @BindView(R.id.m_anchor_tv)
    TextView mAnchorTv;
    @BindView(R.id.m_duration_tv)
    TextView mDurationTv;
    @BindView(R.id.m_play_tv)
    TextView mPlayTv;
    @BindView(R.id.m_export_tv)
    TextView mExportTv;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_fmod_gv)
    GridView mFmodGv;
    @BindView(R.id.m_media_rl)
    RelativeLayout mMediaRl;
    @BindView(R.id.m_add_rl)
    RelativeLayout mAddRl;

    private String defaultToneName = "搞笑";
    /**
     * Parallel to toneNames: initView pairs them by index, so both arrays must keep the same
     * length and order, seven entries each.
     */
    private int[] toneIconIds = {R.mipmap.tone_funny, R.mipmap.tone_uncle, R.mipmap.tone_lolita,
            R.mipmap.tone_robot, R.mipmap.tone_ethereal, R.mipmap.tone_chorus, R.mipmap.tone_horror};
    private String[] toneNames = {"搞笑", "大叔", "萝莉", "机器人", "空灵", "混合", "恐怖"};
    /**
     * Filled once in initView; its order is the grid order, which sets the tone number sent to
     * FmodSound.
     */
    private ArrayList<MenuData> menuData = new ArrayList<>();
    private ToneMenuAdapter mAdapter;

    @Override
    protected int setLayout() {
        return R.layout.activity_audio_fmod;
    }

    /**
     * Registers on RxBus before any selection can happen, so the onRefresh events are received;
     * onDestroy unregisters.
     */
    @Override
    protected void initView() {
        RxBus.get().register(this);
        mTitleTv.setText("音频变声");
        hideStatusBar(mRootLl);
        mMediaRl.setVisibility(View.GONE);
        // Builds one MenuData per tone, for example index 3 gives the robot icon with the name
        // "机器人".
        for (int i = 0; i < toneNames.length; i++) {
            MenuData md = new MenuData();
            md.setMenuImgId(toneIconIds[i]);
            md.setMenuName(toneNames[i]);
            menuData.add(md);
        }
        mAdapter = new ToneMenuAdapter(this, menuData);
        mFmodGv.setAdapter(mAdapter);
    }

    /**
     * One handler for the back, add, change, export and play views, told apart by view id.
     */
    @OnClick({R.id.m_back_iv, R.id.m_add_rl, R.id.m_change_tv, R.id.m_export_tv, R.id.m_play_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            // Change and add both clear hasAudio and open the picker; it is set again only when
            // onRefresh gets a new clip.
            case R.id.m_change_tv:
            case R.id.m_add_rl:
                hasAudio = false;
                startActivity(new Intent(this, AudioSelectActivity.class));
                break;
            case R.id.m_play_tv:
                // Playing needs a chosen clip and a login, checked in that order.
                if (StringUtil.isEmpty(audioPath)) {
                    showToast("请选择音频文件！");
                    return;
                }
                if (!UserProfile.getInstance().isLoggedIn()) {
                    AppUtils.goLogin(this);
                    return;
                }
                // The play button toggles: a second press while sound is playing stops it instead
                // of starting another playback.
                if (FmodSound.鼾觛项塘灅荩钭蘸烞愯堣.isPlaying()) {
                    FmodSound.鼾觛项塘灅荩钭蘸烞愯堣.stopPlay();
                } else {
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            // Grid positions start at zero and tone numbers at one, so the default
                            // first tone sends 1 and the uncle tone at position 1 sends 2.
                            FmodSound.鼾觛项塘灅荩钭蘸烞愯堣.playSound(audioPath, mAdapter.getSelectedIndex() + 1);
                        }
                    }.start();

                }
                break;
            case R.id.m_export_tv:
                // Stops any preview first so export does not run while the same clip is playing.
                if (FmodSound.鼾觛项塘灅荩钭蘸烞愯堣.isPlaying()) {
                    FmodSound.鼾觛项塘灅荩钭蘸烞愯堣.stopPlay();
                }
                // Unlike play, export asks for login through a dialog whose OK button opens the
                // login screen.
                if (!UserProfile.getInstance().isLoggedIn()) {
                    final AskDialog askDialog = new AskDialog(this, "温馨提示", "您尚未登录，请先登录!", "登录", "取消");
                    askDialog.setListener(new AskDialog.ActionListener() {
                        @Override
                        public void onClickOk() {
                            AppUtils.goLogin(AudioFmodActivity.this);
                        }

                        @Override
                        public void onClickCancel() {
                            askDialog.dismiss();
                        }
                    });
                    askDialog.show();
                    return;
                }
                // Non-members get the VIP purchase dialog and nothing is saved.
                if (!PermissionChecker.getInstance(this).isMember()) {
                    new PayVipDialog(this).show();
                    return;
                }
                // When hasAudio is false, export does nothing after the checks above and shows no
                // message.
                if (hasAudio) {
                    showDialog("处理中...");
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            // A fresh generated id per export keeps saved files in the temp
                            // directory from overwriting one another.
                            outputPath = DownloadDirs.getTmpDir() + IdGenerator.generateId() + ".mp3";
                            // Saves the clip with the selected tone into outputPath and reports
                            // the outcome through the listener.
                            FmodSound.鼾觛项塘灅荩钭蘸烞愯堣.婡锉窦(audioPath, mAdapter.getSelectedIndex() + 1,
                                    outputPath, new FmodSound.ISaveSoundListener() {
                                        @Override
                                        public void onError(String errMsg) {
                                            dismissDialog();
                                            ToastUtil.show(AudioFmodActivity.this, "保存失败," + errMsg);
                                        }

                                        @Override
                                        public void 鼾觛项塘灅荩钭蘸烞愯堣(String pcmFile, String mp3File, int second) {
                                            // On success the result is handed on; the progress
                                            // dialog stays open until publishAudio's FFmpeg step
                                            // ends.
                                            publishAudio();
                                        }
                                    });
                        }
                    }.start();

                }
                break;
        }
    }

    /**
     * 点击菜单
     */
    @OnItemClick(R.id.m_fmod_gv)
    public void OnItemClick(int position) {
        // Records the new tone for the next play or export and stops any preview that still uses
        // the old tone.
        mAdapter.setSelectedIndex(position);
        if (FmodSound.鼾觛项塘灅荩钭蘸烞愯堣.isPlaying()) {
            FmodSound.鼾觛项塘灅荩钭蘸烞愯堣.stopPlay();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from RxBus and stops playback so no events or sound outlive the screen.
        RxBus.get().unregister(this);
        if (FmodSound.鼾觛项塘灅荩钭蘸烞愯堣.isPlaying()) {
            FmodSound.鼾觛项塘灅荩钭蘸烞愯堣.stopPlay();
        }
    }

    /**
     * Runs on the main thread because both branches update views directly.
     */
    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(BusEvent busEvent) {
        String tag = busEvent.tag;
        // A picked music file is used as is: its URL becomes audioPath and its metadata fills the
        // panel.
        if (tag.equals("update_audio")) {
            hasAudio = true;
            Mp3Info mp3Info = busEvent.getMp3Info();
            audioPath = mp3Info.getUrl();
            mContentTv.setText(mp3Info.getTitle());
            mAnchorTv.setText("主播：" + mp3Info.getArtist());
            mDurationTv.setText("时长：" + LocalMusic.formatTime((int) mp3Info.getDuration()));
            mAnchorIv.setImageResource(R.mipmap.icon_defult_music);
            mMediaRl.setVisibility(View.VISIBLE);
            mAddRl.setVisibility(View.GONE);
        } else if (tag.equals("update_audio_work")) {
            TTSData ttsData = busEvent.getTtsData();
            hasAudio = true;
            // Prefers the mixed file when it is named and exists; otherwise the raw file is used.
            if (StringUtil.isNotEmpty(ttsData.mixPcmFileName) && MediaUtils.exists(ttsData.mixPcmFileName)) {
                File audioFile = new File(ttsData.mixPcmFileName);
                if (audioFile.exists()) {
                    audioPath = ttsData.mixPcmFileName;
                }
            } else {
                audioPath = ttsData.rawPcmFileName;
            }
            String outputFile = DownloadDirs.getTmpDir() + IdGenerator.generateId() + ".mp3";
            // Picks the handling by file suffix: "mykj" files are copied with AudioFileTools, mp3
            // files are copied byte for byte, and any other file is converted with the fixed
            // arguments 16000, 1 and 16.
            if (audioPath.endsWith("mykj")) {
                AudioFileTools.copyFromMykj(audioPath, outputFile);
            } else if (audioPath.endsWith("mp3")) {
                MediaUtils.copyFile(audioPath, outputFile);
            } else {
                AudioConverter.convert(audioPath, outputFile, 16000, 1, 16);
            }
            // From here on, play and export read the temp copy, never the work's own file.
            audioPath = outputFile;
            ViewUtils.loadAnchorIcon(this, mAnchorIv, AnchorManager.instance().getAnchorByName(ttsData.voiceName));
            mContentTv.setText(ttsData.title);
            mAnchorTv.setText("主播：" + ttsData.voiceName);
            mDurationTv.setText("时长：" + ttsData.getDuration());
            mMediaRl.setVisibility(View.VISIBLE);
            mAddRl.setVisibility(View.GONE);
        }

    }

    /**
     * Turns the exported mp3 into a work record the note dialog can show.
     */
    private void publishAudio() {
        // Always writes to the same "temp.pcm" name, so each export replaces the PCM from the one
        // before.
        FfmpgeCMD.extractAudio(outputPath, DownloadDirs.getTmpDir() + "temp.pcm", new FfmpgeCMD.ProgressCallback() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onOutput(int result, String info) {
                // Result 0 is taken as success; on any other result no dialog opens and only the
                // progress dialog is closed.
                if (result == 0) {

                    // Both raw and mix names point at the extracted PCM, and the title comes from
                    // the text now shown in the panel.
                    TTSData ttsData = new TTSData();
                    ttsData.mp3Purchased = true;
                    ttsData.isVip = true;
                    ttsData.rawPcmFileName = DownloadDirs.getTmpDir() + "temp.pcm";
                    ttsData.mixPcmFileName = DownloadDirs.getTmpDir() + "temp.pcm";
                    ttsData.title = mContentTv.getText().toString();
                    ttsData.desc = getString(R.string.app_name) + "-专业配音服务软件";
                    ttsData.mp3worksName = ttsData.title + ".mp3";
                    ttsData.text = "音频变声";
                    DialogHelper2.showNoteDialog(AudioFmodActivity.this, ttsData);
                }
                // Runs on every result, so the progress dialog opened at export always closes once
                // extraction reports.
                dismissDialog();
            }
        });
    }

}
