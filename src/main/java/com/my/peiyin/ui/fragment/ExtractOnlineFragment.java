/*
 * Lets a logged-in user turn a pasted short-video link into text and send that text to the home
 * screen. A tap on the play button first looks the link up in a JSON history kept in SpCache and
 * shows the stored text on a hit. On a miss, startParse asks VideoParser for the media URL,
 * downloads it to a temp file, checks its size and duration against remote limits and hands the
 * URL to DataStoreHelper. The text comes back through the ItemListener, which saves it to history
 * and posts message 1000 so uiHandler fills the result box. The parsing flag, lastUrl and content
 * are shared across these callbacks and decide whether a tap parses again or only re-shows text.
 */
package com.my.peiyin.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.my.peiyin.R;
import com.my.peiyin.bl.bizinterface.VideoParser;
import com.my.peiyin.bl.bizinterface.model.VideoParseInfo;
import com.my.peiyin.bl.db.UserProfile;
import com.my.peiyin.bl.exportshare.BaseShareExportVoiceDataManage;
import com.my.peiyin.bl.exportshare.ShareExportManager2;
import com.my.peiyin.bl.rxbus.BusEvent;
import com.my.peiyin.network.callback.ResultCallback;
import com.my.peiyin.network.callback.ItemListener;
import com.my.peiyin.net.request.RemoteConfigManager;
import com.my.peiyin.account.DataStoreHelper;
import com.my.peiyin.account.ClipboardUtils;
import com.my.peiyin.audio.storage.DownloadDirs;
import com.my.peiyin.AudioPlayer;
import com.my.peiyin.audio.storage.AppUtils;
import com.my.peiyin.audio.storage.MediaUtils;
import com.my.peiyin.ui.main.HomeActivity;
import com.my.peiyin.ui.main.DialogImmersionFragment;
import com.my.peiyin.ui.usercenter.LoginActivity;
import com.my.peiyin.handler.HandlerHost;
import com.my.peiyin.handler.HandlerUtil;

import app.core.log.Logger;
import app.utils.common.SpCache;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExtractOnlineFragment extends DialogImmersionFragment implements HandlerHost {
    /**
     * SpCache key for the history: a JSON array of objects with "link" and "content" strings.
     */
    private static final String linkDataKey = "LINK_DATA";
    private View rootView;
    private EditText resultsEdit, urlEdit;
    DataStoreHelper ttsPlayer;
    String lastUrl, content;

    /**
     * In-memory copy of the history, reloaded from SpCache on every play tap before any parse can
     * save to it; "[]" makes a first lookup see an empty array.
     */
    private String linkCacheJson = "[]";
    /**
     * True while a parse is running or after a cached result was shown; it makes a play tap
     * re-show content instead of starting another parse. Editing or clearing the URL resets it.
     */
    boolean parsing = false;
    private TextView notesText;

    /**
     * Appends one entry and then trims to the remote limit. On a JSON error the history in SpCache
     * is left unchanged. Duplicate links are not filtered here, and lookups take the first,
     * oldest, match.
     */
    private void saveLinkHistory(String link, String content2) {
        int maxNumbers = RemoteConfigManager.getInstance().getRecognizerNumbers();
        try {
            // 解析已缓存的链接记录
            JSONArray linkArray = new JSONArray(linkCacheJson);
            // 创建新的 JSONObject
            JSONObject newLinkItem = new JSONObject();
            newLinkItem.put("link", link);
            newLinkItem.put("content", content2);

            // 添加到数组中
            linkArray.put(newLinkItem);

            // 如果超过最大数量，删除最早的数据
            while (linkArray.length() > maxNumbers) {
                linkArray.remove(0);  // 删除第一个元素
            }

            // 存储数据到缓存
            SpCache.put(getActivity(), linkDataKey, linkArray.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * setText("") also fires onTextChanged, which resets parsing as well.
     */
    private void clearUrl(View v) {
        parsing = false;
        urlEdit.setText("");
    }

    private void onUseCopyClick(View v) {
        if (AppUtils.checkLoginBeforeAction(requireActivity())) {
            String text = resultsEdit.getText().toString();
            openInHome(text);
        }
    }


    private void onDeleteResultClick(View view) {
        resultsEdit.setText("");
    }

    /**
     * Needs a logged-in user; otherwise it opens login and returns with parsing still set by the
     * caller.
     */
    private void startParse() {
        if (!UserProfile.getInstance().isLoggedIn()) {
            LoginActivity.launch(requireActivity());
            return;
        }
        // 检查输入URL，或先点击，再粘贴复制内容
        if (TextUtils.isEmpty(urlEdit.getText().toString()) || "粘贴复制短视频链接".equals(urlEdit.getText().toString())) {
            urlEdit.setText(ClipboardUtils.getDefaultText());
            if (TextUtils.isEmpty(urlEdit.getText())) {
                showToast("请先设置视频地址");
                return;
            }
        }
        // 检测提取操作
        if (AppUtils.checkCopyQuota(requireActivity(), this)) {
            parsing = false;
            return;
        }
        // The progress dialog is dismissed on each error branch; on success it is dismissed in
        // onItemSelected.
        showDialog2("解析中...");
        new VideoParser(requireActivity()).parse(urlEdit.getText().toString(), new ResultCallback() {

            @Override
            public void onSuccess(String result) {
                // Cleared as soon as the parser answers, even though the download and text loading
                // still run.
                parsing = false;
                try {
                    // 将 JSON 字符串转换为 Java 对象
                    Gson gson = new Gson();
                    // A malformed response throws into the catch, which only closes the dialog.
                    VideoParseInfo videoParseInfo = gson.fromJson(result, VideoParseInfo.class);
                    executeCopyTask(videoParseInfo);

                } catch (Exception e) {
                    dismissDialog2();
                    e.printStackTrace();
                }

            }

            // Downloads the parsed media as "extract.mp4" into the temp dir; a null info does
            // nothing.
            private void executeCopyTask(VideoParseInfo videoParseInfo) {
                if (videoParseInfo != null) {
                    ShareExportManager2.getInstance().exportAudio(videoParseInfo.getData().getUrl(), DownloadDirs.getFilesTmpDir(), "extract.mp4",
                            new BaseShareExportVoiceDataManage.ExportCallback() {
                                @Override
                                public void onSuccess() {
                                    // Both size and duration are read from the downloaded temp
                                    // file. The notes text divides the limits by 1024·1024 and by
                                    // 1000·60, so size is compared in bytes and duration in
                                    // milliseconds.
                                    long fileSize = MediaUtils.getFileSize(getActivity(), DownloadDirs.getFilesTmpDir() + "extract.mp4");
                                    long duration = AudioPlayer.getDuration(DownloadDirs.getFilesTmpDir() + "extract.mp4");
                                    Logger.log("fileSize = " + fileSize + "::" + RemoteConfigManager.getInstance().getExtractCopyFileSize());
                                    if (fileSize > RemoteConfigManager.getInstance().getExtractCopyFileSize()) {
                                        dismissDialog2();
                                        showToast("文件过大，无法进行提取，请更换链接");
                                    } else if (duration > RemoteConfigManager.getInstance().getExtractCopyFileTime()) {
                                        dismissDialog2();
                                        showToast("文件太大了，无法进行提取，请更换链接!");
                                    } else {
                                        parsing = false;
                                        // Passes the parsed remote URL, not the temp file path;
                                        // the result returns through the ItemListener set in
                                        // initViews.
                                        ttsPlayer.loadData(videoParseInfo.getData().getUrl(), false);
                                    }
                                }

                                @Override
                                public void onError(String errorMessage) {
                                    parsing = false;
                                    dismissDialog2();
                                    showToast(errorMessage);
                                }

                            });


                }
            }

            @Override
            public void onFailed(String message) {
                parsing = false;
                dismissDialog2();
                showToast(message);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_extract_copy_tab_online, null);
        initViews();
        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Applies the result text on the handler's thread. content must be assigned before message
     * 1000 is sent.
     */
    Handler uiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message message) {
            switch (message.what) {
                case 1000:
                    resultsEdit.setText(content);
                    break;
            }
            return false;
        }
    });

    private void initViews() {
        urlEdit = rootView.findViewById(R.id.url_et);
        notesText = rootView.findViewById(R.id.notes_tv2);
        resultsEdit = rootView.findViewById(R.id.results_et);
        rootView.findViewById(R.id.url_et_delete_tv).setOnClickListener(view -> clearUrl(view));
        rootView.findViewById(R.id.delete_tv).setOnClickListener(view -> onDeleteResultClick(view));
        rootView.findViewById(R.id.tts_play_btn).setOnClickListener(view -> onTtsPlayClick(view));
        rootView.findViewById(R.id.use_this_copy).setOnClickListener(view -> onUseCopyClick(view));
        // Listener codes: 2 carries the extracted text in url, while 3 and 4 carry a message shown
        // as a toast. The dialog closes for every code.
        ttsPlayer = new DataStoreHelper(getActivity(),
                new ItemListener() {
                    @Override
                    public void onItemSelected(int index, String url) {
                        dismissDialog2();
                        if(index==2){
                            // Running count of successful extractions in SpCache, starting from 0.
                            Integer copyCount = (Integer) SpCache.get(getActivity(), "CopyExtraction", 0);
                            SpCache.put(getActivity(), "CopyExtraction", copyCount+1);
                            // 保存链接
                            saveLinkHistory(lastUrl,url);
                            content=url;
                            uiHandler.sendEmptyMessage(1000);
                        } else if(index==3||index==4) {
                            showToast(url);
                        }
                    }
                });
        urlEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                parsing = false;//输入框有修改，则按当前输入框为准去解析
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Integer division truncates: a 104857600-byte limit shows 100M, and 150000 ms shows 2
        // minutes.
        long index = RemoteConfigManager.getInstance().getExtractCopyFileSize() / 1024 / 1024;
        long time = RemoteConfigManager.getInstance().getExtractCopyFileTime() / 1000 / 60;
        notesText.setText("1.本工具均可用于【短视频链接/音视频等文件，提取解说旁白】\n2.提取文案的音视频大小需小于" + index + "M,时长需小于" + time + "分钟\n3.不支持图文链接");

    }

    /**
     * Rejects empty text or text over 20000 characters, then posts refresh events and opens
     * HomeActivity.
     */
    private void openInHome(String txt) {
        if (TextUtils.isEmpty(txt) || TextUtils.equals("", txt)) {
            showToast("无效文案");
            return;
        }
        if (txt.length() > 20000) {
            showToast("字数大于20000！");
            return;
        }
        BusEvent<String> busData = new BusEvent<>("home_index");
        busData.status = 0;
        RxBus.get().post("refresh", busData);

        BusEvent<String> busData2 = new BusEvent<>("tts_index");
        busData2.status = 0;
        RxBus.get().post("refresh", busData2);
        // 保存文案到缓存后打开首页
        Intent intent = new Intent(getActivity(), HomeActivity.class);
        // The text is stored under "cache" before the "txtInput" event is posted and before the
        // activity starts.
        SpCache.put(getActivity(), "cache", txt);
        RxBus.get().post("refresh", new BusEvent<>("txtInput"));
        startActivity(intent);

    }

    /**
     * Entry point for extraction: uses the stored history first and parses only on a miss.
     */
    private void onTtsPlayClick(View v) {
        lastUrl = urlEdit.getText().toString();
        // Reread on every tap so the lookup and the next saveLinkHistory both start from the
        // persisted list.
        linkCacheJson = (String) SpCache.get(getActivity(), linkDataKey, "[]");
        if (AppUtils.checkLoginBeforeAction(requireActivity())) {
            if (!parsing) {
                try {
                    // 解析已缓存的链接记录
                    JSONArray linkArray = new JSONArray(linkCacheJson);

                    // 遍历 JSON 数组，检查 link 是否相同
                    JSONObject showObj = null;
                    for (int i = 0; i < linkArray.length(); i++) {
                        JSONObject linkItem = linkArray.getJSONObject(i);
                        String storedLink = linkItem.getString("link");
                        // Both sides are trimmed, and the loop stops at the first match, so "  abc
                        // " hits a stored "abc".
                        if (urlEdit.getText().toString().trim().equals(storedLink.trim())) {
                            showObj = linkItem;
                            break;
                        }
                    }
                    if (showObj != null) {
                        //文案已提取过
                        parsing = true;
                        content = showObj.getString("content");
                        resultsEdit.setText(content);
                    } else {
                        //开始解析
                        if (!parsing) {
                            parsing = true;
                            startParse();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }else{
                // 重新显示已有结果
                resultsEdit.setText(content);
            }
        }
    }

    public static Fragment newInstance(int index) {
        return new ExtractOnlineFragment();
    }


    /**
     * HandlerHost members all delegate to HandlerUtil, keyed by this fragment.
     */
    @Override
    public Handler getHandler() {
        return HandlerUtil.getHandler(this);
    }

    @Override
    public boolean postDelayed(Runnable r, long delayMillis) {
        return HandlerUtil.postDelayed(this, r, delayMillis);
    }

    @Override
    public boolean post(Runnable r) {
        return HandlerUtil.post(this, r);
    }

    @Override
    public void removeCallbacks(Runnable r) {
        HandlerUtil.removeCallbacks(this, r);
    }

    @Override
    public boolean postAtTime(Runnable r, long uptimeMillis) {
        return HandlerUtil.postAtTime(this, r, uptimeMillis);
    }

    @Override
    public void cancelPending() {
        // Releases whatever HandlerUtil holds for this fragment, including pending posts.
        HandlerUtil.release(this);
    }
}
