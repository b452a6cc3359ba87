/*
 * Collects a customer's dubbing requirements for a chosen anchor and hands them to an audition
 * dialog for submission. initView reads the script text and a RealInfo from the launching intent,
 * binds views and fills the anchor summary, then click handling drives SMS code requests, script
 * expand and collapse, background music picking and the final commit. A Handler built in the
 * instance initializer receives SMS results and runs a once-per-second countdown that keeps the
 * code button disabled. Background music chosen on another screen arrives on the RxBus "refresh"
 * tag, and refreshBgmState resolves it against the download manager's tasks, exporting a local
 * file to obtain a URL when needed. A global layout listener detects the soft keyboard and scrolls
 * the form down while keeping the field the user was typing in focused.
 */
package com.my.peiyin.ui.real;

import android.Manifest;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dmcbig.mediapicker.entity.Media;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.peiyin.MyApplication;
import com.my.peiyin.R;
import com.my.peiyin.audio.storage.AppUtils;
import com.my.peiyin.audio.storage.GlideImageLoader2;
import com.my.peiyin.audio.storage.DownloadDirs;
import com.my.peiyin.audio.storage.UserManager;
import com.my.peiyin.base.download.DownloadManage;
import com.my.peiyin.base.download.DownloadTask;
import com.my.peiyin.bl.bizinterface.SmsCodeApi;
import com.my.peiyin.bl.bizinterface.model.RealInfo;
import com.my.peiyin.bl.exportshare.BaseShareExportVoiceDataManage;
import com.my.peiyin.bl.exportshare.NetShareExporter;
import com.my.peiyin.bl.rxbus.BusEvent;
import com.my.peiyin.dialog.AuditionDialog;
import com.my.peiyin.network.callback.ResultCallback;
import com.my.peiyin.network.callback.CallbackHelper;
import com.my.peiyin.network.callback.StateListener;
import com.my.peiyin.network.callback.CallbackUtils;
import com.my.peiyin.permission.PermissionHelper;
import com.my.peiyin.ui.bgmusic.SelectMusicActivity;
import com.my.peiyin.ui.main.BaseActivity;
import com.my.utils.strings.StringUtil;

import java.util.ArrayList;
import java.util.List;

import app.utils.common.SpCache;
import app.utils.common.DisplayUtils;
import app.utils.common.ToastUtil;

public class RealNeedsActivity extends BaseActivity implements View.OnClickListener {

    EditText speedEdit, volumeEdit, feelEdit, otherEdit, mobileEdit, codeEdit;
    ImageView headIv, txtImage, musicIv;
    ScrollView scrollView;
    RelativeLayout titleLayout;
    LinearLayout rootLayout, txtLayout, musicLayout;
    TextView nameTv, commitTv, priceTv, sampleTv, txtTv, musicTv, codeTv, titleTv;
    ImageView backIv;

    /**
     * Position of the focused input in form order (speed 1 through code 6), written by
     * updateFocusIndex and replayed by focusCurrentField; it stays 0 until the keyboard first
     * appears over a focused field.
     */
    int focusIndex;
    /**
     * Seconds left on the code button; set to 60 by fillData and set back to 60 when the countdown
     * runnable drops below zero.
     */
    private int countdown;
    private final int countdownSeconds = 60;
    boolean txtExpanded = false;

    /**
     * verifyCode is the code returned by SmsCodeApi and codePhone the number it was sent to;
     * commit checks both, so editing the phone after requesting a code makes the code fail.
     */
    String inputCode,verifyCode,phone, content, bgmUrl, bgmName, videoUrl;
    String codePhone;
    /**
     * Mapped on commit to realInfo.isaudition as "0" when true and "1" when false, but only when
     * videoUrl is non-empty.
     */
    boolean isAudition = true;
    boolean hasBgm = false;

    /**
     * Final, so it is assigned in the instance initializer at the end of the class, which runs
     * during construction before initView.
     */
    private final Handler handler;
    private Runnable countdownRunnable;

    RealInfo realInfo;

    /**
     * Replaced by refreshBgmState with the task matching the current background music; the async
     * export callbacks write its url later.
     */
    DownloadTask downloadTask = new DownloadTask();
    String defaultDir = DownloadDirs.getImgDir();
    ArrayList<Media> mediaList;
    @Override
    public void initView() {
        hideStatusBar(findViewById(R.id.m_root_ll));
        RxBus.get().register(this);

        // Both extras are required: a missing "content" or "realInfo" throws NullPointerException
        // on the next lines.
        content = getIntent().getStringExtra("content");
        this.realInfo = (RealInfo) getIntent().getSerializableExtra("realInfo");
        realInfo.text = content;
        // Spaces are stripped before cleanText runs, so they never count toward textlength, which
        // is stored as a decimal string.
        String temp = AppUtils.cleanText(content.replace(" ", ""));
        realInfo.textlength = temp.length() + "";

        scrollView = findViewById(R.id.scrollview);
        titleLayout = findViewById(R.id.title_layout);
        rootLayout = findViewById(R.id.m_root_ll);
        backIv = findViewById(R.id.m_back_iv);
        titleTv = findViewById(R.id.m_title_tv);
        commitTv = findViewById(R.id.m_commit_tv);
        nameTv = findViewById(R.id.m_name_tv);
        sampleTv = findViewById(R.id.m_sample_tv);
        priceTv = findViewById(R.id.m_price_tv);
        headIv = findViewById(R.id.m_head_iv);
        txtLayout = findViewById(R.id.m_txt_ll);
        txtImage = findViewById(R.id.m_txt_iv);
        txtTv = findViewById(R.id.m_txt_tv);
        musicLayout = findViewById(R.id.m_music_ll);
        musicTv = findViewById(R.id.m_music_tv);
        musicIv = findViewById(R.id.m_music_iv);
        speedEdit = findViewById(R.id.m_speed_et);
        volumeEdit = findViewById(R.id.m_volume_et);
        feelEdit = findViewById(R.id.m_feel_et);
        otherEdit = findViewById(R.id.m_other_et);
        mobileEdit = findViewById(R.id.m_mobile_et);
        codeEdit = findViewById(R.id.m_code_et);
        codeTv = findViewById(R.id.m_code_tv);
        titleTv.setText("配音需求");
        backIv.setOnClickListener(this);
        commitTv.setOnClickListener(this);
        txtLayout.setOnClickListener(this);
        musicLayout.setOnClickListener(this);
        codeTv.setOnClickListener(this);
        // Must run after every findViewById above, since fillData writes into those views.
        fillData();
        listenKeyboard();
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_real_needs;
    }

    /**
     * Fills the anchor summary from realInfo; an empty sample name shows a placeholder line, and
     * an empty picture URL falls back to the bundled default avatar instead of a Glide load.
     */
    private void fillData() {
        if (StringUtil.isEmpty(realInfo.samplename)) {
            sampleTv.setText("样音名称：无");
        } else {
            sampleTv.setVisibility(View.VISIBLE);
            sampleTv.setText("样音名称：" + realInfo.samplename);
        }
        nameTv.setText("配音主播：" + realInfo.anchorname);
        priceTv.setText("配音价格：" + AppUtils.formatPriceTier(realInfo.anchorprice));
        if (StringUtil.isEmpty(realInfo.anchorPic)) {
            headIv.setImageResource(R.drawable.avatar_default);
        } else {
            GlideImageLoader2.of(this).useDefaultOptions().setModel(realInfo.anchorPic).intoView(headIv);
        }
        txtTv.setText(content);
        // Starts the countdown at the same 60 that the runnable restores when it finishes.
        countdown = 60;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            // The phone is checked for presence and then format before any SMS request; while a
            // countdown runs the button is not clickable, so this branch cannot fire twice at
            // once.
            case R.id.m_code_tv:
                phone = mobileEdit.getText().toString();
                if (StringUtil.isEmpty(phone)) {
                    ToastUtil.show(RealNeedsActivity.this, "请输入手机号码!");
                } else {
                    if (!AppUtils.isPhoneNumber(phone)) {
                        ToastUtil.show(RealNeedsActivity.this, "手机号格式不正确!");
                    } else {
                        requestVerifyCode();
                    }
                }
                break;
            case R.id.m_commit_tv:
                // Before any "music" event arrives these are still null, so realInfo receives null
                // rather than an empty string.
                realInfo.bgmurl = bgmUrl;
                realInfo.bgmname = bgmName;
                if (!StringUtil.isEmpty(videoUrl)) {
                    realInfo.videourl = videoUrl;
                    if (isAudition) {
                        realInfo.isaudition = "0";
                    } else {
                        realInfo.isaudition = "1";
                    }
                }
                String speed = speedEdit.getText().toString();
                String volume = volumeEdit.getText().toString();
                String feel = feelEdit.getText().toString();
                String other = otherEdit.getText().toString();
                // Every label is added even when its field is empty, e.g. speed "快" with the rest
                // empty gives "语速：快|音量：|感情：|其他：".
                speed = "语速：" + speed;
                volume = "|音量：" + volume;
                feel = "|感情：" + feel;
                other = "|其他：" + other;
                realInfo.note = speed + volume + feel + other;
                inputCode = codeEdit.getText().toString();
                phone = mobileEdit.getText().toString();
                // Checked in order: phone present, a code was actually received (verifyCode stays
                // null until SmsCodeApi succeeds), then both the typed code and the phone must
                // equal what was sent.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.show(RealNeedsActivity.this, "请输入手机号!");
                } else if (TextUtils.isEmpty(verifyCode)) {
                    ToastUtil.show(RealNeedsActivity.this, "请输入验证码!");
                } else if (!verifyCode.equals(inputCode) || !phone.equals(codePhone)) {
                    ToastUtil.show(RealNeedsActivity.this, "验证码不正确!");
                } else {
                    realInfo.telephone = phone;
                    // The dialog carries out submission; on reset it broadcasts a "finish" event
                    // on the "refresh" tag and closes this screen.
                    AuditionDialog auditionDialog = new AuditionDialog(RealNeedsActivity.this);
                    auditionDialog.setRealInfo(realInfo);
                    auditionDialog.setListener(new StateListener() {
                        @Override
                        public void onStateChanged(boolean success) {
                            CallbackUtils.notifyStateChanged(this, success);
                        }

                        @Override
                        public void onReset() {
                            // This activity is still registered while posting, so its own
                            // onRefresh receives the event too, but ignores it because the tag is
                            // not "music".
                            BusEvent busEvent1 = new BusEvent("finish");
                            RxBus.get().post("refresh", busEvent1);
                            finish();
                        }
                    });
                    auditionDialog.show();
                }
                break;
            case R.id.m_txt_ll:
                // Toggles the full script text between visible and gone; each tap flips
                // txtExpanded.
                if (txtExpanded == false) {
                    txtExpanded = true;
                    txtTv.setVisibility(View.VISIBLE);
                } else {
                    txtExpanded = false;
                    txtTv.setVisibility(View.GONE);
                }
                break;
            case R.id.m_music_ll:
                // Without the storage permission it opens the permission screen and returns, so
                // the user has to tap again after granting before the picker opens.
                if (!PermissionHelper.hasPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                    ArrayList<String> titles = new ArrayList<>();
                    titles.add("存储权限用于获取本地音乐，以便用户选择!");
                    ArrayList<String> permissions = new ArrayList<>();
                    permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                    AppUtils.startPermissionActivity(this, titles, permissions);
                    return;
                }
                intent.setClass(this, SelectMusicActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Removing every pending callback and message stops countdown ticks and SMS results from
        // touching views after the activity is destroyed.
        super.onDestroy();
        RxBus.get().unregister(this);
        handler.removeCallbacksAndMessages(null);
    }

    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(BusEvent busEvent) {
        String tag = busEvent.tag;
        if (tag.equals("music")) {
            if (UserManager.getInstance().getBackgroundMusicName().equals("")) {
                hasBgm = false;
                bgmUrl = "";
                bgmName = "无";
                musicTv.setText("无背景音乐");
            } else {
                hasBgm = true;
                bgmUrl = UserManager.getInstance().getBackgroundMusicUrl();
                bgmName = UserManager.getInstance().getBackgroundMusicName();
                musicTv.setText(bgmName);
                refreshBgmState();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // On request code 1, granting storage triggers third-party SDK setup, and refusing records
        // a "refuse_sdcard" flag in SpCache.
        if (requestCode == 1) {
            // 存储权限检查
            if (AppUtils.hasPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                MyApplication.initThirdPartySdk();
            } else {
                SpCache.put(this, "refuse_sdcard", true);
            }
        }
    }


    // 在已完成和暂停的下载任务中查找当前背景音乐，并确定其地址
    protected void refreshBgmState() {
        // Names are matched case-insensitively against task.name; finished tasks are searched
        // before paused ones and the first match wins.
        List<DownloadTask> downloadingTasks = DownloadManage.getInstance().getFinishedTasks();
        List<DownloadTask> pausedTasks = DownloadManage.getInstance().getPausedTasks();
        boolean isDown = false;
        List<DownloadTask> listTask = new ArrayList<>();
        listTask.addAll(downloadingTasks);
        // The size is taken from the finished-task copy only; the paused list is walked separately
        // below.
        int size = listTask.size();
        String currentBgmName = UserManager.getInstance().getBackgroundMusicName();
        if (StringUtil.isNotEmpty(currentBgmName)) {
            for (int i = 0; i < size; i++) {
                DownloadTask task = listTask.get(i);
                String url = task.name;
                if (url.equalsIgnoreCase(currentBgmName)) {
                    downloadTask = task;
                    isDown = true;
                    break;
                }
            }

            if (!isDown) {
                for (int i = 0; i < pausedTasks.size(); i++) {
                    DownloadTask task = pausedTasks.get(i);
                    String url = task.name;
                    if (url.equalsIgnoreCase(currentBgmName)) {
                        downloadTask = task;
                        isDown = true;
                        break;
                    }
                }
            }

            // With no matching task, the built-in "免费音乐" choice is served by exporting diamond.mp3
            // from the music directory; any other unmatched name clears the selection.
            if (!isDown) {
                // this.bgmName was set by onRefresh just before this call, so it still holds the
                // stored music name here.
                if (this.bgmName.equals("免费音乐")) {
                    downloadTask = new DownloadTask();
                    // The export is asynchronous: bgmUrl keeps the value onRefresh set until
                    // onSuccess replaces it with the URL stored in UserManager.
                    NetShareExporter.getInstance(this).shareRealVoice(this, DownloadDirs.getMusicDir() + "diamond.mp3", "mp3", new BaseShareExportVoiceDataManage.SuccessCallback() {
                        @Override
                        public void onSuccess() {
                            bgmUrl = UserManager.getInstance().getBackgroundMusicUrl();
                            downloadTask.url = bgmUrl;
                            downloadTask.name = "免费音乐";
                            bgmName = "免费音乐";
                        }
                    });
                } else {
                    hasBgm = false;
                    bgmUrl = "";
                    bgmName = "无";
                    musicTv.setText("无背景音乐");
                }
                return;
            }
            // A matched task with no URL has only a local copy, so that file is exported to get a
            // URL; the free track's local path is forced to the bundled diamond.mp3 first.
            if (StringUtil.isEmpty(downloadTask.url)) {
                if (downloadTask.name.equals("免费音乐")) {
                    downloadTask.localPath = DownloadDirs.getMusicDir() + "diamond.mp3";
                }
                NetShareExporter.getInstance(this).shareRealVoice(this, downloadTask.localPath, "mp3", new BaseShareExportVoiceDataManage.SuccessCallback() {
                    @Override
                    public void onSuccess() {
                        bgmUrl = UserManager.getInstance().getBackgroundMusicUrl();
                        downloadTask.url = bgmUrl;
                        bgmName = downloadTask.name;
                    }
                });
            } else {
                // A task that already carries a URL is used directly with no export.
                bgmUrl = downloadTask.url;
                bgmName = downloadTask.name;
            }
        } else {
            hasBgm = false;
            bgmUrl = "";
            bgmName = "无";
            musicTv.setText("无背景音乐");
        }
    }

    /**
     * Compares the root view's height with its window root; e.g. on a 2400 px screen the threshold
     * is 800, so a 900 px difference counts as the keyboard being open.
     */
    private void listenKeyboard() {
        View rootView = findViewById(R.id.root_view);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // 计算可见区域高度和屏幕高度的差异
                        int heightDiff = rootView.getRootView().getHeight() - rootView.getHeight();
                        // 如果高度差超过屏幕高度的 1/3，判定为键盘弹出
                        if (heightDiff > DisplayUtils.getScreenHeight(RealNeedsActivity.this) / 3) {
                            keyboardShown = true;
                            // Global layout fires many times while the keyboard is open; counting
                            // makes the scroll and refocus happen only on the first pass, and the
                            // count resets once the keyboard closes.
                            layoutChangeCount++;
                            if (layoutChangeCount == 1) {
                                updateFocusIndex();
                                // fullScroll can move focus to a view near the bottom, so the
                                // field recorded just before is refocused afterwards.
                                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                                focusCurrentField();
                            }
                        } else {
                            if (keyboardShown) {
                                layoutChangeCount = 0;
                                keyboardShown = false;
                            }
                        }
                    }
                });
    }


    private boolean keyboardShown = false;
    int layoutChangeCount = 0;

    /**
     * Checks the inputs in form order; when none has focus, focusIndex keeps its previous value
     * and 1 is returned, and listenKeyboard ignores the return value.
     */
    private int updateFocusIndex() {
        if (speedEdit.hasFocus()) {
            focusIndex = 1;
            return focusIndex;
        } else if (volumeEdit.hasFocus()) {
            focusIndex = 2;
            return focusIndex;
        } else if (feelEdit.hasFocus()) {
            focusIndex = 3;
            return focusIndex;
        } else if (otherEdit.hasFocus()) {
            focusIndex = 4;
            return focusIndex;
        } else if (mobileEdit.hasFocus()) {
            focusIndex = 5;
            return focusIndex;
        } else if (codeEdit.hasFocus()) {
            focusIndex = 6;
            return focusIndex;
        }
        return 1;
    }

    /**
     * Any focusIndex outside 1 to 6, such as the initial 0, requests no focus.
     */
    private void focusCurrentField() {
        switch (focusIndex) {
            case 1:
                speedEdit.requestFocus();
                break;
            case 2:
                volumeEdit.requestFocus();
                break;
            case 3:
                feelEdit.requestFocus();
                break;
            case 4:
                otherEdit.requestFocus();
                break;
            case 5:
                mobileEdit.requestFocus();
                break;
            case 6:
                codeEdit.requestFocus();
                break;
        }
    }

    /**
     * Shows the current value at once and schedules the first tick one second later, e.g. "60s"
     * now and "59s" after a second.
     */
    private void startCountdown() {
        codeTv.setClickable(false);
        codeTv.setText(countdown + "s");
        codeTv.setTextColor(getResources().getColor(R.color.color_999999));
        handler.postDelayed(countdownRunnable, 1000);
    }

    private void requestVerifyCode() {
        // Captured before the request because the phone field is overwritten by later clicks;
        // codePhone must name the number the code was actually sent to.
        final String sentPhone = phone;
        new SmsCodeApi(this).sendCode(new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                verifyCode = result;
                codePhone = sentPhone;
                // Results go through handler messages (2 for sent, 3 for an error text) so toasts
                // and the countdown run on the handler's thread.
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onFailed(String errorMessage) {
                Message message = new Message();
                message.obj = errorMessage;
                message.what = 3;
                handler.sendMessage(message);
            }

            @Override
            public void onFailed(String errorMessage, String errorCode) {
                // The two-argument failure does not post to the handler; it is passed to
                // CallbackHelper.
                CallbackHelper.notifyFailed(this, errorMessage, errorCode);
            }
        }, phone);
    }

    {
        // Handler(Callback) binds to the looper of the constructing thread, which for an activity
        // is the main thread.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                switch (msg.what) {
                    case 2:
                        ToastUtil.show(RealNeedsActivity.this, "验证码已发送!");
                        startCountdown();
                        break;
                    case 3:
                        String errorMessage = (String) msg.obj;
                        ToastUtil.show(RealNeedsActivity.this, errorMessage);
                        break;
                }
                // Returning false lets Handler also call its own handleMessage, which does nothing
                // here.
                return false;
            }
        });
        countdownRunnable = new Runnable() {
            @Override
            public void run() {
                // Starting at 60, the button shows 59 down to 0 on successive ticks; the tick
                // after 0 brings the count to -1, restores the label, resets to 60 and re-enables
                // the button, about 61 seconds after startCountdown.
                countdown--;
                if (countdown >= 0) {
                    codeTv.setText(countdown + "s");
                    codeTv.setTextColor(getResources().getColor(R.color.color_999999));
                    handler.postDelayed(this, 1000);
                } else {
                    codeTv.setText("获取验证码");
                    countdown = 60;
                    codeTv.setClickable(true);
                    codeTv.setTextColor(getResources().getColor(R.color.title_txt));
                }
            }
        };
    }
}
