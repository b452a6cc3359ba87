/*
 * Turns a picked audio or video file into editable text and then hands that text to the home
 * screen. A file picked here is first converted by ffmpeg into a temporary mp3, and its path is
 * then posted to uiHandler as message 1000. That handler either reuses a cached transcript for the
 * same trimmed path or calls startExtraction, which checks size, duration and quota before calling
 * DataStoreHelper.loadData. The extractor's type-2 callback strips bracketed tags, caches the link
 * and text, and posts message 2000 to fill mResultEt. Case 1000 sets audioLink and cachedJson, and
 * saveLinkCache later reads both.
 */
package com.my.peiyin.ui.tools;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.peiyin.PermissionChecker;
import com.my.peiyin.MyApplication;
import com.my.peiyin.R;
import com.my.peiyin.account.DataStoreHelper;
import com.my.peiyin.audio.ffmpeg.FfmpgeCMD;
import com.my.peiyin.AudioPlayer;
import com.my.peiyin.audio.storage.AppUtils;
import com.my.peiyin.audio.storage.DownloadDirs;
import com.my.peiyin.audio.storage.MediaUtils;
import com.my.peiyin.bl.bgmusic.LocalMusic;
import com.my.peiyin.bl.bizinterface.model.Mp3Info;
import com.my.peiyin.bl.rxbus.BusEvent;
import com.my.peiyin.dialog.LoadingDialog;
import com.my.peiyin.dialog.PayVipDialog;
import com.my.peiyin.net.request.RemoteConfigManager;
import com.my.peiyin.network.callback.ItemListener;
import com.my.peiyin.permission.PermissionHelper;
import com.my.peiyin.ui.main.BaseActivity;
import com.my.peiyin.ui.main.HomeActivity;
import com.my.utils.strings.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.core.log.Logger;
import app.utils.common.SpCache;
import app.utils.common.ToastUtil;

public class ExtractAudioActivity extends BaseActivity {

    @BindView(R.id.m_add_ll)
    LinearLayout mAddLl;
    /**
     * Path of the first item returned by the picker in onActivityResult.
     */
    String mediaPath;
    ArrayList<Media> selectedMedia;

    @BindView(R.id.m_choice_ll)
    LinearLayout mChoiceLl;
    @BindView(R.id.m_name_tv)
    TextView mNameTv;
    @BindView(R.id.m_time_tv)
    TextView mTimeTv;
    /**
     * Text taken from mResultEt when the confirm button is tapped, cut to 20000 characters if it
     * is longer.
     */
    String inputText;

    @BindView(R.id.m_result_et)
    EditText mResultEt;
    @BindView(R.id.m_tip_tv)
    TextView mTipTv;

    @BindView(R.id.m_title_tv)
    TextView mTitleTv;

    /**
     * Runs the speech-to-text job, and its listener reports the outcome through a numeric type
     * code.
     */
    DataStoreHelper extractor;
    /**
     * Path being transcribed, set in case 1000 and used as the cache key when the result arrives.
     */
    String audioLink;
    /**
     * Size limit in whole megabytes, used only in the too-large toast.
     */
    long maxSizeMb;
    /**
     * Intent extra: "mp3" selects audio mode, and any other value selects video mode.
     */
    String type;
    LoadingDialog loadingDialog;
    /**
     * Oldest cache entries are dropped beyond this count, and the value is replaced from remote
     * config on every save.
     */
    private static int maxCacheCount = 10;
    String resultText;
    private String cacheKey = "audioLinkData";
    /**
     * Snapshot of the stored cache, loaded in case 1000, so saveLinkCache appends to whatever was
     * read there rather than to the value currently stored.
     */
    String cachedJson = "[]";

    /**
     * Appends a link and content pair to the cached JSON array and writes it back under cacheKey,
     * keeping only the newest maxCacheCount entries.
     */
    private void saveLinkCache(String link, String content) {
        maxCacheCount = RemoteConfigManager.getInstance().getRecognizerNumbers();
        try {
            JSONArray cachedArray = new JSONArray(cachedJson);
            JSONObject newEntry = new JSONObject();
            newEntry.put("link", link);
            newEntry.put("content", content);
            cachedArray.put(newEntry);
            // 控制缓存总数，超出则移除最早的
            while (cachedArray.length() > maxCacheCount) {
                cachedArray.remove(0);
            }
            // A JSON or storage error is only printed, so the transcript stays on screen but is
            // not cached.
            SpCache.put(this, cacheKey, cachedArray.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 使用 ffmpeg 将所选文件从头到尾裁剪为临时 mp3，并显示文件信息
     */
    private void extractAudioFile(String path) {
        // 显示加载中
        if (loadingDialog != null) {
            loadingDialog.showDialog();
        }

        // The same temp.mp3 is overwritten on each pick, and only its duration is read afterwards;
        // the original path is what gets transcribed.
        String tempPath = DownloadDirs.getTmpDir() + "temp.mp3";

        // 构造 Mp3Info 对象并发送UI更新
        FfmpgeCMD.cropScale(path, tempPath, 0L / 1000f, AudioPlayer.getDuration(path) / 1, new FfmpgeCMD.ProgressCallback() {
            @Override
            public void onProgress(int percent) {

            }

            // exitCode 0 means ffmpeg succeeded, and the views are filled here before case 1000
            // decides between the cache and a new extraction.
            @Override
            public void onOutput(int exitCode, String outputText) {
                if (exitCode == 0) {
                    Mp3Info mp3Info = new Mp3Info();
                    mp3Info.setTitle(MediaUtils.getFileName(path));
                    mp3Info.setUrl(path);
                    mp3Info.setDuration(AudioPlayer.getDuration(tempPath));
                    if (mNameTv != null) {
                        mNameTv.setText(mp3Info.getTitle());
                        mTimeTv.setText("时长：" + LocalMusic.formatTime((int) mp3Info.getDuration()));
                        mChoiceLl.setVisibility(View.VISIBLE);
                        mAddLl.setVisibility(View.GONE);
                    }
                    // The original path, not tempPath, is sent so that cache lookup and extraction
                    // use the picked file.
                    Message message = new Message();
                    message.what = 1000;
                    message.obj = mp3Info.getUrl();
                    uiHandler.sendMessage(message);

                } else {
                    loadingDialog.dismiss();
                    showToast("解析失败");
                }
            }
        });
    }

    /**
     * 启动提取任务
     */
    private void startExtraction(String link) {
        // The checks below may stop here, so the dialog from extractAudioFile is closed first.
        loadingDialog.dismiss();
        // Both limits come from remote config; the size is compared in bytes, and the duration
        // uses the value returned by AudioPlayer.getDuration.
        long fileSize = MediaUtils.getFileSize(MyApplication.getInstance(), link);
        if (fileSize > RemoteConfigManager.getInstance().getExtractCopyFileSize()) {
            ToastUtil.show(this, "文件不能超过" + maxSizeMb + "M");
            return;
        }

        if (AudioPlayer.getDuration(link) > RemoteConfigManager.getInstance().getExtractCopyFileTime()) {
            showToast("文件太大了，无法进行提取，请更换链接!");
            return;
        }
        // A true result from AppUtils.checkCopyQuota stops the extraction before the dialog is
        // shown again.
        if (AppUtils.checkCopyQuota(this, this)) {
            return;
        }

        if (loadingDialog != null) {
            loadingDialog.showDialog();
        }

        // 开始文案提取
        extractor.loadData(link, true);
    }

    @Override
    protected void initView() {
        // Registers onRefresh for "refresh" events, and onDestroy unregisters it.
        RxBus.get().register(this);
        type = getIntent().getStringExtra("type");
        hideStatusBar(findViewById(R.id.m_root_ll));
        if (type.equals("mp3")) {
            mTitleTv.setText("音频转文字");
            mTipTv.setText("添加音频");
        } else {
            mTitleTv.setText("视频转文字");
            mTipTv.setText("添加视频");
        }
        loadingDialog = new LoadingDialog(this, "解析中");
        // Type 2 carries the transcript, while types 3 and 4 carry a message that is shown as a
        // toast; the dialog is closed for every type.
        extractor = new DataStoreHelper(this, new ItemListener() {
            @Override
            public void onItemSelected(int type, String result) {
                loadingDialog.dismiss();
                if (type == 2) {
                    if (!TextUtils.isEmpty(result)) {
                        // 正则表达式匹配并去除所有 [xxx] 部分
                        result = result.replaceAll("\\[[^\\]]+\\]", "");
                    }
                    // Counts successful extractions under "CopyExtraction".
                    Integer totalCount = (Integer) SpCache.get(ExtractAudioActivity.this, "CopyExtraction", 0);
                    SpCache.put(ExtractAudioActivity.this, "CopyExtraction", totalCount + 1);
                    // 缓存链接和结果
                    saveLinkCache(audioLink, result);
                    resultText = result;
                    // The text goes through the handler so that mResultEt is set inside
                    // handleMessage.
                    uiHandler.sendEmptyMessage(2000);
                } else if (type == 3 || type == 4) {
                    showToast(result);
                }
            }
        });
        // Integer division turns bytes into whole megabytes, for example 52428800 becomes 50.
        maxSizeMb = RemoteConfigManager.getInstance().getExtractCopyFileSize() / (1024 * 1024);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_extract_mp3;
    }

    /**
     * Built during activity construction, so it uses that thread's looper; message 1000 starts the
     * cache lookup and message 2000 shows resultText.
     */
    Handler uiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    audioLink = (String) msg.obj;
                    // Reloads the cache on each lookup so that saveLinkCache appends to the latest
                    // stored list.
                    cachedJson = (String) SpCache.get(ExtractAudioActivity.this, cacheKey, "[]");
                    try {
                        JSONArray cachedArray = new JSONArray(cachedJson);
                        JSONObject matchedEntry = null;

                        for (int i = 0; i < cachedArray.length(); i++) {
                            JSONObject entry = cachedArray.getJSONObject(i);
                            String link = entry.getString("link");

                            // Both sides are trimmed, so " /a.mp4" matches a stored "/a.mp4".
                            String trimmedAudioLink = audioLink.trim();
                            String trimmedEntryLink = link.trim();

                            if (trimmedAudioLink.equals(trimmedEntryLink)) {
                                matchedEntry = entry;
                                break;
                            }
                        }

                        // A cache hit skips the size, duration and quota checks and does not add
                        // to the CopyExtraction count.
                        if (matchedEntry != null) {
                            loadingDialog.dismiss();
                            String result = matchedEntry.getString("content");
                            mResultEt.setText(result);
                        } else {
                            startExtraction(audioLink);
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    break;
                case 2000:
                    mResultEt.setText(resultText);
                    break;
            }
            // Returning false lets the Handler also run its own handleMessage, which does nothing
            // here.
            return false;
        }
    });


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d("requestCode = " + requestCode + ";resultCode = " + resultCode + ";data = " + data);
        // 66 is the request code used when launching PickerActivity in video mode.
        if (requestCode == 66) {
            if (data != null) {
                selectedMedia = data.getParcelableArrayListExtra("select_result");
                // Only the first selection is used, since the picker is limited to one item.
                if (selectedMedia.size() > 0) {
                    mediaPath = selectedMedia.get(0).path;
                    extractAudioFile(mediaPath);
                }
            }
        }

    }

    @OnClick({R.id.m_back_iv, R.id.m_add_ll, R.id.m_choice_ll, R.id.m_clear_txt_ll, R.id.m_sure_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_add_ll:
            case R.id.m_choice_ll:
                // Picking is open only to VIP or SVIP users, and everyone else sees the payment
                // dialog.
                if (PermissionChecker.getInstance(this).isVip() || PermissionChecker.getInstance(this).isSvip()) {
                    if (type.equals("mp3")) {
                        // In audio mode the file comes back through an RxBus "update_audio" event
                        // handled in onRefresh, not through onActivityResult.
                        Intent intent = new Intent(ExtractAudioActivity.this, AddMediaActivity.class);
                        intent.putExtra("type", "mp3");
                        startActivity(intent);
                    } else {
                        // Without MANAGE_EXTERNAL_STORAGE, the permission screen is opened with a
                        // reason text and the picker is not launched.
                        if (!PermissionHelper.hasPermission(ExtractAudioActivity.this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
                            // 请求存储权限提示
                            ArrayList<String> messages = new ArrayList<>();
                            messages.add("存储权限用于获取本地视频文件，以便用户选择!");

                            ArrayList<String> permissions = new ArrayList<>();
                            permissions.add("android.permission.MANAGE_EXTERNAL_STORAGE");

                            AppUtils.startPermissionActivity(this, messages, permissions);
                            return;
                        }

                        Intent intent = new Intent();
                        intent.setClass(ExtractAudioActivity.this, PickerActivity.class);
                        // 102 is passed as the picker's select_mode, and max_select_count is 1.
                        intent.putExtra("select_mode", 102);
                        /**
                         * 最大选择
                         */
                        intent.putExtra("max_select_count", 1);
                        ExtractAudioActivity.this.startActivityForResult(intent, 66);
                    }
                } else {
                    new PayVipDialog(ExtractAudioActivity.this).show();
                }
                break;
            case R.id.m_clear_txt_ll:
                mResultEt.setText("");
                break;
            case R.id.m_sure_tv:
                inputText = mResultEt.getText().toString();
                if (StringUtil.isEmpty(inputText)) {
                    ToastUtil.show(this, "无效文案");
                    return;
                }
                // Longer text shows a warning and is then cut to its first 20000 characters
                // instead of being rejected.
                if (inputText.length() > 20000) {
                    ToastUtil.show(this, "字数大于20000！");
                    inputText = inputText.substring(0, 20000);
                }

                // Both refresh events carry status 0, and the text is stored under "cache" before
                // "txtInput" is posted, so a subscriber can read it from SpCache.
                BusEvent homebusEvent = new BusEvent("home_index");
                homebusEvent.status = 0;
                RxBus.get().post("refresh", homebusEvent);
                BusEvent ttsbusEvent = new BusEvent("tts_index");
                ttsbusEvent.status = 0;
                RxBus.get().post("refresh", ttsbusEvent);
                Intent intent = new Intent(this, HomeActivity.class);
                SpCache.put(this, "cache", inputText);
                RxBus.get().post("refresh", new BusEvent("txtInput"));
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @Subscribe(
            tags = {
                    @Tag("refresh")
            },
            thread = EventThread.MAIN_THREAD
    )
    public void onRefresh(BusEvent event) {
        // Only "update_audio" events are handled, and the transcription runs only when the message
        // equals "video".
        if (event.tag.equals("update_audio")) {
            Mp3Info mp3Info = event.getMp3Info();
            // The audio picker posts "update_audio" without a message; only AddMediaActivity's count.
            if ("video".equals(event.getMessage())) {
                mNameTv.setText(mp3Info.getTitle());
                mTimeTv.setText("时长：" + LocalMusic.formatTime((int) mp3Info.getDuration()));
                mChoiceLl.setVisibility(View.VISIBLE);
                mAddLl.setVisibility(View.GONE);

                // This follows the same path as a successful ffmpeg pass, but the duration comes
                // from the event's Mp3Info.
                Message message = new Message();
                message.what = 1000;
                message.obj = mp3Info.getUrl();
                uiHandler.sendMessage(message);

            }
        }
    }

}
