/*
 * Lets the user mark a span of a longer text with start and end markers, then synthesizes and
 * previews just that span as speech. The marker buttons edit inputBuffer and inputText and recolor
 * the markers in the editor. The play button copies the text between the markers into selectedText
 * and ttsData, strips leading and trailing pause markers, and screens the text through a remote
 * text scan on a worker thread. It then hands the text to the shared SynthesizerManage, which
 * calls back through the listener methods while numbered segment files in a temporary directory
 * are played in turn via the handler and AudioPlayer. resetState clears synthesizer progress,
 * segment counts and temporary audio; marker edits and the play path call it so one run does not
 * leak into the next.
 */
package com.my.peiyin.ui.tts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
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
import com.my.peiyin.MyApplication;
import com.my.peiyin.R;
import com.my.peiyin.bl.db.TTSData;
import com.my.peiyin.bl.db.UserProfile;
import com.my.peiyin.bl.rxbus.BusEvent;
import com.my.peiyin.bl.rxbus.PlayerService;
import com.my.peiyin.bl.tts.BaseSynthesizer;
import com.my.peiyin.bl.tts.SynthesizerManage;
import com.my.peiyin.dialog.LoadingDialog;
import com.my.peiyin.dialog.BottomDialog;
import com.my.peiyin.dialog.TextConfirmDialog;
import com.my.peiyin.dialog.ClearCacheDialog;
import com.my.peiyin.dialog.DialogHelper2;
import com.my.peiyin.network.callback.ProgressListener;
import com.my.peiyin.network.callback.StateListener;
import com.my.peiyin.network.callback.CallbackUtils;
import com.my.peiyin.audio.storage.DownloadDirs;
import com.my.peiyin.AudioPlayer;
import com.my.peiyin.audio.storage.MediaUtils;
import com.my.peiyin.audio.storage.UserManager;
import com.my.peiyin.audio.storage.AppUtils;
import com.my.peiyin.PermissionChecker;
import com.my.peiyin.net.request.RemoteConfigManager;
import com.my.peiyin.permission.PermissionHelper;
import com.my.peiyin.ui.main.BaseActivity;
import com.my.peiyin.ui.usercenter.CharacterActivity;
import com.my.peiyin.ui.usercenter.ChargeActivity;
import com.my.utils.strings.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;

import app.utils.common.ToastUtil;
import app.utils.common.SpCache;
import app.utils.common.TimeTextUtils;

public class SingleSyncActivity extends BaseActivity implements BaseSynthesizer.SynthesizerManageListener {
    /**
     * Message codes handled by handler: 102 starts playback after the leading pause, 104 plays
     * from segment 0, 105 marks playback finished and carries a Boolean in obj, and 106 shows the
     * loading dialog.
     */
    public static final int MSG_PLAY_START = 102;
    public static final int MSG_PLAY_NEXT = 104;
    public static final int MSG_PLAY_FINISHED = 105;
    public static final int MSG_SHOW_LOADING = 106;
    /**
     * Seconds of silence taken by parsePauseMarkers from the pause markers at the end and the
     * start of the selected text; the leading value delays the first segment.
     */
    float trailingPauseSeconds;
    float leadingPauseSeconds;
    /**
     * Index of the segment file being played, and the number of segments the synthesizer has
     * reported through onSynthesizeFlameEnd; playback advances only while totalSegments is greater
     * than currentSegment.
     */
    private int currentSegment = 0;
    private int totalSegments = 0;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_size_tv)
    TextView mSizeTv;
    @BindView(R.id.m_start_tv)
    TextView mStartTv;
    LoadingDialog loadingDialog;
    @BindView(R.id.m_end_tv)
    TextView mEndTv;
    @BindView(R.id.m_play_tv)
    TextView mPlayTv;
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_input_et)
    EditText mInputEt;
    TTSData ttsData;
    /**
     * Whether the editor text currently holds the start and end markers; play refuses to run
     * unless both are set.
     */
    boolean hasStartMarker;
    boolean hasEndMarker;
    /**
     * Copy of inputBuffer with the markers colored, rebuilt on each refreshHighlight.
     */
    SpannableStringBuilder highlightedInput;
    /**
     * inputBuffer is the mutable copy that markers are inserted into, and inputText is its string
     * form. Callers reassign inputText from inputBuffer before refreshHighlight, which reads
     * marker positions from inputText but places spans over inputBuffer, so the two must match.
     */
    StringBuilder inputBuffer;
    String inputText;
    /**
     * Marker offsets and the editor cursor used when inserting; a -1 from indexOf or
     * getSelectionStart is turned into 0.
     */
    int startMarkerPos;
    int endMarkerPos;
    int cursorPos;
    /**
     * Text between the two markers: the part measured against the 300 character limit, scanned and
     * synthesized.
     */
    String selectedText;
    /**
     * Dialog built by showCharacterQuotaDialog, kept so a later call can tell that it is already
     * showing.
     */
    BottomDialog.Builder<BottomDialog.Builder<?>> remainingCharsDialog;
    /**
     * Static, so it outlives this activity: the last text the scan blocked. Any later text of at
     * least the limit length that contains it is rejected without another request.
     */
    private static String flaggedText;
    /**
     * True from the start of playback until it finishes or is stopped. The play button uses it to
     * toggle between start and stop, and onSynthesizeFlameEnd only starts a segment while it is
     * false.
     */
    private boolean isPlaying = false;
    /**
     * Created during activity construction on the main thread, so its callback runs on the UI
     * looper and may touch views; onDestroy removes all its pending messages.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PLAY_START:
                    isPlaying = true;
                    // The first segment is deferred by the leading pause; for example 1.5 seconds
                    // of leading markers gives a 1500 ms delay before MSG_PLAY_NEXT.
                    handler.sendEmptyMessageDelayed(MSG_PLAY_NEXT, (long) (leadingPauseSeconds * 1000L));
                    if (loadingDialog != null) {
                        loadingDialog.hideDialog();
                    }
                    mPlayTv.setText("停止播放");
                    break;

                case MSG_PLAY_NEXT:
                    // Playback always begins again at segment 0 here, and playSegment skips that
                    // file if it is empty.
                    currentSegment = 0;
                    playSegment(getSegmentPath(currentSegment));
                    break;
                case MSG_PLAY_FINISHED:
                    // Only a true value resets the button label; every sender in this class passes
                    // true.
                    boolean autoFinished = (boolean) msg.obj;
                    isPlaying = false;
                    if (autoFinished) {
                        mPlayTv.setText("试听效果");
                    }
                    break;
                case MSG_SHOW_LOADING:
                    // The dialog is created lazily once and then reused; touches outside it do not
                    // dismiss it.
                    if (loadingDialog == null) {
                        loadingDialog = new LoadingDialog(SingleSyncActivity.this);
                        loadingDialog.setCanceledOnTouchOutside(false);
                    }
                    loadingDialog.showDialog();
                    break;

            }
            // Returning false lets Handler also run its own handleMessage, which does nothing
            // here.
            return false;
        }
    });

    /**
     * Order matters: the voice is read from the user's current choice, pause markers are stripped
     * from ttsData.text, and only then do the background check and synthesis start.
     */
    private void startSpeaking() {
        ttsData.voiceName = UserManager.getInstance().getVoicePersonName();
        currentSegment = 0;
        parsePauseMarkers();
        startSynthesis();
    }

    /**
     * Colors the seven-character markers "[*开始点*]" and "[*结束点*]" in the editor, and shows the
     * plain buffer when neither marker is present. For example, a start marker at offset 10 gets a
     * span from 10 to 17.
     */
    private void refreshHighlight() {
        int startPos = inputText.indexOf("[*开始点*]");
        int endPos = inputText.indexOf("[*结束点*]");
        if (startPos == -1 && endPos == -1) {
            mInputEt.setText(inputBuffer);
            return;
        }

        highlightedInput = new SpannableStringBuilder(inputBuffer);
        final int markerColor = Color.parseColor("#FF3661");
        if (startPos > -1) {
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(markerColor);
            highlightedInput.setSpan(colorSpan, startPos, startPos + 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (endPos > -1) {
            ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(markerColor);
            highlightedInput.setSpan(colorSpan2, endPos, endPos + 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        mInputEt.setMovementMethod(LinkMovementMethod.getInstance());
        mInputEt.setText(highlightedInput);
    }
    /**
     * Path of segment i, built as the temporary directory plus "." + i + ".mp3"; resetState
     * deletes segment 0 by the same pattern.
     */
    private String getSegmentPath(int i) {
        return DownloadDirs.getTmpDir() + "." + i + ".mp3";
    }
    /**
     * The text check makes a network request, so it runs on a new thread, and every UI and
     * synthesizer call is posted back with runOnUiThread. A blocked text shows the sensitivity
     * reminder dialog and synthesis is not started. An exception is only printed, so nothing
     * visible happens.
     */
    private void startSynthesis() {
        hideKeyboard(this);
        new Thread(() -> {
        try {
            boolean shouldBlockText = checkTextSafety(selectedText) == 1;
            if (!shouldBlockText) {
                runOnUiThread(() -> {
                handler.sendEmptyMessage(MSG_SHOW_LOADING);
                // When the previous run did not complete, the segment one past the last counted
                // one is deleted, since playSegment treats the existence of the next segment file
                // as its signal to advance.
                if (!SynthesizerManage.instance(this).isComplete) {
                    MediaUtils.deleteFile(getSegmentPath(totalSegments + 1));
                }
                // The listener is registered on the shared synthesizer instance before start, so
                // callbacks from this run reach this activity.
                SynthesizerManage.instance(this).isContinue = true;
                SynthesizerManage.instance(this).setSynthesizerManageListener(this);
                SynthesizerManage.instance(this).start(ttsData);
                });
            }else {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        DialogHelper2.showClearDialog(SingleSyncActivity.this, new ClearCacheDialog.DialogCallback() {


                            @Override
                            public void onConfirm() {

                            }

                            @Override
                            public void onCancel() {

                            }
                        }, getString(R.string.sensitivity_remind));
                    }
                });
            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        }).start();
    }

    /**
     * Returns 1 when the text should be blocked and 0 otherwise. Any failure of the remote scan,
     * including an unsuccessful response or an exception from doAction, also yields 0. Texts
     * shorter than the remote size limit, and voices whose prefix is unknown or whose flag bit is
     * clear, are never sent. It blocks on the network, so it must be called off the UI thread.
     */
    public static int checkTextSafety(String text) throws Exception {

        int limit = RemoteConfigManager.getInstance().getTextCheckSize();
        if (text.length() < limit) {
            return 0;
        }
        if (!StringUtil.isEmpty(flaggedText) && text.contains(flaggedText)) {
            return 1;
        }
        int voiceFlags = RemoteConfigManager.getInstance().getTextCheckFlag();
        String voiceId = UserManager.getInstance().getVoicePersonId();
        // Each voice provider prefix maps to one bit of the remote flag value: bd_ 1, tx_ 2, xzs_
        // 4, al_ 8, soft_ 16, sbc_ 32, als_ 64. For example, flags 5 enable checking only for bd_
        // and xzs_ voices. The first prefix found in the id decides.
        if (voiceId.contains("bd_")) {
            if ((voiceFlags & 1) == 0) {
                return 0;
            }
        } else if (voiceId.contains("xzs_")) {
            if ((voiceFlags & 4) == 0) {
                return 0;
            }
        } else if (voiceId.contains("al_")) {
            if ((voiceFlags & 8) == 0) {
                return 0;
            }
        } else if (voiceId.contains("als_")) {
            if ((voiceFlags & 64) == 0) {
                return 0;
            }
        } else if (voiceId.contains("tx_")) {
            if ((voiceFlags & 2) == 0) {
                return 0;
            }
        } else if (voiceId.contains("soft_")) {
            if ((voiceFlags & 16) == 0) {
                return 0;
            }
        } else if (voiceId.contains("sbc_")) {
            if ((voiceFlags & 32) == 0) {
                return 0;
            }
        } else {
            return 0;
        }
        // A text longer than the limit is checked by one randomly chosen half
        String substring = text;
        // Worked example: with limit 100, a 9000 character text sends either characters 0 to 4499
        // or 4500 to 8999; a text of exactly the limit length is sent whole.
        if (text.length() > limit) {
            Random random = new Random();
            int length = text.length() / 2;
            int half = random.nextInt(2);
            if (half != 0) {
                substring = text.substring(length, text.length());
            } else {
                substring = text.substring(0, length);
            }
        }
        // The content sent is capped at 5000 characters, so a 12000 character text gives a 6000
        // character half that is cut to its first 5000.
        if (substring.length() > 5000) {
            substring = substring.substring(0, 5000);
        }
        DefaultProfile profile = DefaultProfile.getProfile("cn-shanghai", "YOUR_ACCESS_KEY_ID", "YOUR_ACCESS_KEY_SECRET");
        // The host of the scan endpoint is taken from the authority of the server URL returned by
        // JniCurl.
        DefaultProfile.addEndpoint("cn-shanghai", "cn-shanghai", "Green", Uri.parse(JniCurl.serverUrl()).getAuthority());
        IAcsClient client = new DefaultAcsClient(profile);
        TextScanRequest request = new TextScanRequest();
        request.setAcceptFormat(FormatType.JSON);
        request.setHttpContentType(FormatType.JSON);
        request.setMethod(MethodType.POST);
        request.setEncoding("UTF-8");
        request.setRegionId("cn-shanghai");
        // A single task with a random dataId is sent under the antispam scene.
        List tasks = new ArrayList<>();
        Map task = new LinkedHashMap<>();
        task.put("dataId", UUID.randomUUID().toString());
        // Pause markers, remaining square brackets and line breaks are stripped, and the result is
        // trimmed before scanning.
        task.put("content", substring.replaceAll("\\[0.5秒]", "").replaceAll("\\[1秒]", "").replaceAll("\\[", "").replaceAll("]", "").replaceAll("\n", "").replaceAll("\r", "").trim());
        tasks.add(task);
        JSONObject body = new JSONObject();
        body.put("scenes", Arrays.asList("antispam"));
        body.put("tasks", tasks);
        request.setHttpContent(body.toJSONString().getBytes("UTF-8"), "UTF-8", FormatType.JSON);
        // Connect and read timeouts of 3 s and 6 s bound how long the worker thread waits.
        request.setConnectTimeout(3000);
        request.setReadTimeout(6000);
        try {
            HttpResponse response = client.doAction(request);
            if (response.isSuccess()) {
                JSONObject result = JSON.parseObject(new String(response.getHttpContent(), "UTF-8"));
                // Walks data[].results[] and considers a result only when both the top-level code
                // and the task code are 200.
                if (200 == result.getInteger("code").intValue()) {
                    for (Object taskItem : result.getJSONArray("data")) {
                        JSONObject taskResult = (JSONObject) taskItem;
                        if (200 == taskResult.getInteger("code").intValue()) {
                            for (Object sceneItem : taskResult.getJSONArray("results")) {
                                JSONObject sceneResult = (JSONObject) sceneItem;
                                String suggestion = sceneResult.getString("suggestion");
                                String label = sceneResult.getString("label");
                                // The blocking keywords come from remote config as a "|" separated
                                // list, and with none configured the text passes. Only a "block"
                                // suggestion whose label contains one of the keywords blocks; the
                                // first block result decides, whether or not it matches.
                                String keywords = RemoteConfigManager.getInstance().getTextCheck();
                                if (StringUtil.isEmpty(keywords)) {
                                    return 0;
                                }
                                String[] keywordList = keywords.split("\\|");
                                if ("block".equals(suggestion)) {
                                    for (String keyword : keywordList) {
                                        if (label.contains(keyword)) {
                                            // The blocked text is remembered so that a retry
                                            // containing it fails fast.
                                            flaggedText = text;
                                            return 1;
                                        }
                                    }
                                    return 0;
                                }
                            }
                        }
                    }
                }

                return 0;
            }

            return 0;
        } catch (Exception e6) {
            e6.printStackTrace();

            return 0;
        }
    }




    /**
     * Closes the quota dialog from its confirm button.
     */
    private void onSureClick(BottomDialog dialog, View v) {
        remainingCharsDialog.dismiss();
    }

    /**
     * Hides the soft keyboard for whichever view has focus; with no focused view nothing happens.
     */
    public static void hideKeyboard(Activity activity) {
        View currentFocus = activity.getCurrentFocus();
        if (currentFocus != null) {
            ((InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Set once the quota logic has run for the current synthesis, so the dialog appears at most
     * once; resetState clears it.
     */
    boolean quotaChecked = false;

    /**
     * Shows the characters this synthesis consumes and those left, returning true when the dialog
     * is showing or was just shown. Only logged-in VIP or SVIP users whose used quota has reached
     * the remote percentage of their total see it. Parsing the remote and user values throws on
     * non-numeric input, and onSynthesizeEnd catches that.
     */
    private boolean showCharacterQuotaDialog() {
        if (quotaChecked) {
            return false;
        }
        if (remainingCharsDialog != null && remainingCharsDialog.isShowing()) {
            return true;
        }

        if (!UserProfile.getInstance().isLoggedIn()) {
            return false;
        }

        if (!PermissionChecker.getInstance(this).isVip() && !PermissionChecker.getInstance(this).isSvip()) {
            return false;
        }
        quotaChecked = true;
        // Remote config supplies two entries: a usage percentage and a minimum text length below
        // which no dialog appears.
        String[] quotaPackInfo = RemoteConfigManager.getInstance().getConsumeResourcePacks();
        int percent = Integer.parseInt(quotaPackInfo[0]);
        int minText = Integer.parseInt(quotaPackInfo[1]);
        int textLen = selectedText.length();
        // An SVIP voice used without VIP is counted as 50 characters, whatever the selection
        // length.
        if (UserManager.getInstance().isSVipVoicePerson() && !PermissionChecker.getInstance(this).isVip()) {
            textLen = 50;
        }
        if (textLen < minText) {
            return false;
        }
        int totalQuota = Integer.parseInt(UserManager.getInstance().getVipTextSize());
        if (totalQuota <= 0) {
            return false;
        }
        int usedQuota = Integer.parseInt(UserManager.getInstance().getViptextnum());
        int remainingQuota = totalQuota - usedQuota;
        // Worked example: total 10000 and percent 80 give a threshold of 8000. Used 7999 returns
        // false, used 8500 shows the dialog with 1500 left, and used 10200 shows 0 because
        // negatives are clamped.
        if (usedQuota < (totalQuota * percent) / 100) {
            return false;
        }
        remainingCharsDialog = new BottomDialog.Builder<>(this);
        remainingCharsDialog.setContentView(R.layout.dialog_tts_remaining_characters)
                .setGravity(Gravity.CENTER)
                .setAnimStyle(R.style.ScaleAnimStyle)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setOnClickListener(R.id.m_sure_tv,
                        (dialog, v) -> onSureClick(dialog, v));

        TextView consumptionTv = (TextView) remainingCharsDialog.findViewById(R.id.consumption_tv);
        TextView surplusTv = (TextView) remainingCharsDialog.findViewById(R.id.surplus_tv);
        consumptionTv.setText(String.format("本次合成消耗字符：%d", textLen));
        int surplusCount = remainingQuota < 0 ? 0 : remainingQuota;
        surplusTv.setText(String.format("剩余合成字符：%d", surplusCount));
        remainingCharsDialog.show();
        return true;
    }


    /**
     * Collects every bracketed seconds value that TimeTextUtils finds. It then consumes markers of
     * the form "[" + value + "秒]" from the front in match order and from the back in reverse
     * order, summing their seconds and stopping at the first one that does not fit. For example,
     * if the matches for "[1秒][0.5秒]你好[2秒]" are 1, 0.5 and 2, the leading pause is 1.5, the
     * trailing pause is 2 and the text becomes 你好. Markers in the middle stay in the text.
     */
    private void parsePauseMarkers() {
        List<String> pauseDurations = new ArrayList<>();
        Matcher matcher = TimeTextUtils.matchBracketSeconds(ttsData.text);
        while (matcher.find()) {
            pauseDurations.add(matcher.group(1));
        }

        String remainingText = ttsData.text;
        leadingPauseSeconds = 0;
        trailingPauseSeconds = 0;

        // Parse leading pause markers
        for (int i = 0; i < pauseDurations.size(); i++) {
            String seconds = pauseDurations.get(i);
            String marker = "[" + seconds + "秒]";
            if (!remainingText.startsWith(marker)) {
                break;
            }
            remainingText = remainingText.substring(marker.length());
            leadingPauseSeconds += Float.parseFloat(seconds);
        }

        // Parse trailing pause markers
        for (int i = pauseDurations.size() - 1; i > -1; i--) {
            String seconds = pauseDurations.get(i);
            String marker = "[" + seconds + "秒]";
            if (!remainingText.endsWith(marker)) {
                break;
            }
            remainingText = remainingText.substring(0, remainingText.length() - marker.length());
            trailingPauseSeconds += Float.parseFloat(seconds);
        }

        ttsData.text = remainingText;
    }

    /**
     * Plays one segment file, or skips past it when it is empty. A zero-size file advances
     * recursively when the next segment is already on disk and more segments have been reported.
     * When synthesis is at 100 percent and the last segment is reached, playback is reported
     * finished; otherwise it returns and waits for onSynthesizeFlameEnd to call again.
     */
    private void playSegment(String filePath) {
        if (MediaUtils.getFileSize(this, filePath) == 0) {
            if (MediaUtils.exists(getSegmentPath(currentSegment + 1)) && totalSegments > currentSegment) {
                // (currentSegment - 1) % 3 is 0 for segments 1, 4, 7 and so on, so the synthesizer
                // is asked to continue every third segment; for segment 0 Java gives -1 and no
                // request is made.
                if ((currentSegment - 1) % 3 == 0) {
                    SynthesizerManage.instance(this).continueSycn();
                }
                currentSegment += 1;
                playSegment(getSegmentPath(currentSegment));
            } else {
                if (SynthesizerManage.instance(this).mTotalBufferProgress == 100 && totalSegments == currentSegment) {
                    Message msg = new Message();
                    msg.obj = true;
                    msg.what = MSG_PLAY_FINISHED;
                    handler.sendMessage(msg);
                } else {
                    return;
                }
            }
        } else {
            // Playback starts as soon as the player is prepared, and completion drives the chain
            // on to the next segment.
            AudioPlayer.play(filePath, new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.start();
                }


            }, new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    if (MediaUtils.exists(getSegmentPath(currentSegment + 1)) && totalSegments > currentSegment) {
                        if ((currentSegment - 1) % 3 == 0) {
                            SynthesizerManage.instance(SingleSyncActivity.this).continueSycn();
                        }
                        currentSegment += 1;
                        playSegment(getSegmentPath(currentSegment));
                    } else if (SynthesizerManage.instance(SingleSyncActivity.this).mTotalBufferProgress == 100 && totalSegments == currentSegment) {
                        Message msg = new Message();
                        msg.obj = true;
                        msg.what = MSG_PLAY_FINISHED;
                        handler.sendMessage(msg);

                        return;
                    } else if ((currentSegment - 1) % 3 != 0) {
                        return;
                    } else {
                        SynthesizerManage.instance(SingleSyncActivity.this).continueSycn();
                    }
                }
            });
        }


    }

    /**
     * Returns the shared synthesizer and this screen to a fresh state: progress 0, not working,
     * segment count 0 and the quota dialog allowed again. It also deletes the temporary segment 0
     * file and the raw PCM file.
     */
    private void resetState() {
        SynthesizerManage.instance(this).mTotalBufferProgress = 0;
        SynthesizerManage.instance(this).isWorking = false;
        SynthesizerManage.instance(this).isOnlySync = false;
        totalSegments = 0;
        quotaChecked = false;
        MediaUtils.deleteFile(DownloadDirs.getTmpDir() + ".0.mp3");
        MediaUtils.deleteFile(SynthesizerManage.instance(this).getRawPcmFilePath());
    }

    /**
     * Reads the text ("input") and the TTSData ("data") passed in the intent. Markers already
     * present in the text set the flags, so the next press of a marker button removes them.
     */
    @Override
    protected void initView() {
        inputText = getIntent().getStringExtra("input");
        ttsData = (TTSData) getIntent().getSerializableExtra("data");
        mTitleTv.setText("逐句试听");
        hideStatusBar(mRootLl);
        if (inputText.contains("[*开始点*]")) {
            hasStartMarker = true;
        }
        if (inputText.contains("[*结束点*]")) {
            hasEndMarker = true;
        }
        inputBuffer = new StringBuilder(inputText);
        mInputEt.setText(inputBuffer);
        mSizeTv.setText("字数：" + mInputEt.getText().toString().length());
        resetState();
        mInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps inputText in step with every edit, including the setText calls from
                // refreshHighlight, and refreshes the character count.
                inputText = mInputEt.getText().toString();
                mSizeTv.setText("字数：" + inputText.length());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }


    @OnClick({R.id.m_back_iv, R.id.m_end_tv, R.id.m_start_tv,
            R.id.m_play_tv, R.id.m_sure_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            // Confirm strips both markers, caches the text under "cache" and posts a "refresh"
            // event carrying "muiltInput" before closing.
            case R.id.m_sure_tv:
                inputText = inputText.replace("[*开始点*]", "");
                inputText = inputText.replace("[*结束点*]", "");
                SpCache.put(this, "cache", inputText);
                RxBus.get().post("refresh", new BusEvent<>("muiltInput"));
                finish();
                break;
            case R.id.m_back_iv:
                finish();
                break;
            // Toggles the end marker. Synthesis state is cleared first, and the text is reread
            // from the editor so manual edits are kept.
            case R.id.m_end_tv:
                resetState();
                inputText = mInputEt.getText().toString();
                if (hasEndMarker) {
                    inputText = inputText.replace("[*结束点*]", "");
                    hasEndMarker = false;
                    inputBuffer = new StringBuilder(inputText);
                    inputText = inputBuffer.toString();
                    refreshHighlight();
                    endMarkerPos = 0;
                    mEndTv.setText("插入结束点");
                } else {
                    inputBuffer = new StringBuilder(inputText);
                    cursorPos = mInputEt.getSelectionStart();
                    cursorPos = cursorPos == -1 ? 0 : cursorPos;
                    // With a start marker, the end marker must come after it (cursor at least
                    // start + 7) with 1 to 300 characters between them; for example, a start at 10
                    // and a cursor at 20 give a 3 character selection. Without a start marker, the
                    // end marker may go anywhere.
                    if (hasStartMarker) {
                        startMarkerPos = inputText.indexOf("[*开始点*]");
                        startMarkerPos = startMarkerPos == -1 ? 0 : startMarkerPos;
                        if (cursorPos < startMarkerPos + 7) {
                            ToastUtil.show(this, "不能插入在开始点之前");
                        } else {
                            selectedText = inputText.substring(startMarkerPos + 7, cursorPos);
                            if (StringUtil.isEmpty(selectedText)) {
                                ToastUtil.show(this, "开始点、结束点之间必须有字");
                            } else if (selectedText.length() < 301) {
                                inputBuffer.insert(cursorPos, "[*结束点*]");
                                inputText = inputBuffer.toString();
                                refreshHighlight();
                                hasEndMarker = true;
                                mEndTv.setText("移除结束点");
                            } else {
                                ToastUtil.show(this, "最多仅支持试听300字");
                            }
                        }

                    } else {
                        hasEndMarker = true;
                        inputBuffer.insert(cursorPos, "[*结束点*]");
                        inputText = inputBuffer.toString();
                        refreshHighlight();
                        mEndTv.setText("移除结束点");
                    }
                }
                mSizeTv.setText("字数：" + mInputEt.getText().toString().length());
                break;
            case R.id.m_start_tv:
                resetState();
                inputText = mInputEt.getText().toString();
                if (hasStartMarker) {
                    inputText = inputText.replace("[*开始点*]", "");
                    startMarkerPos = 0;
                    hasStartMarker = false;
                    inputBuffer = new StringBuilder(inputText);
                    inputText = inputBuffer.toString();
                    refreshHighlight();
                    mStartTv.setText("插入开始点");
                } else {
                    inputBuffer = new StringBuilder(inputText);
                    cursorPos = mInputEt.getSelectionStart();
                    cursorPos = cursorPos == -1 ? 0 : cursorPos;
                    // With an end marker, the cursor must be strictly before it and the span up to
                    // it at most 300 characters; for example, cursor 5 and an end marker at 40
                    // select 35 characters.
                    if (hasEndMarker) {
                        endMarkerPos = inputText.indexOf("[*结束点*]");
                        endMarkerPos = endMarkerPos == -1 ? 0 : endMarkerPos;
                        if (cursorPos < endMarkerPos) {
                            selectedText = inputText.substring(cursorPos, endMarkerPos);
                            if (selectedText.length() < 301) {
                                inputBuffer.insert(cursorPos, "[*开始点*]");
                                hasStartMarker = true;
                                inputText = inputBuffer.toString();
                                refreshHighlight();
                                mStartTv.setText("移除开始点");
                            } else {
                                ToastUtil.show(this, "最多仅支持试听300字");
                            }
                        } else {
                            ToastUtil.show(this, "不能插入在结束点之后且两者之间必须有字");
                        }
                    } else {
                        hasStartMarker = true;
                        inputBuffer.insert(cursorPos, "[*开始点*]");
                        inputText = inputBuffer.toString();
                        refreshHighlight();
                        mStartTv.setText("移除开始点");
                    }
                }
                mSizeTv.setText("字数：" + mInputEt.getText().toString().length());
                break;
            // Requires both markers and storage permission, then takes the text between the
            // markers. A second press while playing cancels synthesis and stops the audio.
            case R.id.m_play_tv:
                if (!hasStartMarker) {
                    ToastUtil.show(this, "请插入开始点!");
                    return;
                } else if (!hasEndMarker) {
                    ToastUtil.show(this, "请插入结束点!");
                    return;
                } else if (!PermissionHelper.hasPermission(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
                    ArrayList<String> contentList = new ArrayList<>();
                    contentList.add("存储权限用于缓存合成音频数据，请同意授予权限!");
                    ArrayList<String> permissions = new ArrayList<>();
                    permissions.add("android.permission.MANAGE_EXTERNAL_STORAGE");
                    AppUtils.startPermissionActivity(this, contentList, permissions);
                    return;
                } else {
                    startMarkerPos = inputText.indexOf("[*开始点*]");
                    endMarkerPos = inputText.indexOf("[*结束点*]");
                    // The + 7 skips the start marker itself, so the selection is exactly the
                    // characters between the two markers.
                    selectedText = inputText.substring(startMarkerPos + 7, endMarkerPos);
                }

                // Presses within 500 ms of the previous one are ignored.
                if (AppUtils.isRapidRepeat(500)) {
                    return;
                }
                if (!UserProfile.getInstance().isLoggedIn()) {
                    AppUtils.goLogin(this);
                    return;
                }
                // Other playback in the app is stopped before the preview starts.
                SpCache.remove(MyApplication.getInstance(), "loop_index");
                RxBus.get().post("refresh", new BusEvent<>("stop_play"));
                stopService(new Intent(this, PlayerService.class));
                // While playing, pending handler steps are dropped so a delayed MSG_PLAY_NEXT
                // cannot restart audio after the stop.
                if (isPlaying) {
                    handler.removeMessages(MSG_PLAY_START);
                    handler.removeMessages(MSG_PLAY_FINISHED);
                    handler.removeMessages(MSG_PLAY_NEXT);
                    isPlaying = false;
                    SynthesizerManage.instance(this).cancel();
                    AudioPlayer.stop();
                    mPlayTv.setText("试听效果");
                    return;
                }
                // SVIP voices for users without VIP go through a confirmation dialog. On its
                // onReset the trimmed selection is cut to the remote SVIP limit; for example, a
                // limit of 100 keeps the first 100 characters of a 150 character selection.
                if (UserManager.getInstance().isSVipVoicePerson()) {
                    if (!PermissionChecker.getInstance(this).isVip()) {
                        TextConfirmDialog textCheckDialog = new TextConfirmDialog(this);
                        textCheckDialog.setText(selectedText);
                        textCheckDialog.setListener(new StateListener() {
                            @Override
                            public void onReset() {
                                int maxTxtSize = RemoteConfigManager.getInstance().getSvipTextLimit();
                                String trim = selectedText.trim();
                                if (trim.length() > maxTxtSize) {
                                    ttsData.text = trim.substring(0, maxTxtSize);
                                } else {
                                    ttsData.text = trim;
                                }
                                ttsData.textLength = ttsData.text.length();
                                startSpeaking();
                            }

                            @Override
                            public void onStateChanged(boolean isOpened) {
                                CallbackUtils.notifyStateChanged(this, isOpened);
                            }
                        });
                        textCheckDialog.show();
                        return;
                    }
                    // Here the untrimmed selection is synthesized, while the branch below trims
                    // the text but stores the untrimmed length in textLength.
                    ttsData.textLength = selectedText.length();
                    ttsData.text = selectedText;
                    resetState();
                    startSpeaking();
                } else {
                    ttsData.text = selectedText.trim();
                    ttsData.textLength = selectedText.length();
                    resetState();
                    startSpeaking();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Pending handler messages are removed first so no delayed playback step runs on a destroyed
     * screen; then temporary files are cleared and the audio is stopped.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        resetState();
        if (AudioPlayer.isPlaying()) {
            AudioPlayer.stop();
        }

    }

    /**
     * Runs on the UI thread, and raw_file_size selects the outcome. 11111 ends loading and offers
     * a purchase. Any other nonzero value shows message and, on OK, cancels and resets. 0 marks
     * synthesis complete, saves the PCM file and may show the quota dialog.
     */
    @Override
    public void onSynthesizeEnd(final int raw_file_size, final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 11111: the monthly preview quota is used up
                    if (raw_file_size == 11111) {
                        handler.removeMessages(MSG_SHOW_LOADING);
                        if (loadingDialog != null) {
                            loadingDialog.hideDialog();
                        }
                        // When the dialog listener reports 1, VIP users are sent to
                        // CharacterActivity and others to ChargeActivity.
                        if (ttsData.isVip) {
                            AppUtils.showConfirmDialog(SingleSyncActivity.this, "本月试听额度已用尽,如要试听请购买字符！",
                                    "取消",
                                    "购买", new ProgressListener() {
                                        @Override
                                        public void onProgress(int progress) {
                                            if (progress == 1) {
                                                startActivity(new Intent(SingleSyncActivity.this, CharacterActivity.class));
                                            }
                                        }
                                    });
                        } else {
                            AppUtils.showConfirmDialog(SingleSyncActivity.this, "本月试听额度已用尽,如要试听请开通VIP！",
                                    "取消",
                                    "购买", new ProgressListener() {
                                        @Override
                                        public void onProgress(int progress) {
                                            if (progress == 1) {
                                                startActivity(new Intent(SingleSyncActivity.this, ChargeActivity.class));
                                            }
                                        }
                                    });
                        }
                    } else if (raw_file_size != 0) {
                        isPlaying = false;
                        if (loadingDialog != null) {
                            loadingDialog.hideDialog();
                        }
                        handler.removeMessages(MSG_SHOW_LOADING);
                        new AlertDialog.Builder(SingleSyncActivity.this).setTitle(null).setMessage(message)
                                .setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        onSynthesizePause();
                                        SynthesizerManage.instance(SingleSyncActivity.this).cancel();
                                        resetState();
                                    }
                                }).show();
                    } else if (raw_file_size == 0) {
                        // Setting progress to 100 lets playSegment report the end once it reaches
                        // the last segment.
                        SynthesizerManage.instance(SingleSyncActivity.this).mTotalBufferProgress = 100;
                        SynthesizerManage.instance(SingleSyncActivity.this).savePcmFileAndDeleteSrcFile();
                        if (showCharacterQuotaDialog()) {
                            return;
                        }
                    } else {
                        showCharacterQuotaDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Starts playback once per run: isPlaying is set here at once, so repeated calls do not post
     * MSG_PLAY_START again.
     */
    @Override
    public void onSynthesizePlaying() {
        currentSegment = 0;
        if (!isPlaying && !this.isFinishing()) {
            isPlaying = true;
            handler.sendEmptyMessage(MSG_PLAY_START);
        }
    }

    @Override
    public void onSynthesizeBufferProgress(final int progress) {

    }

    @Override
    public void onSynthesizePlayProgress(final int progress) {

    }

    @Override
    public void onSynthesizePause() {

    }

    /**
     * Records the segment count reported so far. When nothing is playing, it moves on to the next
     * segment, resuming a chain that stopped to wait for audio.
     */
    @Override
    public void onSynthesizeFlameEnd(final int count, final String message) {
        totalSegments = count;
        if (!isPlaying && currentSegment <= count) {
            currentSegment += 1;
            playSegment(getSegmentPath(currentSegment));
        }
    }


    @Override
    public void onSynthesizeFile(TTSData data, final int index) throws IOException {

    }

    @Override
    public void onSynthesizeRange(final int sRange, final int eRange) {

    }

    @Override
    public void onSynthesizeCombine(final int errCode) {

    }

    /**
     * Only the loading dialog is closed; the playing state is left as it is.
     */
    @Override
    public void onSynthesizeFailed(final String errMessage) {
        if (loadingDialog != null) {
            loadingDialog.hideDialog();
        }
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_single_sync;
    }
}
