/*
 * Lets a logged-in user choose a local audio or video file and extracts its spoken text, or reuses
 * text saved earlier for the same path. The user can then hand that text to the home screen.
 * Choosing a file opens a selection activity with request code 1000. onActivityResult fills the
 * media card and posts message 1000 to the handler, which shows the cached text or calls
 * startUpload. startUpload checks size, duration and quota before the uploader runs. A type 2
 * callback cleans the text, saves it to history and posts message 2000 to display it. currentLink,
 * linkHistoryJson and extractedText carry state between these steps.
 */
package com.my.peiyin.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.hwangjr.rxbus.RxBus;
import com.my.peiyin.MyApplication;
import com.my.peiyin.R;
import com.my.peiyin.AudioPlayer;
import com.my.peiyin.audio.storage.AppUtils;
import com.my.peiyin.audio.storage.MediaUtils;
import com.my.peiyin.bl.bgmusic.LocalMusic;
import com.my.peiyin.bl.bizinterface.model.Mp3Info;
import com.my.peiyin.bl.rxbus.BusEvent;
import com.my.peiyin.network.callback.ItemListener;
import com.my.peiyin.account.DataStoreHelper;
import com.my.peiyin.net.request.RemoteConfigManager;
import com.my.peiyin.permission.PermissionHelper;
import com.my.peiyin.ui.main.HomeActivity;
import com.my.peiyin.ui.main.DialogImmersionFragment;
import com.my.peiyin.ui.tools.AudioAndVideoSelectionActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.utils.common.SpCache;

/**
 * 本地文件的方式。
 */
public class ExtractCopyLocalFragment extends DialogImmersionFragment {
    private final String logTag = "ExtractCopyTabLocalFrag";
    private View rootView;
    private RelativeLayout addMediaLayout, mediaInfoLayout;
    private EditText resultsEditText;
    private TextView titleText, durationText, artistText, changeAudioText, notesText;
    private ImageView anchorImage;
    /**
     * Created in initViews; its callback is the only place that receives extraction results and
     * closes the upload dialog.
     */
    DataStoreHelper uploader;
    /**
     * 限制的文件大小
     */
    long maxFileSizeMb;

    private void clearResults(View view) {
        resultsEditText.setText("");
    }

    /**
     * Rejects empty text and text longer than 20000 characters with a toast. Otherwise it posts
     * refresh events for "home_index" and "tts_index" with status 0 and stores the text under the
     * SpCache key "cache". The text is cached before the "txtInput" event is posted and before
     * HomeActivity starts.
     */
    private void openHomeWithText(String content) {
        if (TextUtils.isEmpty(content)) {
            showToast("无效文案");
            return;
        }
        if (content.length() > 20000) {
            showToast("字数大于20000！");
            return;
        }
        BusEvent busEvent = new BusEvent<String>("home_index");
        busEvent.status = 0;
        RxBus.get().post("refresh", busEvent);
        BusEvent busEvent1 = new BusEvent<String>("tts_index");
        busEvent1.status = 0;
        RxBus.get().post("refresh", busEvent1);
        Intent intent = new Intent(getActivity(), HomeActivity.class);
        //缓存起来
        SpCache.put(getActivity(), "cache", content);
        BusEvent busEvent2 = new BusEvent<String>("txtInput");
        RxBus.get().post("refresh", busEvent2);
        startActivity(intent);
    }

    private void initViews() {
        addMediaLayout = rootView.findViewById(R.id.add_media);
        mediaInfoLayout = rootView.findViewById(R.id.media_info);
        resultsEditText = rootView.findViewById(R.id.results_et);
        titleText = rootView.findViewById(R.id.tv_title);
        durationText = rootView.findViewById(R.id.tv_duration);
        artistText = rootView.findViewById(R.id.tv_artist);
        changeAudioText = rootView.findViewById(R.id.change_audio);
        anchorImage = rootView.findViewById(R.id.anchor_img);
        notesText = rootView.findViewById(R.id.notes_tv2);
        setClickListeners();
        // Stays hidden until a file is chosen; onActivityResult shows it and hides the add button.
        mediaInfoLayout.setVisibility(View.GONE);
        uploader = new DataStoreHelper(getActivity(), new ItemListener() {
            @Override
            public void onItemSelected(int type, String str) {
                // Every callback type closes the dialog that startUpload opened.
                dismissDialog2();
                if (type == 2) {
                    // 成功的回调
                    if (!TextUtils.isEmpty(str)) {
                        // Strips every bracketed run, so "Hi [0:01]there" becomes "Hi there". A
                        // null or empty result skips this step.
                        str = str.replaceAll("\\[[^\\]]+\\]", "");
                    }
                    // Counts successful extractions under "CopyExtraction", starting from 0, so
                    // the first success stores 1.
                    Integer pathId = (Integer) SpCache.get(getActivity(), "CopyExtraction", 0);
                    pathId = pathId + 1;
                    SpCache.put(getActivity(), "CopyExtraction", pathId);
                    // Uses the currentLink and linkHistoryJson set by message 1000, so the saved
                    // history is that snapshot plus this entry.
                    saveLinkHistory(currentLink, str);
                    extractedText = str;
                    // The text travels through the extractedText field, not msg.obj, and is shown
                    // when message 2000 is handled.
                    handler.sendEmptyMessage(2000);
                } else if (type == 3 || type == 4) {
                    // Types 3 and 4 show str as a toast; any other type only closes the dialog.
                    showToast(str);
                }
            }
        });
        // Integer division truncates bytes to whole megabytes: 52428800 gives 50, and 1.5 MB would
        // show as 1.
        maxFileSizeMb = RemoteConfigManager.getInstance().getExtractCopyFileSize() / (1024 * 1024);
        // Converts milliseconds to whole minutes, e.g. 600000 gives 10, the unit startUpload
        // compares against.
        long maxDurationMs = RemoteConfigManager.getInstance().getExtractCopyFileTime()/60000;
        notesText.setText("1.本工具均可用于【短视频链接/音视频等文件，提取解说旁白】\n" +
                "2.提取文案的音视频大小需小于" + maxFileSizeMb + "M,时长需小于"+maxDurationMs+"分钟");
    }


    private void setClickListeners() {
        addMediaLayout.setOnClickListener(this::onAddMediaClick);
        changeAudioText.setOnClickListener(this::onChangeAudioClick);
        rootView.findViewById(R.id.use_this_copy).setOnClickListener(this::onUseThisCopyClick);
        rootView.findViewById(R.id.delete_tv).setOnClickListener(this::clearResults);
    }

    private void onUseThisCopyClick(View view) {
        if (AppUtils.checkLoginBeforeAction(requireActivity())) {
            openHomeWithText(resultsEditText.getText().toString());
        }
    }

    private void onAddMediaClick(View view) {
        if (AppUtils.checkLoginBeforeAction(requireActivity())) {
            pickAudioFile();
        }
    }

    private void pickAudioFile() {
        // When the quota check returns true, the picker does not open.
        if (AppUtils.checkCopyQuota(requireActivity(),this)) {
            return;
        }
        // Without this permission, an explanation and permission screen opens instead and the
        // method returns, so the user must tap again after granting it.
        if (!PermissionHelper.hasPermission(getActivity(), Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            ArrayList<String> staticsUrl = new ArrayList<>();
            staticsUrl.add("存储权限用于读取、保存音频数据，请同意授予权限!");
            ArrayList<String> permList = new ArrayList<>();
            permList.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            AppUtils.startPermissionActivity(getActivity(), staticsUrl, permList);
            return;
        }

        Intent intent = new Intent(requireActivity(), AudioAndVideoSelectionActivity.class);
        // Request code 1000 is matched in onActivityResult.
        startActivityForResult(intent, 1000);
    }

    /**
     * columnCount is ignored and no arguments are set.
     */
    public static Fragment newInstance(int columnCount) {
        ExtractCopyLocalFragment fragment = new ExtractCopyLocalFragment();
        return fragment;
    }

    /**
     * History is one JSON array string of {link, content} objects stored under this key.
     */
    private String linkDataKey = "audioLinkData";
    private static int maxHistorySize = 10;
    /**
     * Reloaded from storage on each message 1000; stays "[]" until then.
     */
    String linkHistoryJson = "[]";
    String currentLink;

    /**
     * Appends the entry, then drops the oldest from the front until the size fits the remote
     * limit. With a limit of 10 and 10 stored, the array grows to 11 and index 0 is removed. A
     * limit of 0 or less stores "[]". A parse error prints a trace and nothing is saved.
     */
    private void saveLinkHistory(String link, String 結果) {
        maxHistorySize = RemoteConfigManager.getInstance().getRecognizerNumbers();
        try {
            JSONArray historyArray = new JSONArray(linkHistoryJson);
            JSONObject newEntry = new JSONObject();
            newEntry.put("link", link);
            newEntry.put("content", 結果);
            historyArray.put(newEntry);
            while (historyArray.length() > maxHistorySize) {
                historyArray.remove(0);
            }
            SpCache.put(getActivity(), linkDataKey, historyArray.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onChangeAudioClick(View view) {
        if (AppUtils.checkLoginBeforeAction(requireActivity())) {
            pickAudioFile();
        }
    }

    /**
     * Message 1000 carries the chosen file path; message 2000 shows extractedText. Both return
     * false.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1000) {
                currentLink = (String) msg.obj;
                linkHistoryJson = (String) SpCache.get(getActivity(), linkDataKey, "[]");
                try {
                    JSONArray historyArray = new JSONArray(linkHistoryJson);
                    JSONObject foundEntry = null;
                    // 遍历历史记录数组
                    for (int i = 0; i < historyArray.length(); i++) {
                        JSONObject entry = historyArray.getJSONObject(i);
                        String storedLink = entry.getString("link");
                        // Compares trimmed paths exactly, and the first match wins. An entry
                        // without "link" makes getString throw, which ends the lookup in the catch
                        // without uploading.
                        if (currentLink.trim().equals(storedLink.trim())) {
                            foundEntry = entry;
                            break;
                        }
                    }
                    if (foundEntry != null) {
                        String content = foundEntry.getString("content");
                        resultsEditText.setText(content);
                    } else {
                        // 当前链接在历史记录数组中未找到
                        startUpload(currentLink);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 2000) {
                resultsEditText.setText(extractedText);
            }
            return false;
        }
    });

    /**
     * Checks run in this order: size in raw bytes, then duration in milliseconds, then quota. The
     * dialog opens only after all three pass.
     */
    private void startUpload(String url) {
        long fileSize = MediaUtils.getFileSize(MyApplication.getInstance(), url);
        if (fileSize > RemoteConfigManager.getInstance().getExtractCopyFileSize()) {
            showToast("文件不能超过" + maxFileSizeMb + "M");
            return;
        }
        long time = AudioPlayer.getDuration(url);
        if (time > RemoteConfigManager.getInstance().getExtractCopyFileTime()) {
            showToast("文件太大了，无法进行提取，请更换链接!");
            return;
        }
        if (AppUtils.checkCopyQuota(requireActivity(),this)) {
            return;
        }
        showDialog2("上传中...");
        uploader.loadData(url, true);
    }

    String extractedText;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            // Reads the chosen file from the "data" extra; the duration is cast to int for
            // formatTime.
            Mp3Info musicInfo = intent.getParcelableExtra("data");
            titleText.setText(musicInfo.getTitle());
            artistText.setText("主播：" + musicInfo.getArtist());
            durationText.setText("时长：" + LocalMusic.formatTime((int) musicInfo.getDuration()));
            anchorImage.setImageResource(R.mipmap.icon_defult_music);
            mediaInfoLayout.setVisibility(View.VISIBLE);
            addMediaLayout.setVisibility(View.GONE);
            Message message = new Message();
            message.what = 1000;
            // Passes the file path, which the handler stores as currentLink and uses as the
            // history key.
            message.obj = musicInfo.getUrl();
            handler.sendMessage(message);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView must be set before initViews, because every view lookup goes through it.
        rootView = inflater.inflate(R.layout.fragment_extract_copy_tab_local, null);
        initViews();
        return rootView;
    }

}
