/*
 * Runs a voice-translation screen: two spinners pick a spoken source language and a target
 * language, the record button streams speech to the AsrClient engine, and each successful final
 * result becomes a TranslateInfo appended to an in-memory list shown in a ListView. A single
 * Handler drives both the recording timer, which advances the CircleProgress and stops recognition
 * after about 50 seconds, and list refreshes. The title-bar right button toggles an edit mode in
 * which rows are selected, then copied to the clipboard or deleted. Starting a recording needs the
 * audio permission, membership and a login, and repeated recognition failures rebuild the engine.
 */
package com.my.peiyin.ui.tools;

import android.Manifest;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.Unbinder;

import com.baidu.translate.asr.AsrConfig;
import com.baidu.translate.asr.AsrClient;
import com.baidu.translate.asr.data.Language;
import com.baidu.translate.asr.data.RecognitionResult;
import com.google.gson.Gson;
import com.my.peiyin.R;
import com.my.peiyin.audio.storage.AppUtils;
import com.my.peiyin.network.common.ClipboardHelper;
import com.my.peiyin.audio.storage.MediaUtils;
import com.my.peiyin.audio.storage.DownloadDirs;
import com.my.peiyin.PermissionChecker;
import com.my.peiyin.bl.bizinterface.model.TranslateInfo;
import com.my.peiyin.bl.db.UserProfile;
import com.my.peiyin.dialog.PayVipDialog;
import com.my.peiyin.ui.adapter.LanguageAdapter;
import com.my.peiyin.ui.adapter.TranslateAdapter;
import com.my.peiyin.ui.main.BaseActivity;
import com.my.peiyin.permission.PermissionHelper;
import com.my.widget.circleprogress.CircleProgress;

import java.util.ArrayList;
import java.util.List;

import app.core.log.Logger;
import app.utils.common.SpCache;
import app.utils.common.IdGenerator;
import app.utils.common.ToastUtil;

public class TranslateActivity extends BaseActivity {
    private static final String SECRET_KEY = "YOUR_SECRET_KEY";
    private static final String APP_ID = "YOUR_APP_ID";
    private static final int SDK_VERSION_2014 = 2014;
    private static final int MSG_UPDATE_PROGRESS = 1;
    private static final int MSG_REFRESH_LIST = 2;
    private static final int[] GRADIENT_COLORS = new int[]{0x0, 0x0};
    private Unbinder unbinder = null;
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;//布局的ll

    @BindView(R.id.m_title_tv)
    TextView mTitleTv;//标题的TextView
    @BindView(R.id.m_right_tv)
    TextView mRightTv;//编辑
    @BindView(R.id.m_from_spinner)
    Spinner fromSpinner;
    @BindView(R.id.m_to_spinner)
    Spinner toSpinner;
    @BindView(R.id.m_recognition_ll)
    LinearLayout mRecognitionLl;//progress布局的
    @BindView(R.id.progress)
    CircleProgress circleProgress;
    @BindView(R.id.m_translate_lv)
    ListView mTranslateLv;
    @BindView(R.id.m_record_iv)
    ImageView mRecordIv;
    @BindView(R.id.m_recognition_tv)
    TextView mRecognitionTv;//识别结果
    @BindView(R.id.empty_layout)
    LinearLayout mEmptyLl;//空的视图
    @BindView(R.id.m_record_ll)
    RelativeLayout mRecordLl;//录制的布局
    @BindView(R.id.m_edit_ll)
    LinearLayout mEditLl;//编辑的布局

    @BindView(R.id.m_del_tv)
    TextView mDelTv;//删除

    @BindView(R.id.m_copy_tv)
    TextView mCopyTv;

    LanguageAdapter fromLanguageAdapter;

    LanguageAdapter toLanguageAdapter;
    /**
     * Start-up defaults only; initView overwrites both with the languages at the spinner indexes
     * saved in SpCache.
     */
    private Language fromLanguage = Language.Chinese;
    private Language toLanguage = Language.English;
    /**
     * Timer value fed to the CircleProgress; it goes up 2 per second while recording and is set
     * back to 0 whenever recording ends.
     */
    private int progress = 0;

    /**
     * The list the screen works on: recognition results are appended here and copy, delete and
     * selection read the isSelect flags here; the adapter only sees changes after MSG_REFRESH_LIST
     * calls setItems.
     */
    private List<TranslateInfo> translateInfos = new ArrayList<>();
    private TranslateAdapter translateAdapter;
    /**
     * True between a started and a stopped recognition; the record button uses it to choose
     * between start and stop, and the timeout path clears it.
     */
    private Boolean recording = false;

    private AsrClient speechEngine;
    /**
     * Holds the AsrConfig, not a client; startRecognition changes it and pushes it back to
     * speechEngine through updateConfig.
     */
    private AsrConfig asrClient;

    @Override
    protected int setLayout() {
        return R.layout.activity_translate;
    }

    @Override
    protected void initView() {
        mTitleTv.setText("语音翻译");//标题
        mRightTv.setText("管理");//右边tv
        mRightTv.setTextColor(ContextCompat.getColor(this, R.color.title_txt));//颜色
        hideStatusBar(mRootLl);//沉浸式状态栏

        fromLanguageAdapter = new LanguageAdapter(this);
        fromLanguageAdapter.setLanguages(Language.getAsrAvailableLanguages());//支持的语音
        fromSpinner.setAdapter(fromLanguageAdapter);
        fromSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                fromLanguage = fromLanguageAdapter.getItem(i);
                SpCache.put(TranslateActivity.this, "fromIndex", i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Restores the last chosen source index (default 0); the field is also assigned directly
        // so it is correct before the spinner reports the selection to the listener.
        int index = (int) SpCache.get(TranslateActivity.this, "fromIndex", 0);
        fromSpinner.setSelection(index);
        fromLanguage = fromLanguageAdapter.getItem(index);


        toLanguageAdapter = new LanguageAdapter(this);
        toLanguageAdapter.setLanguages(Language.getTtsAvailableLanguages());
        toSpinner.setAdapter(toLanguageAdapter);
        toSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                toLanguage = toLanguageAdapter.getItem(i);
                SpCache.put(TranslateActivity.this, "toIndex", i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Target defaults to index 1 so that, on first run, it differs from the source at index 0
        // and the same-language check on the record button does not fire.
        index = (int) SpCache.get(TranslateActivity.this, "toIndex", 1);
        Logger.log(index);
        toSpinner.setSelection(index);
        toLanguage = toLanguageAdapter.getItem(index);

        translateAdapter = new TranslateAdapter(this);
        mTranslateLv.setAdapter(translateAdapter);
        mTranslateLv.setEmptyView(mEmptyLl);

        circleProgress.setGradientColors(GRADIENT_COLORS);
        circleProgress.setValue(0);
        // Builds the engine last, after the views its callback writes to are set up.
        initSpeechEngine();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending timer ticks and refreshes so none run against a destroyed screen.
        handler.removeCallbacksAndMessages(null);
        if (speechEngine != null) {
            speechEngine.release();
        }
    }

    @OnClick({R.id.m_back_iv, R.id.m_copy_tv, R.id.m_del_tv, R.id.m_record_iv, R.id.m_right_tv})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                if (speechEngine != null) {
                    speechEngine.release();
                }
                finish();
                break;
            case R.id.m_right_tv:
                // Toggles edit mode; in edit mode the record area is hidden and the edit bar with
                // copy and delete is shown.
                if (translateAdapter.isSelectMode()) {
                    translateAdapter.setSelectMode(false);
                    exitEditMode();//退出编辑模式
                } else {
                    translateAdapter.setSelectMode(true);
                    mRightTv.setText("取消");
                    mRecordLl.setVisibility(View.GONE);
                    mEditLl.setVisibility(View.VISIBLE);
                }
                // Redraws rows so the adapter shows or hides its selection state after the mode
                // change.
                translateAdapter.notifyDataSetChanged();
                break;
            case R.id.m_copy_tv:
                //复制
                String text = "";
                // Only selected records are joined, each ending with a line break.
                for (TranslateInfo info : translateInfos) {
                    if (info.isSelect) {
                        text += info.fromTxt + "\n" + info.toTxt + "\n";
                    }
                }
                // Copies even when nothing is selected, in which case the text is empty.
                ClipboardHelper.getInstance().copyToClipboard(TranslateActivity.this, text);
                exitEditMode();//退出编辑模式
                translateAdapter.notifyDataSetChanged();
                break;
            case R.id.m_del_tv:
                //删除
                for (int i = 0; i < translateInfos.size(); i++) {
                    if (translateInfos.get(i).isSelect) {
                        translateInfos.remove(i);
                        i--;
                    }
                }
                // The refresh is queued and runs after this handler returns, so the adapter
                // redraws after exitEditMode below has already cleared select mode and flags.
                handler.sendEmptyMessage(MSG_REFRESH_LIST);//刷新完界面还要退出编辑模式
                exitEditMode();//退出编辑模式
                break;
            case R.id.m_record_iv:
                if (fromLanguage.equals(toLanguage)) {
                    String message = "翻译语种选择异常!请重新选择";//源语言和目的地语言相同
                    ToastUtil.show(this, message);
                    return;
                }
                // Without the microphone permission, the permission screen is opened and nothing
                // is recorded.
                if (!PermissionHelper.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    ArrayList<String> messages = new ArrayList<>();
                    ArrayList<String> permissions = new ArrayList<>();
                    if (!PermissionHelper.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                        messages.add("录音权限用于麦克风记录声音，请同意授予权限!");
                        permissions.add(Manifest.permission.RECORD_AUDIO);
                    }
                    AppUtils.startPermissionActivity(this, messages, permissions);
                    return;
                }
                // Stop path: ends recognition, hides the progress views, cancels pending timer
                // ticks and re-enables the right button.
                if (this.recording) {
                    //停止录制
                    stopRecognition();
                    circleProgress.setVisibility(View.GONE);
                    mRecognitionLl.setVisibility(View.GONE);
                    handler.removeMessages(MSG_UPDATE_PROGRESS);
                    circleProgress.reset();
                    mRightTv.setClickable(true);
                    progress = 0;//上方滚动条进度
                } else {
                    //开始录制
                    if (PermissionChecker.getInstance(this).isMember()) {
                        if (!UserProfile.getInstance().isLoggedIn()) {
                            AppUtils.goLogin(this);
                            return;
                        }
                        startRecognition();
                        // The right button is disabled while recording so edit mode cannot be
                        // entered mid-recognition.
                        mRightTv.setClickable(false);
                        circleProgress.reset();
                        mRecognitionTv.setText("");//录制语言识别时的原文
                        progress = 0;//上方滚动条进度
                        circleProgress.setVisibility(View.VISIBLE);
                        // First tick is immediate, so progress shows 2 right away and each later
                        // tick follows one second after the previous.
                        handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
                        mRecognitionLl.setVisibility(View.VISIBLE);
                    } else {
                        // The dialog opens only when isRapidRepeat(500) reports false, so quick
                        // repeated taps do not stack dialogs.
                        if (!AppUtils.isRapidRepeat(500)) {
                            new PayVipDialog(this).show();
                        }
                        // Nothing started, so the next tap must start rather than stop.
                        return;
                    }
                }
                // Reached only after a real start or stop, flipping the state the next tap reads.
                this.recording = !this.recording;
                break;
            default:
                break;
        }
    }

    @OnItemClick(R.id.m_translate_lv)
    public void OnItemClick(int position) {
        // Selection flips only in select mode, but the delete label count is recomputed on every
        // click.
        if (translateAdapter.isSelectMode()) {
            translateInfos.get(position).isSelect = !translateInfos.get(position).isSelect;
            translateAdapter.notifyDataSetChanged();
        }
        int count = 0;
        for (TranslateInfo info : translateInfos) {
            if (info.isSelect) {
                count++;
            }
        }
        mDelTv.setText("删除（" + count + "）");//更改删除的标题
    }

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case MSG_UPDATE_PROGRESS:
                    // Ticks 1 to 50 reach progress 100 and still reschedule; tick 51, about 50
                    // seconds after start, makes it 102 and takes the timeout branch.
                    progress += 2;
                    circleProgress.setValue(progress);
                    if (progress <= 100) {
                        handler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 1000);
                    } else {
                        //录制超时,停止识别
                        stopRecognition();
                        handler.removeMessages(MSG_UPDATE_PROGRESS);
                        // Clears the flag here because the timeout bypasses the record button
                        // handler that normally toggles it.
                        recording = false;
                        circleProgress.setVisibility(View.GONE);
                        mRecognitionLl.setVisibility(View.GONE);
                        circleProgress.reset();
                        mRightTv.setClickable(true);
                        progress = 0;
                    }
                    break;
                case MSG_REFRESH_LIST:
                    // Hands the adapter the current list before redrawing, so additions and
                    // deletions made on translateInfos become visible.
                    translateAdapter.setItems(translateInfos);
                    translateAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    private void initSpeechEngine() {
        // Releases any previous engine before replacing it, so a rebuild after errors does not
        // leave the old one running.
        if (speechEngine != null) {
            speechEngine.release();
        }
        asrClient = new AsrConfig(APP_ID, SECRET_KEY);
        speechEngine = new AsrClient(this, asrClient);
        // Every interim and final result goes to handleRecognitionResult.
        speechEngine.setCallback((type, result) -> handleRecognitionResult(type, result));
    }

    private void handleRecognitionResult(int type,
                                         RecognitionResult result) {
        // Type 1 only updates the live source text; type 0 is a final result and is either stored
        // or counted as a failure.
        if (type == 1) {
            // 识别中间结果
            mRecognitionTv.setText(result.getAsrResult());
        } else if (type == 0) {
            // 识别最终结果
            if (result.getErrorCode() == 0) {//成功
                // A success clears the failure streak, so the next failure again shows a toast.
                recognitionErrorCount = 0;
                TranslateInfo translateInfo = new TranslateInfo();
                // Stores the languages selected now; changing a spinner later does not alter
                // records already added.
                translateInfo.fromLgAbbr = fromLanguage.getAbbreviation();
                translateInfo.fromLgName = fromLanguage.getLanguage();
                translateInfo.toLgAbbr = toLanguage.getAbbreviation();
                translateInfo.toLgName = toLanguage.getLanguage();
                translateInfo.creatTime = IdGenerator.getTime();
                translateInfo.fromTxt = result.getAsrResult();
                translateInfo.toTxt = result.getTransResult();
                translateInfos.add(translateInfo);
                handler.sendEmptyMessage(MSG_REFRESH_LIST);
            } else {
                // Each failed final result is appended as JSON to log.txt in the log directory
                // before the streak is counted.
                MediaUtils.writeFile(DownloadDirs.getLogDir() + "log.txt", "result == " + new Gson().toJson(result) + "\n", true);
                //报错
                recognitionErrorCount++;
                Logger.log(result.getErrorMsg());
                Logger.log("result.getError() = " + result.getErrorCode());
                // Only the first failure in a streak shows a toast: code 602100 gets the network
                // message, any other code the no-speech message.
                if (recognitionErrorCount == 1) {
                    //第一次,报错弹出里面的信息
                    if (result.getErrorCode() == 602100) {//网络异常
                        String message = "网络异常，请重启网络后重试！";
                        ToastUtil.show(this, message);
                    } else {
                        String message = "未检测到语音！";
                        ToastUtil.show(this, message);
                    }
                } else if (recognitionErrorCount < 3) {
                    // Reached on the second failure in a row, which rebuilds the engine. From the
                    // third failure on, results are only logged until a success resets the count.
                    initSpeechEngine();
                }
            }
        }
    }

    /**
     * Consecutive failed final results; reset to 0 on success and read only by
     * handleRecognitionResult.
     */
    private int recognitionErrorCount = 0;

    private void stopRecognition() {
        speechEngine.stop();
    }

    /**
     * 退出编辑模式
     */
    private void exitEditMode() {
        // Resets the header and the delete count; the caller must redraw the list, since the
        // isSelect flags change without a notify here.
        mRightTv.setText("编辑");
        mDelTv.setText("删除（0）");
        translateAdapter.setSelectMode(false);
        // Clears every selection so rows picked before leaving edit mode are not still selected on
        // the next entry.
        for (TranslateInfo info : translateInfos) {
            info.isSelect = false;
        }
        mRecordLl.setVisibility(View.VISIBLE);
        mEditLl.setVisibility(View.GONE);
    }

    /**
     * Config must be updated before starting, and the start uses whichever languages the spinners
     * hold at this moment.
     */
    private void startRecognition() {
        asrClient.setVerbose(true);
        asrClient.setCacheEnabled(true);
        asrClient.setMode(0);
        // 识别开始的提示音
        asrClient.setPriority(R.raw.bdspeech_recognition_start);
        // Pushes the changed config into the engine; without it the settings above would not reach
        // the running engine.
        speechEngine.updateConfig(asrClient);

        // 按所选语言开始识别
        speechEngine.startWithLanguages(fromLanguage, toLanguage);
    }

    /**
     * 检查存储和录音权限，缺少时跳转申请
     */
    private void requestMissingPermissions() {
        // Returns early when both storage and audio permissions are held; otherwise collects one
        // message per missing permission, in matching order, and opens the permission screen with
        // both lists.
        if (PermissionHelper.hasPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                && PermissionHelper.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
            return;
        }
        ArrayList<String> messages = new ArrayList<>();
        ArrayList<String> permissions = new ArrayList<>();
        if (!PermissionHelper.hasPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            messages.add("存储权限用于保存录音数据，请同意授予权限!");
            permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        }
        if (!PermissionHelper.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
            messages.add("录音权限用于麦克风记录声音，请同意授予权限!");
            permissions.add(Manifest.permission.RECORD_AUDIO);
        }
        AppUtils.startPermissionActivity(this, messages, permissions);
    }
}
