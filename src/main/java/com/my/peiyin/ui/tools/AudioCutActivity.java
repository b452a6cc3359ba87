/*
 * Lets the user load an audio source, choose a time range on a wave view, and cut that range out
 * with ffmpeg to play it or save it as a work. A source arrives through an RxBus event tagged
 * "refresh", which sets sourcePath, the wave view's total length and cutEnd. Drag callbacks from
 * WaveCutView then update cutStart and cutEnd. Play and export both run cutAudio, which writes a
 * new temp mp3 to outputPath and sets pcmReady; export then extracts PCM and opens a note dialog.
 * Any new source or range clears pcmReady, so the next export cuts again.
 */
package com.my.peiyin.ui.tools;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.my.peiyin.audio.storage.DownloadDirs;
import com.my.peiyin.AudioFileTools;
import com.my.peiyin.audio.storage.MediaUtils;
import com.my.peiyin.account.ViewUtils;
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
import com.my.widget.WaveCutView;

import java.io.File;
import java.text.DecimalFormat;

import app.utils.common.AudioConverter;
import app.utils.common.IdGenerator;

public class AudioCutActivity extends AudioBaseActivity implements WaveCutView.DragListener  {
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;

    @BindView(R.id.m_add_rl)
    RelativeLayout mAddRl;
    @BindView(R.id.m_media_rl)
    RelativeLayout mMediaRl;
    @BindView(R.id.m_content_tv)
    TextView mContentTv;
    @BindView(R.id.m_anchor_iv)
    RoundImageView mAnchorIv;
    @BindView(R.id.m_anchor_tv)
    TextView mAnchorTv;
    @BindView(R.id.m_duration_tv)
    TextView mDurationTv;
    @BindView(R.id.m_cut_view)
    WaveCutView cutView;//裁剪控件
    @BindView(R.id.m_time_tv)
    TextView mCutTimeTv;

    /**
     * Both bounds are in milliseconds and go straight to FfmpgeCMD.resizeVideo. cutEnd stays 0
     * until a source or a drag sets it.
     */
    private int cutStart = 0;
    private int cutEnd;
    /**
     * isPlay picks what follows a successful cut: playback or saving as a work. The progress
     * dialog shown here is dismissed in the callback whatever ret is, and on a nonzero ret
     * pcmReady is left as it was.
     */
    private void cutAudio(final boolean isPlay) {
        if(StringUtil.isEmpty(sourcePath)) {
            showToast("请选择音频文件！");
            return;
        }

        // A fresh id per call gives each cut its own temp file, so a new cut never overwrites the
        // file being played.
        outputPath = DownloadDirs.getTmpDir() + IdGenerator.generateId()+".mp3";
        showDialog("处理中...");
        FfmpgeCMD.resizeVideo(sourcePath, outputPath, cutStart, cutEnd, new FfmpgeCMD.ProgressCallback() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onOutput(int ret, String output) {
                // Only a return code of 0 counts as success; pcmReady then marks outputPath as
                // matching the current source and range.
                if(ret == 0){
                    pcmReady = true;
                    if(isPlay) {
                        playAudio(outputPath);
                    } else {
                        saveAsTtsWork();
                    }
                }
                dismissDialog();
            }
        });
    }

    /**
     * Reads outputPath from the last successful cut, so it must follow one. The PCM always goes to
     * the same temp.pcm, overwriting the previous extraction, and both the raw and mix names point
     * at it. This method shows no dialog itself but dismisses one, so callers show it first.
     */
    private void saveAsTtsWork() {
        String pcm = DownloadDirs.getTmpDir()+"temp.pcm";
        FfmpgeCMD.extractAudio(outputPath, pcm, new FfmpgeCMD.ProgressCallback() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onOutput(int ret, String output) {
                if(ret == 0) {
                    TTSData data = new TTSData();
                    data.mp3Purchased = true;
                    data.isVip = true;
                    data.rawPcmFileName = DownloadDirs.getTmpDir()+"temp.pcm";
                    data.mixPcmFileName = DownloadDirs.getTmpDir()+"temp.pcm";
                    // The work's title is the displayed source title, and its mp3 name is that
                    // title plus ".mp3".
                    data.title = mContentTv.getText().toString();
                    data.desc = getString(R.string.app_name)+"-专业配音服务软件";
                    data.mp3worksName = data.title+".mp3";
                    data.text = "音频裁剪";

                    DialogHelper2.showNoteDialog(AudioCutActivity.this, data);
                }
                dismissDialog();
            }
        });
    }

    /**
     * Registration must come before any event can arrive and is undone in onDestroy.
     */
    @Override
    protected void initView() {
        RxBus.get().register(this);
        mTitleTv.setText("音频剪辑");
        hideStatusBar(mRootLl);
        mMediaRl.setVisibility(View.GONE);
        cutView.setDragListener(this);

        // cutEnd is normally still 0 here, so the label reads "0.0". Later, 12500 ms would show as
        // "12.5".
        String time = new DecimalFormat("##0.0").format(cutEnd/1000.0);
        mCutTimeTv.setText("截取时间为：" + time + "秒");
    }

    /**
     * Add and change both open the selection screen. Play requires login. Export stops playback,
     * then requires login and membership, and reuses an existing cut when pcmReady is set.
     */
    @OnClick({R.id.m_add_rl, R.id.m_back_iv, R.id.m_play_tv, R.id.m_change_tv,R.id.m_export_tv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_add_rl:
            case R.id.m_change_tv:
                startActivity(new Intent(this, AudioSelectActivity.class));
                break;

            case R.id.m_play_tv:
                if (!UserProfile.getInstance().isLoggedIn()) {
                    AppUtils.goLogin(this);
                    break;
                }

                cutAudio(true);
                break;
            case R.id.m_export_tv:
                releaseMediaPlayer();

                if (UserProfile.getInstance().isLoggedIn()) {
                    PermissionChecker checker = PermissionChecker.getInstance(AudioCutActivity.this);
                    if (!checker.isMember()) {
                        new PayVipDialog(AudioCutActivity.this).show();
                        break;
                    }

                    // Skips re-cutting when outputPath already holds the current range. The dialog
                    // is shown here because saveAsTtsWork only dismisses it.
                    if(pcmReady) {
                        showDialog("处理中...");
                        saveAsTtsWork();
                        break;
                    }

                    // cutAudio shows the dialog itself and continues into saveAsTtsWork once the
                    // cut succeeds.
                    cutAudio(false);
                } else {
                    final AskDialog dialog = new AskDialog(AudioCutActivity.this, "温馨提示", "您尚未登录，请先登录!", "登录", "取消");
                    dialog.setListener(new AskDialog.ActionListener() {
                        @Override
                        public void onClickOk() {
                            AppUtils.goLogin(AudioCutActivity.this);
                        }

                        @Override
                        public void onClickCancel() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
                break;

        }
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_audio_cut;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    /**
     * Handles two tags carried in event.tag and ignores any others. Each path clears pcmReady,
     * since the old cut belongs to the old source.
     */
    @Subscribe(tags = { @Tag("refresh") }, thread = EventThread.MAIN_THREAD)
    public void onRefresh(BusEvent event) {
        String eventTag = event.tag;
        if(eventTag.equals("update_audio")){
            final Mp3Info info = event.getMp3Info();
            pcmReady = false;
            sourcePath = info.getUrl();
            mContentTv.setText(info.getTitle());
            mAnchorTv.setText("主播："+info.getArtist());
            mDurationTv.setText("时长："+ LocalMusic.formatTime((int) info.getDuration()));
            mAnchorIv.setImageResource(R.mipmap.icon_defult_music);
            cutView.setTotalDur((float) (info.getDuration() / 1000.0));
            // Duration is in milliseconds, so by default the whole file is kept. For example,
            // 90500 ms gives a wave length of 90.5 s and a cutEnd of 90500.
            cutEnd = (int)info.getDuration();

            mMediaRl.setVisibility(View.VISIBLE);
            mAddRl.setVisibility(View.GONE);
        } else if (eventTag.equals("update_audio_work")) {
            TTSData data = event.getTtsData();

            pcmReady = false;
            // Prefers the mixed PCM when it is named and exists, and otherwise uses the raw PCM.
            if(StringUtil.isNotEmpty(data.mixPcmFileName) && MediaUtils.exists(data.mixPcmFileName)) {
                if(new File(data.mixPcmFileName).exists()) {
                    sourcePath = data.mixPcmFileName;
                }
            } else {
                sourcePath = data.rawPcmFileName;
            }

            // Normalises the work into a new temp mp3. ".mykj" files and mp3 files are copied;
            // anything else goes through AudioConverter.
            String mp3 = DownloadDirs.getTmpDir()+ IdGenerator.generateId()+".mp3";
            if(sourcePath.endsWith("mykj")) {
                AudioFileTools.copyFromMykj(sourcePath, mp3);
            } else if(sourcePath.endsWith("mp3")) {
                MediaUtils.copyFile(sourcePath, mp3);
            } else {
                AudioConverter.convert(sourcePath, mp3, 16000, 1, 16);
            }
            // From here on sourcePath is the temp mp3, so cutAudio always receives an mp3 for a
            // work.
            sourcePath = mp3;

            ViewUtils.loadAnchorIcon(this, mAnchorIv, AnchorManager.instance().getAnchorByName(data.voiceName));
            mContentTv.setText(data.title);
            mAnchorTv.setText("主播："+data.voiceName);
            mDurationTv.setText("时长："+data.getDuration());
            cutView.setTotalDur((float) (data.duration / 1000.0));
            cutEnd = (int)(data.duration);

            mMediaRl.setVisibility(View.VISIBLE);
            mAddRl.setVisibility(View.GONE);
        }
    }

    // 裁剪区间回调方法
    @Override
    public void onCutRangeChanged(int leftDur, int rightDur) {
        // The view reports whole seconds, so the difference is an int. For example, 3 and 10 give
        // "7.0".
        String time = new DecimalFormat("##0.0").format((rightDur -leftDur));
        mCutTimeTv.setText("截取时间为：" + time + "秒");

        // The view reports seconds; the range is kept in ms, as onRefresh sets it.
        cutStart = leftDur * 1000;
        // For example, 3 and 10 become 3000 and 10000 ms. The range therefore snaps to whole
        // seconds, even though the cutEnd set from the duration may have a fractional part.
        cutEnd = rightDur * 1000;
        // Forces the next export to cut again with the new range instead of reusing outputPath.
        pcmReady = false;
    }
}
