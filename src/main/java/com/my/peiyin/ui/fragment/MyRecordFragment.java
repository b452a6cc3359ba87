/*
 * Lists the saved voice-synthesis records and handles the actions on each row: playing them in a
 * loop, exporting or sharing, editing, saving notes and deleting. Each share first goes through a
 * text check: a local keyword list, then, depending on remote settings, a cloud text-scan request
 * run on a background thread whose result comes back through the handler. A passing result may use
 * up usage or coins before the file is shared. Playback and list reloads are driven by RxBus
 * events on the "refresh" and "music" tags. These share the row index saved under "loop_index" and
 * the fields currentData and playingIndex.
 */
package com.my.peiyin.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyuncs.DefaultAcsClient;
import com.aliyuncs.IAcsClient;
import com.aliyuncs.green.model.v20180509.TextScanRequest;
import com.aliyuncs.http.FormatType;
import com.aliyuncs.http.HttpResponse;
import com.aliyuncs.http.MethodType;
import com.aliyuncs.profile.DefaultProfile;
import com.fenvero.jni.curl.JniCurl;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.peiyin.R;
import com.my.peiyin.bl.bizinterface.PayOrderQuery;
import com.my.peiyin.bl.db.TTSData;
import com.my.peiyin.bl.db.TtsDataManager;
import com.my.peiyin.bl.db.TtsDataStore;
import com.my.peiyin.bl.db.UserProfile;
import com.my.peiyin.bl.exportshare.ShareExportManager;
import com.my.peiyin.bl.rxbus.BusEvent;
import com.my.peiyin.bl.rxbus.PlayerService;
import com.my.peiyin.bl.rxbus.RequestParams;
import com.my.peiyin.bl.tts.Anchor;
import com.my.peiyin.bl.tts.AnchorManager;
import com.my.peiyin.bl.tts.VoicePerson;
import com.my.peiyin.network.callback.CallbackHelper;
import com.my.peiyin.network.callback.CallbackUtils;
import com.my.peiyin.network.callback.ProgressListener;
import com.my.peiyin.network.callback.ResultCallback;
import com.my.peiyin.network.callback.StateListener;
import com.my.peiyin.net.request.AnalyticsHelper;
import com.my.peiyin.net.request.RemoteConfigManager;
import com.my.peiyin.audio.storage.AppUtils;
import com.my.peiyin.audio.storage.MediaUtils;
import com.my.peiyin.audio.storage.DownloadDirs;
import com.my.peiyin.audio.storage.UserManager;
import com.my.peiyin.RxCallback;
import com.my.peiyin.common.wallet.UsageCounter;
import com.my.peiyin.WalletManager;
import com.my.peiyin.dialog.AskDialog;
import com.my.peiyin.dialog.AudioPurchaseDialog;
import com.my.peiyin.dialog.BindPhoneDialog;
import com.my.peiyin.dialog.DialogHelper2;
import com.my.peiyin.dialog.MoreDialog;
import com.my.peiyin.dialog.DialogUtilsKt;
import com.my.peiyin.dialog.ClearCacheDialog.DialogCallback;
import com.my.peiyin.account.JsonUtils;
import com.my.peiyin.permission.PermissionHelper;
import com.my.peiyin.ui.adapter.MyRecordAdapter;
import com.my.peiyin.ui.exportshare.ExportActivity;
import com.my.peiyin.ui.main.HomeActivity;
import com.my.peiyin.ui.play.MusicPlayerActivity2;
import com.my.peiyin.ui.usercenter.ChargeActivity;
import com.my.utils.strings.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import app.core.log.Logger;
import app.utils.common.SpCache;
import app.utils.common.ToastUtil;

public class MyRecordFragment extends Fragment {
    @BindView(R.id.m_record_lv)
    ListView mRecordLv;
    @BindView(R.id.m_empty_ll)
    LinearLayout mEmptyLl;
    MyRecordAdapter adapter;
    /**
     * Backing list for the adapter; it is swapped for a fresh loadAll() result on reloads, so the
     * adapter must be handed the new list each time.
     */
    ArrayList<TTSData> ttsDataList;
    /**
     * Filled from the remote isShareFree setting in initData; when false, a passing text check
     * always shares directly without asking for payment.
     */
    boolean isVipUser;
    /**
     * isAutoPlaying makes a "play_finish" event restart the current record; isPcmPlaying mirrors
     * the last toggle from the adapter.
     */
    boolean isAutoPlaying, isPcmPlaying;
    /**
     * Message codes for handler: scan result, delayed playback request and order-query result.
     */
    private static final int MSG_CHECK_CONTENT = 5, MSG_PLAY = 4, MSG_EXPORT = 6;
    /**
     * The record the last row action worked on; export, order query, edit and loop playback all
     * read it afterwards.
     */
    TTSData currentData;
    /**
     * Coin price checked before paying to share; exportFile does nothing while it is zero or
     * negative.
     */
    int requiredCoins;
    /**
     * Row index being loop-played, with -1 meaning none; it is copied to adapter.playingPosition
     * and saved under "loop_index".
     */
    int playingIndex = -1;
    /**
     * Cleaned text of the last record the cloud scan blocked; later texts that contain it are
     * flagged without a network call.
     */
    String keyword;

    /**
     * Built without an explicit Looper, so it runs on the thread that creates the fragment; the
     * scan thread posts its result here so dialogs and sharing happen on that thread.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // A scan or an order check that ends after the user has left the screen is dropped; a
            // play needs no screen.
            if (!isAdded() && message.what != MSG_PLAY) {
                return false;
            }
            switch (message.what) {
                case MSG_CHECK_CONTENT: {
                    // arg1 is the scanText result: 0 passes, any other value means flagged.
                    int result = message.arg1;
                    TTSData ttsData = (TTSData) message.obj;
                    if (result == 0) {
                        if (!ttsData.isVip) {
                            // Only non-VIP records count against the usage counter.
                            UsageCounter.getInstance(getActivity()).consume(ttsData);
                        }
                        // Sharing goes straight through unless the share-free setting is on and
                        // the record is neither VIP nor purchased and has a price. For example,
                        // isVipUser true, isVip false, mp3Purchased false and requiredCoins 3
                        // leads to payForPlay.
                        if (!isVipUser || ttsData.isVip || ttsData.mp3Purchased || requiredCoins == 0) {
                            ShareExportManager.getInstance(getActivity()).shareTTSData(ttsData, getActivity());
                        } else {
                            payForPlay(ttsData);
                        }
                    } else {
                        // A flagged record is saved with type 7 so that playTrack shows the
                        // reminder next time without scanning again. The "export" event then
                        // reloads the list.
                        ttsData.type = 7;
                        currentData = ttsData;
                        TtsDataManager.getInstance(getActivity()).saveTtsData(currentData);
                        RxBus.get().post("refresh", new BusEvent("export"));
                        DialogHelper2.showClearDialog(getActivity(), new DialogCallback() {
                            @Override
                            public void onConfirm() {
                            }

                            @Override
                            public void onCancel() {
                            }
                        }, getString(R.string.sensitivity_remind));
                    }
                    break;
                }
                case MSG_EXPORT: {
                    TTSData ttsData = (TTSData) message.obj;
                    // arg1 1 means the order query returned "2"; the record is marked purchased
                    // and saved before export. With any other result it is still exported, just
                    // not marked.
                    if (message.arg1 == 1) {
                        ttsData.mp3Purchased = true;
                        TtsDataManager.getInstance(getActivity()).saveTtsData(ttsData);
                    }
                    ExportActivity.startWithTtsData(getActivity(), "tts", ttsData);
                    break;
                }
                case MSG_PLAY: {
                    TTSData ttsData = (TTSData) message.obj;
                    // Playback parameters for PlayerService travel in generic RequestParams
                    // fields: the pcm file names in format and url, the mp3 url in path, the
                    // duration in total.
                    RequestParams requestParams = new RequestParams("play_music_pcm");
                    requestParams.format = ttsData.mixPcmFileName;
                    requestParams.url = ttsData.rawPcmFileName;
                    requestParams.author = currentData.mixOldFileName;
                    requestParams.done = true;
                    requestParams.path = ttsData.ossMp3Url;
                    requestParams.pageSize = 0;
                    requestParams.pageNo = 0;
                    // Math.toIntExact throws ArithmeticException if the duration does not fit in
                    // an int.
                    requestParams.total = Math.toIntExact(ttsData.getDurationLong());
                    RxBus.get().post("music", requestParams);
                }
            }
            return false;
        }
    });

    /**
     * Asks the payment backend for the state of currentData's order and hands the answer to the
     * handler as MSG_EXPORT. The result string "2" sets arg1 to 1.
     */
    private void queryOrderStatus() {
        PayOrderQuery orderQuery = new PayOrderQuery(getActivity());
        orderQuery.queryOrder(currentData.orderId, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                Message message = new Message();
                message.obj = currentData;
                message.what = MSG_EXPORT;
                if (result.equals("2")) {
                    message.arg1 = 1;
                } else {
                    message.arg1 = 0;
                }
                handler.sendMessage(message);
            }

            @Override
            public void onFailed(String message) {

            }

            @Override
            public void onFailed(String errorCode, String message) {
                CallbackHelper.notifyFailed(this, errorCode, message);
            }
        });
    }

    private void playTrack(TTSData ttsData) {
        // A record that already has an uploaded mp3 url skips the scan; a pass result of 0 is
        // posted straight to the handler.
        if (ttsData.ossMp3Url != null) {
            Message message = new Message();
            message.what = MSG_CHECK_CONTENT;
            message.arg1 = 0;
            message.obj = ttsData;
            handler.sendMessage(message);
        } else {
            // Type 7 was set by an earlier failed check, so the reminder is shown again instead of
            // scanning.
            if (ttsData.type == 7) {
                DialogHelper2.showClearDialog(getActivity(), new DialogCallback() {
                    @Override
                    public void onConfirm() {
                    }

                    @Override
                    public void onCancel() {
                    }
                }, getString(R.string.sensitivity_remind));
            } else {
                // scanText makes a blocking network call, so it runs off the main thread. If it
                // throws, the stack trace is printed and no message is posted, so nothing happens
                // on screen.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            int code = scanText(ttsData);
                            Message message = new Message();
                            message.what = MSG_CHECK_CONTENT;
                            message.arg1 = code;
                            message.obj = ttsData;
                            handler.sendMessage(message);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * Charges for a share through WalletManager and, on success, marks the record purchased, saves
     * it, shares it and logs the text length. It is reached from payForPlay with the export pay
     * type.
     */
    private void exportFile(TTSData tts, String text, String payType) {
        if (requiredCoins <= 0) {
            return;
        }
        WalletManager.getInstance(getActivity()).getVoicePurchaseBit();
        // VIP records are charged 0 under the VIP pay type. The field stays 0 afterwards, so later
        // calls stop at the first check until it is set again.
        if (tts.isVip) {
            requiredCoins = 0;
            payType = WalletManager.PAY_TYPE_VIP;
        }
        WalletManager.getInstance(getActivity()).purchase(tts, requiredCoins, text, payType, new RxCallback() {
            @Override
            public void onSuccess() {
                String title2Mp3;
                // Picks a display title: the description unless it is blank or equals the fixed
                // default string, otherwise the title, otherwise a cleaned start of the text.
                if (tts.desc != null && StringUtil.isNotEmpty(tts.desc) && !StringUtil.isBlank(tts.desc) && !tts.desc.equals("培音-专业配音服务软件")) {
                    title2Mp3 = tts.desc;
                } else if (tts.title != null && StringUtil.isNotEmpty(tts.title) && !StringUtil.isBlank(tts.title)) {
                    title2Mp3 = tts.title;
                } else if (tts.desc != null && StringUtil.isNotEmpty(tts.desc) && !StringUtil.isBlank(tts.desc)) {
                    // Long texts take their first 20 characters, run them through cleanText and
                    // keep the first 10 of the result.
                    if (tts.text.length() > 20) {
                        title2Mp3 = AppUtils.cleanText(tts.text.substring(0, 20));
                        title2Mp3 = title2Mp3.substring(0, 10);
                    } else {
                        title2Mp3 = AppUtils.cleanText(tts.text);
                    }
                }
                tts.mp3Purchased = true;
                TtsDataManager.getInstance(getActivity()).saveTtsData(tts);
                ShareExportManager.getInstance(getActivity()).shareTTSData(tts, getActivity());
                AnalyticsHelper.logEventWithValue(getActivity(), "Export_Share_MP3_File_Coin_Consume", String.format("%d", tts.textLength));
            }

            @Override
            public void onError() {

            }
        });
    }


    /**
     * Before paying to share, checks that a non-VIP record can be covered by the local coin count.
     * If not, it offers the recharge screen to logged-in users and login to others, then stops.
     * VIP records skip the check.
     */
    private void payForPlay(TTSData tts) {

        if (!tts.isVip) {
            int local_amount = TtsDataStore.getInstance(getActivity()).getLocalCoinCount();
            if (local_amount < requiredCoins) {
                if (UserProfile.getInstance().isLoggedIn()) {
                    AppUtils.showConfirmDialog(getActivity(), "开通VIP,即可使用此功能!", "取消", "去开通", new ProgressListener() {
                        @Override
                        public void onProgress(int progress) {
                            // Progress 1 is the confirm button of the dialog; it opens
                            // ChargeActivity at tab index 0.
                            if (progress == 1) {
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), ChargeActivity.class);
                                intent.putExtra("index", 0);
                                startActivity(intent);
                            }
                        }
                    });
                } else {
                    AskDialog askDialog = new AskDialog(getActivity(), "温馨提示", "您还没有登录，请先去登录!", "登录", "取消");
                    askDialog.setListener(new AskDialog.ActionListener() {
                        @Override
                        public void onClickOk() {
                            // Login is checked again when OK is pressed, since the user may have
                            // logged in while the dialog was open.
                            if (UserProfile.getInstance().isLoggedIn()) {
                                Intent intent = new Intent(getActivity(), ChargeActivity.class);
                                startActivity(intent);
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
                return;
            }
        }
        exportFile(tts, "分享导出", WalletManager.PAY_TYPE_EXPORT);
    }

    private void deleteItem(int position) {
        // Out-of-range positions are ignored, so a stale index from the adapter cannot throw.
        if (position >= ttsDataList.size() || position < 0) {
            return;

        }
        // The record is removed from the store before it is dropped from the list, because the
        // store call needs the object at that position.
        TtsDataManager.getInstance(getActivity()).removeTts(ttsDataList.get(position));
        ttsDataList.remove(position);
        adapter.notifyDataSetChanged();
    }

    /**
     * Exports currentData. A cash-paid record not yet marked purchased first has its order
     * checked, and the export is started from the handler.
     */
    private void exportCurrent() {
        Logger.log(JsonUtils.toJson(currentData));
        if (currentData.isCash && !currentData.mp3Purchased) {
            queryOrderStatus();
        } else {
            ExportActivity.startWithTtsData(getActivity(), "tts", currentData);
        }
    }

    /**
     * Reopens a record in the home editor. The record is the one at the position. Playback is
     * paused and the row highlight is cleared first.
     */
    private void editRecord(int position) {
        currentData = ttsDataList.get(position);
        RxBus.get().post("music", new RequestParams("pause_music_pcm"));
        adapter.playingPosition = -1;
        adapter.notifyDataSetChanged();
        final String voiceName = currentData.voiceName;
        String[] voiceNames = voiceName.split(";");
        // voiceName holds one or more voice names separated by ";". A single name uses the plain
        // single-voice editor.
        if (voiceNames.length == 1) {
            openHomeForEdit();
        } else {
            BusEvent busEvent = new BusEvent("home_index");
            // Posts tts_index with status 1 here, while the single-voice path posts status 0.
            busEvent.status = 0;
            RxBus.get().post("refresh", busEvent);
            busEvent = new BusEvent("tts_index");
            busEvent.status = 1;
            RxBus.get().post("refresh", busEvent);
            Intent intent = new Intent();
            intent.setClass(getActivity(), HomeActivity.class);
            // Multi-voice text is split on "|&|". Segment i is paired with voice name i, so the
            // record must hold at least as many names as segments. For example, voiceName "A;B"
            // and text "hi|&|there" give two VoicePersons.
            String[] texts = currentData.text.split("\\|&\\|");
            List<VoicePerson> voicePersons = new ArrayList<>();
            for (int i = 0; i < texts.length; i++) {
                VoicePerson voicePerson = new VoicePerson();
                voicePerson.name = voiceNames[i];
                voicePerson.input = texts[i];
                Anchor anchor = AnchorManager.instance().getAnchorByName(voicePerson.name);
                // Names with no matching anchor are left out of the list; an icon of -1 falls back
                // to the default avatar.
                if (anchor != null) {
                    int icon = anchor.getIcon();
                    if (-1 != icon) {
                        voicePerson.icon = icon;
                    } else {
                        voicePerson.icon = R.drawable.avatar_default;
                    }
                    voicePerson.id = anchor.getDetail().getAnchor().getId();
                    voicePersons.add(voicePerson);
                }
            }
            // The list is saved and "anchor3" is posted before HomeActivity starts, so the editor
            // can read the voices when it opens.
            UserManager.getInstance().saveMultiVoiceList(voicePersons);
            RxBus.get().post("refresh", new BusEvent("anchor3"));
            startActivity(intent);
        }
    }

    /**
     * Starts loop playback of a record. The row index is saved, isAutoPlaying is set so
     * "play_finish" restarts it, and MSG_PLAY is posted 500 ms later. The row is highlighted at
     * once.
     */
    private void startPlayback(TTSData ttsData1) {
        SpCache.put(getActivity(), "loop_index", playingIndex);
        isAutoPlaying = true;
        Message message = new Message();
        message.what = MSG_PLAY;
        message.obj = ttsData1;
        handler.sendMessageDelayed(message, 500);

        adapter.playingPosition = playingIndex;
        adapter.notifyDataSetChanged();
    }

    /**
     * Playing requires a bound phone number; without one, the bind dialog runs playTrack when it
     * reports onReset.
     */
    private void confirmPlay(int position) {
        if (StringUtil.isEmpty(UserProfile.getInstance().telephone)) {
            BindPhoneDialog dialog = new BindPhoneDialog(getActivity());
            dialog.setBindListener(new StateListener() {
                @Override
                public void onReset() {
                    playTrack(ttsDataList.get(position));
                }

                @Override
                public void onStateChanged(boolean changed) {
                    CallbackUtils.notifyStateChanged(this, changed);
                }
            });
            dialog.show();
        } else {
            playTrack(ttsDataList.get(position));
        }
    }

    /**
     * Returns 1 if the record's title or text is flagged and 0 otherwise. The checks run in order:
     * the remote keyword list on title then text, a minimum length, the cached keyword, a
     * per-voice-vendor switch, then the cloud scan. Any error in the scan call returns 0.
     */
    private int scanText(TTSData ttsData) throws Exception {
        String title = ttsData.title;
        // The remote keyword list is separated by "|". Empty entries are skipped, so "a||b" checks
        // only "a" and "b".
        final String[] keyword1 = RemoteConfigManager.getInstance().getSensitivityText().split("\\|");
        for (int i = 0; i < keyword1.length; i++) {
            if (!keyword1[i].isEmpty() && title.contains(keyword1[i])) {
                return 1;
            }
        }
        // The scanned text is read from the store by ID rather than taken from the record object.
        String text = TtsDataManager.getInstance(getActivity()).getTextById(ttsData.ID);
        for (int i = 0; i < keyword1.length; i++) {
            if (!keyword1[i].isEmpty() && text.contains(keyword1[i])) {
                return 1;
            }
        }
        int word = RemoteConfigManager.getInstance().getTextCheckSize();
        // Texts shorter than the remote check size pass without a network call.
        if (text.length() < word) {
            Logger.d("sensitivityCheck", "Words to short, pass directly.");
            return 0;
        }
        if (!StringUtil.isEmpty(keyword)) { //上一次已经匹配到了敏感字，直接返回
            if (text.contains(keyword)) {
                return 1;
            }
        }
        // Each anchor id prefix maps to one bit of the remote flag, and a clear bit skips the
        // cloud scan for that voice. For example, flag 5 sets bits 1 and 4, so "bd_" and "xzs_"
        // voices are scanned while "tx_" voices return 0. Ids with no listed prefix are always
        // scanned.
        int check_flag = RemoteConfigManager.getInstance().getShareTextCheckFlag();
        final Anchor voice = AnchorManager.instance().getAnchorByName(ttsData.voiceName.split(";")[0]);
        final String anchor = voice == null ? "" : voice.getDetail().getAnchor().getId();
        if (anchor.contains("bd_")) {
            if ((check_flag & 1) == 0) return 0;
        } else if (anchor.contains("xzs_")) {
            if ((check_flag & 4) == 0) return 0;
        } else if (anchor.contains("al_")) {
            if ((check_flag & 8) == 0) return 0;
        } else if (anchor.contains("tx_")) {
            if ((check_flag & 2) == 0) return 0;
        } else if (anchor.contains("soft_")) {
            if ((check_flag & 16) == 0) return 0;
        } else if (anchor.contains("sbc_")) {
            if ((check_flag & 32) == 0) return 0;
        }
        // Only the first 5000 characters are sent.
        if (text.length() > 5000) {
            text = text.substring(0, 5000);
        }
        DefaultProfile profile = DefaultProfile.getProfile("cn-shanghai", "YOUR_ACCESS_KEY_ID", "YOUR_ACCESS_KEY_SECRET");
        DefaultProfile.addEndpoint("cn-shanghai", "cn-shanghai", "Green", Uri.parse(JniCurl.serverUrl()).getAuthority());
        IAcsClient client = new DefaultAcsClient(profile);
        TextScanRequest textScanRequest = new TextScanRequest();
        textScanRequest.setAcceptFormat(FormatType.JSON); // 指定api返回格式
        textScanRequest.setHttpContentType(FormatType.JSON);
        textScanRequest.setMethod(MethodType.POST); // 指定请求方法
        textScanRequest.setEncoding("UTF-8");
        textScanRequest.setRegionId("cn-shanghai");
        List<Map<String, Object>> tasks = new ArrayList<Map<String, Object>>();
        Map<String, Object> task1 = new LinkedHashMap<String, Object>();
        task1.put("dataId", UUID.randomUUID().toString());
        // Pause markers "[0.5秒]" and "[1秒]" are removed first. Then all remaining brackets, line
        // breaks and edge spaces are removed, so only spoken text is scanned.
        String replace = text.replaceAll("\\[0.5秒]", "").replaceAll("\\[1秒]", "").replaceAll("\\[", "").replaceAll("]", "").replaceAll("\n", "").replaceAll("\r", "").trim();
        task1.put("content", replace);
        tasks.add(task1);
        JSONObject data = new JSONObject();

        data.put("scenes", Arrays.asList("antispam"));
        data.put("tasks", tasks);
        data.put("bizType","default");
        // The body holds one task with a random dataId and the "antispam" scene. The connect and
        // read timeouts are 3 and 6 seconds.
        textScanRequest.setHttpContent(data.toJSONString().getBytes("UTF-8"),
                "UTF-8", FormatType.JSON);
        textScanRequest.setConnectTimeout(3000);
        textScanRequest.setReadTimeout(6000);

        try {
            HttpResponse httpResponse = client.doAction(textScanRequest);
            if (httpResponse.isSuccess()) {
                JSONObject scrResponse = JSON.parseObject(new String(httpResponse.getHttpContent(), "UTF-8"));
                // Only a top-level code 200 and a task code 200 are examined; any other response
                // falls through to return 0.
                if (200 == scrResponse.getInteger("code")) {
                    JSONArray taskResults = scrResponse.getJSONArray("data");
                    for (Object taskResult : taskResults) {
                        if (200 == ((JSONObject) taskResult).getInteger("code")) {
                            JSONArray sceneResults = ((JSONObject) taskResult).getJSONArray("results");
                            for (Object sceneResult : sceneResults) {
                                String suggestion = ((JSONObject) sceneResult).getString("suggestion");
                                String label = ((JSONObject) sceneResult).getString("label");
                                String sensitivity_text = RemoteConfigManager.getInstance().getTextCheck();
                                // An empty remote label list passes everything.
                                if (StringUtil.isEmpty(sensitivity_text)) {
                                    return 0;
                                }
                                String[] sensitivity_words = sensitivity_text.split("\\|");
                                // A "block" suggestion is flagged only when its label contains one
                                // of the configured words. The cleaned text is then cached in
                                // keyword. A block with no matching label returns 0, and other
                                // suggestions go on to the next scene result.
                                if ("block".equals(suggestion)) {
                                    for (String s : sensitivity_words) {
                                        if (label.contains(s)) {
                                            keyword = replace;
                                            return 1;
                                        }
                                    }
                                    return 0;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Opens the save dialog for the row. When onYes is called, the list is reloaded from the store
     * because the dialog may have changed the record.
     */
    private void showDeleteDialog(final int position) {
        DialogHelper2.showSaveDialog(getActivity(), ttsDataList.get(position), new DialogHelper2.SaveListener() {
            @Override
            public void onYes() {
                ttsDataList = TtsDataManager.getInstance(getActivity()).loadAll();
                adapter.setRecords(ttsDataList);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onNo() {

            }

            @Override
            public void onSave(String text) {
                DialogUtilsKt.showToast(this, text);
            }
        });
    }

    /**
     * Loads currentData into the single-voice home editor. The anchor is taken from the first
     * voice name, and its id and flags are copied into UserManager. The trimmed text is cached
     * under "cache". Then "anchor" and "txtInput" are posted before the activity starts.
     */
    private void openHomeForEdit() {
        if (currentData == null) {
            return;
        }
        BusEvent busEvent = new BusEvent("home_index");
        busEvent.status = 0;
        RxBus.get().post("refresh", busEvent);
        busEvent = new BusEvent("tts_index");
        busEvent.status = 0;
        RxBus.get().post("refresh", busEvent);
        Intent intent = new Intent(getActivity(), HomeActivity.class);

        String text = currentData.text.trim();
        final String voiceName = currentData.voiceName;
        final Anchor anchor = AnchorManager.instance().getAnchorByName(voiceName.split(";")[0]);

        if (anchor != null) {
            UserManager.getInstance().setVoicePersonId(anchor.getDetail().getAnchor().getId());
            UserManager.getInstance().setSVipVoicePerson(anchor.getDetail().getAnchor().getIssvip());
            UserManager.getInstance().setIsSrt(anchor.getDetail().getAnchor().getIssrt());
        }
        UserManager.getInstance().setVoicePersonName(currentData.voiceName);
        UserManager.getInstance().setBackgroundMusicName(currentData.bgMusicName);
        SpCache.put(getActivity(), "cache", text);
        RxBus.get().post("refresh", new BusEvent("anchor"));
        RxBus.get().post("refresh", new BusEvent("txtInput"));
        startActivity(intent);
    }

    private void initData() {
        // Must run before setupListView so the flag is set before any row action uses it.
        isVipUser = RemoteConfigManager.getInstance().isShareFree();
        setupListView();
    }

    private void setupListView() {
        // Without the storage permission the list starts empty; a later "work_index" event loads
        // it once the permission is granted.
        if (!AppUtils.hasPermission(getActivity(), "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            ttsDataList = new ArrayList<TTSData>();
        } else {
            ttsDataList = TtsDataManager.getInstance(getActivity()).loadAll();
        }
        adapter = new MyRecordAdapter(getActivity());
        adapter.setRecords(ttsDataList);
        adapter.playingPosition = playingIndex;
        adapter.setListener(new MyRecordAdapter.RecordActionListener() {
            @Override
            public void togglePlay(TTSData ttsData, boolean isPlay, boolean fromLoop) {
                currentData = ttsData;
                isPcmPlaying = isPlay;
                if (isPlay) {
                    RxBus.get().post("music", new RequestParams("pause_music_pcm"));
                }
                // The adapter has already set playingPosition for the tapped row, so it is copied
                // here.
                playingIndex = adapter.playingPosition;
                if (!currentData.isVip) {
                    UsageCounter.getInstance(getActivity()).consume(currentData);
                }
                Intent service = new Intent(getActivity(), PlayerService.class);
                getActivity().startService(service);
                AnchorManager manager = AnchorManager.instance();
                // prices[0] is the price for this voice and text length; a null result is treated
                // as free.
                int[] prices = manager.getAnchorPriceById(currentData.voiceName, currentData.textLength);
                int require = 0;
                if (prices != null) {
                    require = prices[0];
                }
                if (fromLoop) {
                    SpCache.put(getActivity(), "loop_index", playingIndex);
                    if (UserProfile.getInstance().isLoggedIn()) {
                        // Logged-in users play VIP or purchased records at once. Otherwise a
                        // priced record opens the purchase dialog, and a completed purchase starts
                        // playback.
                        if (currentData.isVip || currentData.mp3Purchased) { //Vip用户或者已购买则播放
                            startPlayback(currentData);
                        } else {
                            if (require > 0) {
                                AudioPurchaseDialog dialog = new AudioPurchaseDialog(getActivity());
                                dialog.setPendingTitle("payVip");
                                dialog.setTtsData(currentData);
                                dialog.setListener(new AudioPurchaseDialog.PurchaseListener() {
                                    @Override
                                    public void onPurchased(TTSData ttsData) {
                                        startPlayback(ttsData);
                                    }
                                });
                                dialog.show();
                                int local_amount = WalletManager.getInstance(getActivity()).getVoicePurchaseBit();
                                // When the wallet value is below the price, the highlight and
                                // saved loop index are cleared right away while the dialog stays
                                // open.
                                if (local_amount < require) {
                                    playingIndex = -1;
                                    SpCache.put(getActivity(), "loop_index", playingIndex);
                                    adapter.playingPosition = playingIndex;
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                startPlayback(currentData);
                            }
                        }
                    } else {
                        // Logged-out users get the purchase dialog without a callback, and the
                        // highlight is cleared at once.
                        if (require > 0) {
                            AudioPurchaseDialog dialog = new AudioPurchaseDialog(getActivity());
                            dialog.setPendingTitle("payVip");
                            dialog.setTtsData(currentData);
                            dialog.show();
                            playingIndex = -1;
                            adapter.playingPosition = -1;
                            adapter.notifyDataSetChanged();
                        } else {
                            startPlayback(currentData);
                        }
                    }
                } else {
                    //停止播放
                    RxBus.get().post("music", new RequestParams("pause_music_pcm"));
                }
            }

            @Override
            public void exportRecord(TTSData ttsData) {
                currentData = ttsData;
                // Export needs the all-files storage permission. Without it, the permission screen
                // is opened, and onRequestPermissionsResult finishes the export with currentData.
                if (!PermissionHelper.hasPermission(getActivity(), "android.permission.MANAGE_EXTERNAL_STORAGE")) {
                    ArrayList<String> messageList = new ArrayList<>();
                    messageList.add("存储权限用于导出保存音频文件，请同意授予权限!");
                    ArrayList<String> permissions = new ArrayList<>();
                    permissions.add("android.permission.MANAGE_EXTERNAL_STORAGE");
                    AppUtils.startPermissionActivity(MyRecordFragment.this.getActivity(), messageList, permissions);
                } else {
                    exportCurrent();
                }
            }

            @Override
            public void openNote(int position) {
                showDeleteDialog(position);
            }

            @Override
            public void editRecord(int position) {
                MyRecordFragment.this.editRecord(position);
            }

            @Override
            public void deleteRecord(int position) {
                MyRecordFragment.this.deleteItem(position);
            }
        });
        mRecordLv.setAdapter(adapter);
        mRecordLv.setEmptyView(mEmptyLl);
    }

    /**
     * Tapping a row stops loop playback and opens the full player. isAutoPlaying is cleared so
     * "play_finish" no longer restarts, and the "stop_play" event this fragment also receives
     * pauses playback and resets the index.
     */
    @OnItemClick(R.id.m_record_lv)
    public void OnItemClick(int position) {

        isAutoPlaying = false;
        RxBus.get().post("refresh", new BusEvent("stop_play"));
        Intent service = new Intent(getActivity(), PlayerService.class);
        getActivity().stopService(service);
        adapter.playingPosition = -1;
        adapter.notifyDataSetChanged();
        MusicPlayerActivity2.start3(getActivity(), ttsDataList.get(position));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are bound and the bus registered before initData, because setupListView uses
        // mRecordLv and may post or receive events.
        View view = inflater.inflate(R.layout.fragment_my_record, null);
        ButterKnife.bind(this, view);
        RxBus.get().register(this);
        initData();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering pairs with the register in onCreateView, so bus events stop reaching a
        // fragment without views.
        RxBus.get().unregister(this);
    }

    MoreDialog moreDialog;

    @Subscribe(
            thread = EventThread.MAIN_THREAD,
            tags = {
                    @Tag("refresh")
            }
    )
    public void onRefresh(BusEvent busEvent) {
        // Reacts to list and playback events: "save_file" and "export" reload the records, with
        // "export" also restoring the saved loop index. "stop_play" pauses and clears the
        // highlight, and "loop_status" restores the index. "work_index" loads records only if the
        // list is empty and the permission is now granted.
        switch (busEvent.tag) {
            case "save_file":
            case "export":
                ttsDataList = TtsDataManager.getInstance(getActivity()).loadAll();
                if (busEvent.tag.equals("export")) {
                    playingIndex = (Integer) SpCache.get(getActivity(), "loop_index", -1);
                    adapter.playingPosition = playingIndex;
                }
                adapter.setRecords(ttsDataList);
                adapter.notifyDataSetChanged();
                break;
            case "stop_play":
                RxBus.get().post("music", new RequestParams("pause_music_pcm"));
                playingIndex = -1;
                adapter.playingPosition = -1;
                adapter.notifyDataSetChanged();
                break;
            case "loop_status":
                playingIndex = (Integer) SpCache.get(getActivity(), "loop_index", -1);
                adapter.playingPosition = playingIndex;
                adapter.notifyDataSetChanged();
                break;
            case "work_index":
                if (ttsDataList == null || ttsDataList.size() == 0) {
                    if (AppUtils.hasPermission(getActivity(), "android.permission.MANAGE_EXTERNAL_STORAGE")) {
                        ttsDataList = TtsDataManager.getInstance(getActivity()).loadAll();
                        // adapter may still be null if this event arrives before setupListView has
                        // run.
                        if (adapter != null) {
                            adapter.setRecords(ttsDataList);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // On grant, the directories and the bundled music file are set up before exporting
        // currentData, the record chosen in exportRecord.
        if (AppUtils.hasPermission(getActivity(), "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            AppUtils.createAllDirs();
            MediaUtils.copyRawResource(getActivity(), R.raw.diamond, "diamond.mp3", DownloadDirs.getMusicDir());
            exportCurrent();
        } else {
            ToastUtil.show(getActivity(), "本功能需要SD卡写入读取权限");
        }
    }

    @Subscribe(
            thread = EventThread.MAIN_THREAD,
            tags = {
                    @Tag("music")
            }
    )
    public void onRefresh(RequestParams requestParams) {
        switch (requestParams.key) {
            case "play_finish":
                // While loop playback is on, a finished track restarts currentData. When
                // AppUtils.isRapidRepeat(1000) reports true, playback is paused first.
                if (isAutoPlaying) {
                    if (AppUtils.isRapidRepeat(1000)) {
                        RxBus.get().post("music", new RequestParams("pause_music_pcm"));
                    }
                    startPlayback(currentData);
                }
                break;

        }
    }
}
