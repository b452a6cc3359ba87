/*
 * Downloads a short video's watermark-free copy from a link the user pastes and opens the
 * export/share dialog on the result. A tap on the play area either re-shares the file already
 * downloaded for the same clipboard link or starts a new run. A new run checks quota and
 * membership, then sends the link to VideoParser. It reads the returned JSON for a video URL,
 * downloads that into the temp directory as outputName + ".mp4", and shares it on the UI thread.
 * lastUrl, clipText and outputName carry state from one tap to the next.
 */
package com.my.peiyin.ui.tools;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.my.peiyin.PermissionChecker;
import com.my.peiyin.MyApplication;
import com.my.peiyin.R;
import com.my.peiyin.account.ClipboardUtils;
import com.my.peiyin.net.request.RemoteConfigManager;
import com.my.peiyin.audio.storage.AppUtils;
import com.my.peiyin.audio.storage.MediaUtils;
import com.my.peiyin.audio.storage.DownloadDirs;
import com.my.peiyin.audio.storage.UserManager;
import com.my.peiyin.base.download.DownloadManager;
import com.my.peiyin.bl.bizinterface.VideoParser;
import com.my.peiyin.bl.bizinterface.model.VideoParseInfo;
import com.my.peiyin.bl.db.TTSData;
import com.my.peiyin.dialog.DialogHelper2;
import com.my.peiyin.dialog.VipDialog;
import com.my.peiyin.network.callback.CallbackHelper;
import com.my.peiyin.network.callback.ResultCallback;
import com.my.peiyin.ui.main.BaseActivity;
import com.my.utils.strings.StringUtil;

import java.io.File;
import java.net.URL;

import app.core.log.Logger;
import app.utils.common.SpCache;
import app.utils.common.IdGenerator;

public class RemoveWatermarkActivity extends BaseActivity {
    private static final String TAG = "RemoveWatermarkActivity";
    /**
     * Read from the preference key "RemoveWatermarkActivity" when the view is set up; the success
     * path writes to a different key, "RemoveWatermark".
     */
    private int watermarkCount = 0;
    private TextView urlView;



    @Override
    protected int setLayout() {
        return R.layout.activity_remove_watermark;
    }

    /**
     * The reuse branch needs three things: the link was copied through onCopyClick, that link was
     * the one last submitted, and the earlier download is still on disk. Otherwise the run starts
     * over.
     */
    private void onPlayClick(View view) {
        // Same clipboard text as the last parsed URL: share the file already downloaded instead of
        // fetching it again.
        // Path must match the name the download writes: tmp dir + outputName + ".mp4".
        if (clipText != null && clipText.equals(lastUrl)
                && !StringUtil.isEmpty(outputName) && MediaUtils.exists(DownloadDirs.getTmpDir() + outputName + ".mp4")) {
            shareMixedVideo();
        } else {
            // The daily SVIP cap is checked only when the remote de-watermark switch is on and the
            // user is SVIP. Other users go straight on to removeWatermark's own quota check.
            if(RemoteConfigManager.getInstance().isDeWatermark() && PermissionChecker.getInstance(this).isSvip()) {
                int limit = RemoteConfigManager.getInstance().getWaterMarkSVip();
                // The test is strictly greater: with a limit of 5, a stored count of 5 still
                // proceeds and only 6 is refused.
                if (UserManager.getInstance().getWaterMarkSVip() > limit) {
                    AppUtils.showConfirmDialog(this, "已达到SVIP每日去水印最大次数!", "取消", "知道了", null);
                    return;
                }
            }
            // Records the submitted link for the next reuse check. Clearing outputName stops a
            // half-finished new run from matching the old file.
            lastUrl = urlView.getText().toString();
            outputName = null;
            removeWatermark();
        }
    }

    /**
     * Copies the clipboard text into both clipText and the link field, so a later tap on play can
     * compare it with lastUrl.
     */
    private void onCopyClick(View view) {
        clipText = ClipboardUtils.getDefaultText();
        String text = clipText;
        urlView.setText(text);
    }

    /**
     * Wraps the downloaded mp4 in a TTSData so the generic export dialog can handle it. The
     * mp3Purchased and isVip flags are set to true for this path.
     */
    private void shareMixedVideo() {
        TTSData ttsData = new TTSData();
        ttsData.mp3Purchased = true;
        ttsData.isVip = true;
        ttsData.rawPcmFileName = "去水印";
        // Full path of the downloaded file, built exactly as the download names it; it is
        // null-based if outputName was cleared.
        ttsData.mixPcmFileName = DownloadDirs.getTmpDir() +  outputName + ".mp4";
        ttsData.title = IdGenerator.generateId();
        ttsData.desc = getString(R.string.app_name) + "-专业配音服务软件";
        ttsData.mp3worksName = outputName + ".mp4";
        ttsData.lrcFileName = "mp4";
        ttsData.text = "去水印";
        DialogHelper2.showExportNoteDialog(this, ttsData,"tools_video");
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    String outputName;
    private void loadWatermarkCount() {
        watermarkCount = (Integer) SpCache.get(this,"RemoveWatermarkActivity", 0);
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.m_title_tv)).setText(R.string.remove_watermark);
        hideStatusBar(findViewById(R.id.m_root_ll), true);
        findViewById(R.id.m_back_iv).setOnClickListener(view -> onBackClick(view));
        urlView =  findViewById(R.id.tv_copy_url);
        findViewById(R.id.play_layout).setOnClickListener(view -> onPlayClick(view));
        urlView.setOnClickListener(view -> onCopyClick(view));
        loadWatermarkCount();
    }

    String lastUrl;
    String clipText;
    public void removeWatermark(){
        // When the quota helper returns true, the run stops before any progress dialog is shown.
        if(AppUtils.checkWatermarkQuota(this,this)){
            return;
        }
        showDialog("解析中...");
        // An empty field or the placeholder hint text both count as no link, so the clipboard is
        // tried once before giving up.
        if (TextUtils.isEmpty(urlView.getText().toString())|| "粘贴复制短视频链接".equals(urlView.getText().toString())) {
            String text = ClipboardUtils.getDefaultText();
            urlView.setText(text);
            if (TextUtils.isEmpty(urlView.getText())) {
                dismissDialog();
                Toast.makeText(this, "请先设置视频地址", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Non-members never reach the parser; they get the VIP dialog after the progress dialog is
        // closed.
        if(PermissionChecker.getInstance(this).isMember()) {
            VideoParser videoParser = new VideoParser(this);
            videoParser.parse(urlView.getText().toString(), new ResultCallback() {
                @Override
                public void onSuccess(String result) {
                    if (TextUtils.isEmpty(result)) {
                        dismissDialog();
                        showToast("去水印失败");
                        return;
                    }

                    // Counts each non-empty parser response, before the JSON is checked, so a
                    // response without a usable URL still adds one. For example, a stored 3
                    // becomes 4.
                    int width = (int) SpCache.get(MyApplication.getInstance(), "RemoveWatermark", 0);
                    SpCache.put(MyApplication.getInstance(), "RemoveWatermark", width + 1);



                    Gson gson = new Gson();
                    try {
                        VideoParseInfo videoParseInfo = gson.fromJson(result, VideoParseInfo.class);
                        if (videoParseInfo == null || videoParseInfo.getData() == null || TextUtils.isEmpty(videoParseInfo.getData().getUrl())) {
                            dismissDialog();
                            showToast("去水印失败");
                        } else {
                            showToast("去水印成功");
                            // Names the file by epoch seconds, e.g. 1700000000123 ms gives
                            // "mark_1700000000". Two runs in the same second therefore share a
                            // name.
                            outputName = "mark_" + System.currentTimeMillis() / 1000;
                            // A malformed URL throws here and falls to the catch below, which
                            // reports failure. The success toast has already been shown before the
                            // download starts.
                            DownloadManager.getInstance().download(new URL(
                                    videoParseInfo.getData().getUrl()), DownloadDirs.getTmpDir(), outputName + ".mp4", new DownloadManager.DownloadCallback() {
                                @Override
                                public void onDownloadSuccess(File file) {
                                    // The download callback may arrive off the UI thread, so
                                    // sharing and closing the dialog are posted back to it.
                                    runOnUiThread(() -> onFileReady(file));
                                }

                                private void onFileReady(File mp3File) {
                                    shareMixedVideo();
                                    dismissDialog();
                                }

                                @Override
                                public void onDownloading(int progress) {
                                }

                                @Override
                                public void onDownloadFailed(Exception e) {
                                    dismissDialog();
                                    showToast("下载失败");
                                    Logger.logError(e.getMessage());
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        dismissDialog();
                        showToast("去水印失败");
                    }
                }

                @Override
                public void onFailed(String failStr) {
                    dismissDialog();
                    Logger.log("解析失败:" + failStr);
                    showToast("解析失败:暂不支持此平台");
                }

                @Override
                public void onFailed(String url, String result) {
                    CallbackHelper.notifyFailed(this, url, result);
                }
            });
        }else{
            dismissDialog();
            VipDialog vipDialog = new VipDialog(this);
            vipDialog.show();
        }

    }
}
