/*
 * Lets the user pick an audio file for a dubbing project, either from the device's local music
 * list or, for the video type, from a picked media file, and hands the choice back as an
 * "update_audio" bus event. The local list is loaded once in initView and is narrowed by the
 * search box through filterMusic. The adapter's play or stop callbacks drive the shared
 * AudioPlayer, and this activity serves as both its prepared and completion listener. A picked
 * media file goes through handleSelectedAudio, which checks the saved links before it decides
 * whether to read the duration via an ffmpeg pass.
 */
package com.my.peiyin.ui.tools;

import android.Manifest;
import android.content.Intent;
import android.media.MediaPlayer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.hwangjr.rxbus.RxBus;
import com.my.peiyin.R;
import com.my.peiyin.network.callback.ValueListener;
import com.my.peiyin.audio.storage.AppLogger;
import com.my.peiyin.audio.storage.AppUtils;
import com.my.peiyin.AudioPlayer;
import com.my.peiyin.audio.storage.MediaUtils;
import com.my.peiyin.audio.storage.DownloadDirs;
import com.my.peiyin.bl.bgmusic.LocalMusic;
import com.my.peiyin.bl.bizinterface.model.Mp3Info;
import com.my.peiyin.audio.ffmpeg.FfmpgeCMD;
import com.my.peiyin.bl.rxbus.BusEvent;
import com.my.peiyin.dialog.ConfirmDialog;
import com.my.peiyin.permission.PermissionHelper;
import com.my.peiyin.ui.adapter.AudioAdapter;
import com.my.utils.strings.StringUtil;

import app.core.log.Logger;
import app.utils.common.SpCache;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class AddMediaActivity extends AudioBaseActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
    @BindView(R.id.m_input_et)
    EditText mInputEt;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_right_tv)
    TextView mRightTv;
    @BindView(R.id.m_audio_lv)
    ListView mAudioLv;

    String audioTitle;
    ArrayList<Media> mediaList;
    @BindView(R.id.m_next_tv)
    TextView mNextTv;
    String mediaType;

    /**
     * Full local list and the filtered list; the adapter is pointed at one or the other, so
     * allMusic2 is reused rather than replaced.
     */
    List<Mp3Info> allMusic = new ArrayList<Mp3Info>();
    List<Mp3Info> allMusic2 = new ArrayList<Mp3Info>();

    @Override
    protected int setLayout() {
        return R.layout.activity_add_media;
    }

    AudioAdapter audioAdapter;

    @Override
    protected void initView() {
        hideStatusBar(findViewById(R.id.m_root_ll));
        // Only "video" shows the picker button; "video2" is checked again in onActivityResult.
        mediaType = getIntent().getStringExtra("type");
        mTitleTv.setText("导入音频");
        if (mediaType.equals("video")) {
            mRightTv.setVisibility(View.VISIBLE);
            mRightTv.setText("选择视频");
            mRightTv.setTextColor(ContextCompat.getColor(this, R.color.title_txt));
        } else {
            mRightTv.setVisibility(View.GONE);
        }
        allMusic = LocalMusic.getMp3Infos(this);
        mInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every keystroke, so the list always matches the current box text.
                filterMusic();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        audioAdapter = new AudioAdapter(this);
        audioAdapter.setData(allMusic);
        audioAdapter.setListener(new ValueListener() {
            @Override
            public void onValue(int index) {

            }

            @Override
            public void onValueWithFlag(String path, boolean playing) {
                if (playing) {
                    AudioPlayer.stop();
                } else {
                    playAudio2(path);
                }
            }

        });
        mAudioLv.setAdapter(audioAdapter);
    }


    /**
     * 按文件名过滤出想要的音频
     */
    private void filterMusic() {
        // Cleared before each pass so results never pile up across keystrokes.
        allMusic2.clear();
        String prefix = mInputEt.getText().toString();
        if (StringUtil.isEmpty(prefix)) {
            audioAdapter.setData(allMusic);
            audioAdapter.notifyDataSetChanged();
        } else {
            for (int i = 0; i < allMusic.size(); i++) {
                // Case-sensitive substring match anywhere in the name, not just the start. For
                // example, "ab" matches "xabc.mp3".
                if (allMusic.get(i).getFileName().contains(prefix)) {
                    allMusic2.add(allMusic.get(i));
                }
            }
            audioAdapter.setData(allMusic2);
            audioAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 66 is the request code used when the picker is launched from the right-hand button.
        if (requestCode == 66) {
            if (data != null) {
                mediaList = data.getParcelableArrayListExtra("select_result");
                // The picker is limited to one item, so only the first entry is used. An empty
                // result finishes the screen only in "video2" mode.
                if (mediaList.size() > 0) {
                    audioTitle = mediaList.get(0).path;
                    handleSelectedAudio(audioTitle);
                } else {
                    if (mediaType.equals("video2")) {
                        finish();
                    }
                }
            }
        }
    }

    /**
     * 已保存的链接直接发送，否则先用ffmpeg转出临时音频以获取时长
     */
    private void handleSelectedAudio(String title) {
        // A saved link is sent at once with duration 0, and no ffmpeg pass is run.
        if (isLinkExists(title)) {
            Mp3Info mp3Info = new Mp3Info();
            mp3Info.setTitle(MediaUtils.stripExtension(title));
            mp3Info.setUrl(title);
            mp3Info.setDuration(0L);
            // The event is posted from a background thread after one second, while this activity
            // finishes immediately.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                        BusEvent busEvent = new BusEvent<>("update_audio");
                        busEvent.setMp3Info(mp3Info);
                        busEvent.setMessage("video");
                        RxBus.get().post("refresh", busEvent);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
            finish();
        } else {
            File file = new File(title);
            showDialog("解析中...");
            if (AppLogger.enabled) {
                Logger.print("file exists = " + file.exists() + ";inputAudio=" + title);
            }
            String tempAudioPath = DownloadDirs.getTmpDir() + "temp.mp3";
            // Runs over the whole input, from 0 to its full duration, into a fixed temp file in
            // the tmp dir, so each run overwrites the previous one.
            FfmpgeCMD.cropScale(title, tempAudioPath, 0, AudioPlayer.getDuration(title), new FfmpgeCMD.ProgressCallback() {
                @Override
                public void onProgress(int progress) {

                }

                @Override
                public void onOutput(int code, String output) {
                    // Only a zero exit code sends the event and closes the screen. On any code the
                    // progress dialog is dismissed, so a failure leaves the user here.
                    if (code == 0) {
                        Mp3Info mp3Info = new Mp3Info();
                        mp3Info.setTitle(MediaUtils.stripExtension(title));
                        mp3Info.setUrl(title);
                        // The duration is read from the converted temp file, but the URL stays the
                        // original path.
                        mp3Info.setDuration(AudioPlayer.getDuration(tempAudioPath));
                        BusEvent busEvent = new BusEvent<>("update_audio");
                        busEvent.setMp3Info(mp3Info);
                        busEvent.setMessage("video");
                        RxBus.get().post("refresh", busEvent);
                        finish();
                    }
                    dismissDialog();
                }
            });
        }
    }

    private boolean isLinkExists(String title) {
        // The stored value is a JSON array of objects, each with a "link" string. "[]" is the
        // default when nothing is saved.
        String audioLinkData = (String) SpCache.get(this, "audioLinkData", "[]");
        try {
            JSONArray jsonArray = new JSONArray(audioLinkData);
            for (int i = 0; i < jsonArray.length(); i++) {
                String link = jsonArray.getJSONObject(i).getString("link");
                // Both sides are trimmed, so a stored " /a/b.mp3" matches a title of "/a/b.mp3 ".
                if (title.trim().equals(link.trim())) {
                    return true;
                }
            }
        } catch (JSONException e) {
            // Malformed stored data is treated as no match.
            e.printStackTrace();
        }
        return false;
    }

    private void playAudio2(String path) {
        // This activity is passed as both listeners, so playback begins in onPrepared and the
        // player is released in onCompletion.
        AudioPlayer.play(path, this, this);
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        AudioPlayer.release();
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.start();
    }

    @OnClick({R.id.m_back_iv, R.id.m_next_tv, R.id.m_right_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                // Playback is stopped and released before leaving, both here and on the next
                // button.
                AudioPlayer.stop();
                AudioPlayer.release();
                finish();
                break;
            case R.id.m_next_tv:
                AudioPlayer.stop();
                AudioPlayer.release();
                int position = audioAdapter.getSelectedPosition();
                // -1 means no row is selected, so an error dialog is shown and the screen stays
                // open.
                if (position == -1) {
                    ConfirmDialog dialog = new ConfirmDialog(AddMediaActivity.this);
                    dialog.setTitle("出错了");
                    dialog.setMessage("请先选择音频，然后才可以进入下一步！");
                    dialog.setPositiveButton("知道了", 0, 0, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    // The position is in the rows shown, which the name filter may have narrowed.
                    Mp3Info mp3Info = (Mp3Info) audioAdapter.getItem(position);
                    // A missing title falls back to the file name without its extension.
                    if (StringUtil.isEmpty(mp3Info.getTitle())) {
                        mp3Info.setTitle(MediaUtils.stripExtension(mp3Info.getFileName()));
                    }
                    BusEvent busEvent = new BusEvent<>("update_audio");
                    busEvent.setMp3Info(mp3Info);
                    busEvent.setMessage("video");
                    RxBus.get().post("refresh", busEvent);
                    finish();
                }
                break;
            case R.id.m_right_tv:
                //点击导入视频
                if (!PermissionHelper.hasPermission(AddMediaActivity.this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                    ArrayList<String> stringList = new ArrayList<String>();
                    stringList.add("存储权限用于获取本地视频文件，以便用户选择!");
                    ArrayList<String> permissionList = new ArrayList<String>();
                    permissionList.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                    AppUtils.startPermissionActivity(this, stringList, permissionList);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(this, PickerActivity.class);
                    intent.putExtra("select_mode", 102);//设置选择类型
                    // Kept at 1 to match onActivityResult, which reads only the first result.
                    intent.putExtra("max_select_count", 1);  //最大选择数量
                    startActivityForResult(intent, 66);
                }
                break;
        }
    }
}
