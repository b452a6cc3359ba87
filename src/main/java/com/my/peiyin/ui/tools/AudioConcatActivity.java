/*
 * Builds an ordered list of audio clips and silent delays, then joins them into one file that is
 * either played or exported as a work. Clips enter through RxBus events tagged "refresh", and
 * delays come from the add-delay button. The list adapter reports move and delete actions that
 * reorder audioList in place. mergeAudio passes the joined paths to FfmpgeCMD. On success it
 * copies the result to an output path and then plays it or hands it to saveWork, which extracts
 * PCM and opens a note dialog. isPrepared is cleared on every list change, so export skips the
 * merge only while the last merged file still matches the list.
 */
package com.my.peiyin.ui.tools;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.peiyin.R;
import com.my.peiyin.network.callback.CallbackHelper;
import com.my.peiyin.network.callback.ResultCallback;
import com.my.peiyin.PermissionChecker;
import com.my.peiyin.audio.storage.AppUtils;
import com.my.peiyin.AudioFileTools;
import com.my.peiyin.audio.storage.MediaUtils;
import com.my.peiyin.audio.storage.DownloadDirs;
import com.my.peiyin.bl.bizinterface.model.AudioInfo;
import com.my.peiyin.bl.bizinterface.model.Mp3Info;
import com.my.peiyin.bl.db.TTSData;
import com.my.peiyin.bl.db.UserProfile;
import com.my.peiyin.audio.ffmpeg.FfmpgeCMD;
import com.my.peiyin.bl.rxbus.BusEvent;
import com.my.peiyin.dialog.AskDialog;
import com.my.peiyin.dialog.PayVipDialog;
import com.my.peiyin.dialog.DialogHelper2;
import com.my.peiyin.ui.adapter.AudioListAdapter;
import com.my.utils.strings.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.utils.common.AudioConverter;
import app.utils.common.IdGenerator;
import app.utils.common.ToastUtil;

/**
 * 音频串接
 *
 */
public class AudioConcatActivity extends AudioBaseActivity {
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_merge_lv)
    ListView mMergeLv;
    @BindView(R.id.m_empty_tv)
    TextView mEmptyTv;
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    AudioListAdapter adapter;
    /**
     * Holds the play order for merging. After each change the same list is passed back to the
     * adapter through setData.
     */
    List<AudioInfo> audioList = new ArrayList<>();
    String text = "";

    @Override
    protected int setLayout() {
        return R.layout.activity_audio_concat;
    }

    /**
     * 合成音频
     *
     * @param isPlay 是否播放，否则保存
     */
    private void mergeAudio(boolean isPlay) {
        // An empty list shows a toast and never reaches FfmpgeCMD.
        if (audioList != null && !audioList.isEmpty()) {
            // Paths are joined with "|" and the first entry has no leading separator. For example,
            // a clip a.mp3 followed by a default delay gives "a.mp3|" + signDir + ".delay/50.mp3".
            String filePaths = "";
            for (AudioInfo data : audioList) {
                //对于录音文件直接添加;对于延时类型,需要制作空音频，然后再添加
                if (!StringUtil.isEmpty(data.bgmurl)) {
                    if (StringUtil.isEmpty(filePaths)) {
                        filePaths = data.bgmurl;
                    } else {
                        filePaths += "|" + data.bgmurl;
                    }
                } else {
                    // A list entry without bgmurl is a delay. Its silent clip gets duration /
                    // 1000 seconds and is named in tenths, hence duration / 100 in the path. The
                    // default 5000 ms delay passes 5 here and resolves to ".delay/50.mp3".
                    AppUtils.generateDelayAudio(data.duration / 1000);
                    if (StringUtil.isEmpty(filePaths)) {
                        filePaths = DownloadDirs.getSignDir() + ".delay/" + (data.duration / 100) + ".mp3";
                    } else {
                        filePaths += "|" + DownloadDirs.getSignDir() + ".delay/" + (data.duration / 100) + ".mp3";
                    }
                }
            }
            showDialog("处理中...");
            // Each merge writes to a freshly generated temporary name. mediaPath is an inherited
            // field that saveWork and the export button read later.
            mediaPath = DownloadDirs.getTmpDir() + IdGenerator.generateId() + ".mp3";
            FfmpgeCMD.reverseAudio(filePaths, mediaPath, new ResultCallback() {
                @Override
                public void onSuccess(String pcmUrl) {
                    // Only an empty result string counts as success. Any other value skips play
                    // and save and leaves isPrepared unchanged.
                    if (StringUtil.isEmpty(pcmUrl)) {
                        // The copy must read mediaPath before it is reassigned on the next line,
                        // so that play and save then use the output copy.
                        MediaUtils.copyFile(mediaPath, MediaUtils.buildOutputPath(mediaPath));
                        mediaPath = MediaUtils.buildOutputPath(mediaPath);
                        if (isPlay) {
                            playAudio(mediaPath);
                        } else {
                            saveWork();
                        }
                        // Marks the current list as merged, so a later export goes straight to
                        // saveWork instead of merging again.
                        isPrepared = true;

                    }
                    dismissDialog();
                }

                @Override
                public void onFailed(String message) {
                    dismissDialog();
                    showToast(message);
                }

                @Override
                public void onFailed(String errno, String message) {
                    // The two-argument failure is forwarded to CallbackHelper together with this
                    // callback, instead of being handled here.
                    CallbackHelper.notifyFailed(this, errno, message);
                }
            });
        } else {
            showToast("请选择音频文件！");
        }
    }

    /**
     * 保存
     */
    private void saveWork() {
        // The extraction target has a fixed name, so each export overwrites the previous temp.pcm.
        // Both PCM fields of the record below point at it.
        String pcmPath = DownloadDirs.getTmpDir() + "temp.pcm";
        FfmpgeCMD.extractAudio(mediaPath, pcmPath, new FfmpgeCMD.ProgressCallback() {
            @Override
            public void onProgress(int i) {

            }

            @Override
            public void onOutput(int ret, String errmsg) {
                // A return code of 0 is the only case that opens the note dialog. The progress
                // dialog is dismissed on either outcome.
                if (ret == 0) {
                    TTSData ttsData = new TTSData();
                    ttsData.mp3Purchased = true;
                    ttsData.isVip = true;
                    ttsData.rawPcmFileName = pcmPath;
                    ttsData.mixPcmFileName = pcmPath;
                    // The generated id serves as the title and also forms the mp3 work name.
                    ttsData.title = IdGenerator.generateId();
                    ttsData.desc = getString(R.string.app_name) + "-专业配音服务软件";
                    ttsData.mp3worksName = ttsData.title + ".mp3";
                    ttsData.text = "音频拼接";
                    DialogHelper2.showNoteDialog(AudioConcatActivity.this, ttsData);
                }
                dismissDialog();
            }
        });
    }

    @Override
    protected void initView() {
        // Registered here and unregistered in onDestroy, so onRefresh receives bus events only
        // while the activity is alive.
        RxBus.get().register(this);
        mTitleTv.setText("音频拼接");
        hideStatusBar(mRootLl);
        adapter = new AudioListAdapter(this);
        adapter.setListener(new AudioListAdapter.OnAudioActionListener() {
            @Override
            public void onDataChanged() {
                // Any data change from the adapter invalidates the last merge, which forces a
                // remerge on the next export.
                isPrepared = false;
            }

            @Override
            public void onAction(int position, int action) {
                // Action 1 moves up, 2 moves down and 3 deletes. For example, moving up at
                // position 2 swaps entries 2 and 1, while the first or last position only shows a
                // toast.
                if (action == 1) {
                    if (position == 0) {
                        ToastUtil.show(AudioConcatActivity.this, "已经是首位了，不能在向上移了");
                    } else {
                        //上移一下
                        Collections.swap(audioList, position, position - 1);
                    }
                } else if (action == 2) {
                    if (position == audioList.size() - 1) {
                        ToastUtil.show(AudioConcatActivity.this, "已经是末尾了，不能在向下移了");
                    } else {
                        //下移一下
                        Collections.swap(audioList, position, position + 1);
                    }
                } else if (action == 3) {
                    //删除
                    audioList.remove(position);
                }
                // The adapter is refreshed after every action, including the edge cases that
                // changed nothing.
                adapter.setData(audioList);
                adapter.notifyDataSetChanged();
            }
        });
        mMergeLv.setAdapter(adapter);
        // The empty text view is shown in place of the list whenever the adapter has no entries.
        mMergeLv.setEmptyView(mEmptyTv);
    }

    @OnClick({R.id.m_add_audio_ll, R.id.m_export_tv, R.id.m_back_iv, R.id.m_play_tv, R.id.m_add_delay_ll})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_add_audio_ll:
                Intent intent = new Intent(AudioConcatActivity.this, AudioSelectActivity.class);
                startActivity(intent);
                break;
            case R.id.m_add_delay_ll:
                AudioInfo delayAudio = new AudioInfo();
                // A delay entry gets no bgmurl, which is what makes mergeAudio treat it as
                // silence. Its duration is in milliseconds, defaulting to 5000.
                delayAudio.type = 2;
                delayAudio.duration = 5000;
                audioList.add(delayAudio);
                isPrepared = false;
                adapter.setData(audioList);
                adapter.notifyDataSetChanged();
                break;
            case R.id.m_export_tv:
                // Export checks run in order: non-empty list, stop playback, login, membership,
                // then save directly or merge first.
                if (audioList == null || audioList.isEmpty()) {
                    showToast("请选择音频文件！");
                    return;
                }
                releaseMediaPlayer();
                if (!UserProfile.getInstance().isLoggedIn()) {
                    AskDialog dialog = new AskDialog(AudioConcatActivity.this, "温馨提示", "您尚未登录，请先登录!", "登录", "取消");
                    dialog.setListener(new AskDialog.ActionListener() {
                        @Override
                        public void onClickOk() {
                            AppUtils.goLogin(AudioConcatActivity.this);
                        }

                        @Override
                        public void onClickCancel() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    return;
                }
                if (!PermissionChecker.getInstance(AudioConcatActivity.this).isMember()) {
                    new PayVipDialog(AudioConcatActivity.this).show();
                    return;
                }
                // A prepared state means mediaPath already holds the merged output. The dialog is
                // shown here because saveWork dismisses it when done.
                if (isPrepared) {
                    showDialog("处理中...");
                    saveWork();
                } else {
                    mergeAudio(false);
                }
                break;
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_play_tv:
                // Preview requires only login. Membership is checked solely on export.
                if (!UserProfile.getInstance().isLoggedIn()) {
                    AppUtils.goLogin(AudioConcatActivity.this);
                    return;
                }
                mergeAudio(true);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @Subscribe(
            thread = EventThread.MAIN_THREAD,
            tags = {
                    @Tag("refresh")
            }
    )
    public void onRefresh(BusEvent event) {
        // Events whose tag matches neither branch are ignored.
        String tag = event.tag;
        if (tag.equals("update_audio")) {
            Mp3Info localMp3Info = event.getMp3Info();
            isPrepared = false;
            AudioInfo audio = new AudioInfo();
            audio.anchorname = localMp3Info.getArtist();
            audio.title = localMp3Info.getTitle();
            audio.type = 1;
            audio.bgmname = "";
            audio.bgmurl = localMp3Info.getUrl();
            // The duration is narrowed to int before it is stored on the list entry.
            audio.duration = (int) localMp3Info.getDuration();
            audioList.add(audio);
            adapter.setData(audioList);
            adapter.notifyDataSetChanged();
        } else if (tag.equals("update_audio_work")) {
            isPrepared = false;
            TTSData ttsData = event.getTtsData();
            AudioInfo audio = new AudioInfo();
            audio.anchorname = ttsData.voiceName;
            audio.title = ttsData.title;
            audio.bgmname = ttsData.bgMusicName;
            audio.duration = (int) ttsData.duration;
            //如果混合音存在则用混合音，否则用tts音频
            if (StringUtil.isNotEmpty(ttsData.mixPcmFileName) && MediaUtils.exists(ttsData.mixPcmFileName) && new File(ttsData.mixPcmFileName).exists()) {
                audio.bgmurl = ttsData.mixPcmFileName;
            } else {
                audio.bgmurl = ttsData.rawPcmFileName;
            }
            String tempPlayPath = DownloadDirs.getTmpDir() + IdGenerator.generateId() + ".mp3";
            // The source is chosen by file suffix: "mykj" files go through AudioFileTools, mp3
            // files are copied as is, and anything else is converted with the fixed parameters
            // shown.
            if (audio.bgmurl.endsWith("mykj")) {
                AudioFileTools.copyFromMykj(audio.bgmurl, tempPlayPath);
            } else if (audio.bgmurl.endsWith("mp3")) {
                MediaUtils.copyFile(audio.bgmurl, tempPlayPath);
            } else {
                AudioConverter.convert(audio.bgmurl, tempPlayPath, 16000, 1, 16);
            }
            // The entry now points at the temporary copy, so merging never reads the original work
            // file.
            audio.bgmurl = tempPlayPath;
            audio.type = 1;
            audioList.add(audio);
            adapter.setData(audioList);
            adapter.notifyDataSetChanged();
        }
    }

}
