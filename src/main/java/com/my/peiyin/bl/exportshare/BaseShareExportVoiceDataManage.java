/*
 * Prepares and moves the audio of a voice work for export and sharing. It builds a temporary mp3
 * from local, converted or downloaded audio, downloads finished works and plain files, and uploads
 * mp3, lrc and other files through AliyunUploader. Each step hands off to DownloadManager,
 * AliyunUploader or FfmpgeCMD and reports later through ExportCallback, SuccessCallback,
 * ResultCallback or StateListener, often with a dialog that shows progress. The context field is
 * used for string resources and is cast to Activity in callbacks. The ttsData field is read by
 * exportAudio and rewritten by downloadShareAudio. progressDialog is created by exportAudio before
 * downloadShareAudio's callbacks dismiss it, so that order is required. Temporary outputs use
 * fixed names in DownloadDirs.getTmpDir(), so each new export overwrites the last tmp.mp3.
 */
package com.my.peiyin.bl.exportshare;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.my.peiyin.ActivityStack;
import com.my.peiyin.R;
import com.my.peiyin.network.callback.CallbackUtils;
import com.my.peiyin.network.callback.ResultCallback;
import com.my.peiyin.network.callback.StateListener;
import com.my.peiyin.PermissionChecker;
import com.my.peiyin.audio.storage.AppUtils;
import com.my.peiyin.AudioFileTools;
import com.my.peiyin.audio.storage.DownloadDirs;
import com.my.peiyin.audio.storage.MediaUtils;
import com.my.peiyin.audio.storage.UserManager;
import com.my.peiyin.base.download.DownloadManager;
import com.my.peiyin.bl.bizinterface.model.RealInfo;
import com.my.peiyin.bl.db.RealInfoDao;
import com.my.peiyin.bl.db.TTSData;
import com.my.peiyin.bl.db.TtsDataManager;
import com.my.peiyin.audio.ffmpeg.FfmpgeCMD;
import com.my.peiyin.dialog.ClearCacheDialog;
import com.my.peiyin.base.BaseView;
import com.my.peiyin.base.BaseViewUtil;
import com.my.utils.strings.StringUtil;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.UUID;

/**
 * Implements BaseView by forwarding toast, loading, delayed data and state to BaseViewUtil,
 * passing itself as the view.
 */
public class BaseShareExportVoiceDataManage implements BaseView {

    /**
     * The work being exported. exportAudio picks its download and format branches from this field
     * rather than from its data argument, and downloadShareAudio writes new file paths into it and
     * saves it.
     */
    protected TTSData ttsData;
    /**
     * Replaced on each exportAudio call; download callbacks dismiss whichever dialog is current
     * when they fire.
     */
    AlertDialog progressDialog;

    /**
     * Must hold an Activity, because several callbacks cast it to Activity to check isDestroyed or
     * isFinishing and to call runOnUiThread.
     */
    Context context;

    /**
     * Asynchronous result of an export, download or upload; onError may carry an empty message
     * when no detail is available.
     */
    public interface ExportCallback {
        void onSuccess();

        void onError(String msg);
    }

    public interface SuccessCallback {
        void onSuccess();
    }

    /**
     * Consecutive state codes derived from STATE_IDLE: idle 0, busy 1, done 2.
     */
    static final int STATE_IDLE = 0;
    static final int STATE_BUSY = STATE_IDLE + 1;
    static final int STATE_DONE = STATE_IDLE + 2;
    SuccessCallback callback ;

    /**
     * Downloads url to tmp.mp3 in the tmp dir and then stores it as the work's voice file, named
     * from the current time in seconds. For t seconds, vip or svip users get a plain copy at
     * voiceDir + "." + t + "mix.mp3"; other users get voiceDir + t + "mix.mykj" through
     * copyToMykj. Success is reported by listener.onReset and failure by onStateChanged(false). A
     * malformed URL is only printed: the listener is not called and the dialog stays open.
     */
    private void downloadShareAudio(String url, StateListener listener) {
        try {
            DownloadManager.getInstance().download(new URL(url), DownloadDirs.getTmpDir(), "tmp.mp3", new DownloadManager.DownloadCallback() {
                @Override
                public void onDownloadSuccess(File file) {
                    String target = "";
                    if (PermissionChecker.getInstance(context).isVip() || PermissionChecker.getInstance(context).isSvip()) {
                        target = DownloadDirs.getVoiceDataDir() + "." + System.currentTimeMillis() / 1000 + "mix.mp3";
                        MediaUtils.copyFile(DownloadDirs.getTmpDir() + "tmp.mp3", target);
                    } else {
                        long time = System.currentTimeMillis() / 1000;
                        target = DownloadDirs.getVoiceDataDir() + time + "mix.mykj";
                        AudioFileTools.copyToMykj(DownloadDirs.getTmpDir() + "tmp.mp3",target);
                    }
                    // Both names point at the new file, so later exports treat it as both the raw
                    // and the mixed source.
                    ttsData.rawPcmFileName=target;
                    ttsData.mixPcmFileName=target;
                    TtsDataManager.getInstance(context).saveTtsData(ttsData);
                    // Dismisses only while the dialog is showing and the activity is alive, so the
                    // window is never touched after the activity is destroyed.
                    if (progressDialog.isShowing()&&!((Activity) context).isDestroyed()) {
                        progressDialog.dismiss();
                    }
                    listener.onReset();
                }

                @Override
                public void onDownloading(int progress) {

                }

                @Override
                public void onDownloadFailed(Exception e) {
                    if (progressDialog.isShowing()&&!((Activity) context).isDestroyed()) {
                        progressDialog.dismiss();
                    }
                    listener.onStateChanged(false);
                }
            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Produces getTmpMp3Path() from the work's audio and reports through callback. Each path
     * dismisses the progress dialog before reporting. Order: an existing mp3 mix file is copied
     * directly; with no raw file, shareUrl and then ossMp3Url are downloaded; a .mykj raw file is
     * decoded; an mp3 raw file is copied; anything else goes through FfmpgeCMD asynchronously.
     */
    private void exportAudio(Activity ctx, TTSData data, final ExportCallback callback) {
        // A null activity falls back to the top of ActivityStack. If that is also null, a toast is
        // shown and no callback fires.
        if (ctx==null)
            ctx = ActivityStack.getInstance().getTopActivity();
        if (ctx==null){
            toast("资源已回收,请重启app,从作品页面导出");
            return;
        }
        // Effectively-final copy so the anonymous listeners below can use the chosen activity.
        Activity finalCtx= ctx;

        // Shows an empty holo dialog, stretches it to full screen and swaps in the custom progress
        // layout after show(). The views below are looked up in that layout.
        progressDialog = new AlertDialog.Builder(ctx,AlertDialog.THEME_HOLO_LIGHT).setTitle("").setMessage("").show();
        progressDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        progressDialog.getWindow().setContentView(R.layout.dialog_progress_view);
        LinearLayout cancelBtn = (LinearLayout) progressDialog.getWindow().findViewById(R.id.cancelBtn);
        TextView infoTipTextView = (TextView) progressDialog.getWindow().findViewById(R.id.infoTipTextView);
        TextView btnText = progressDialog.getWindow().findViewById(R.id.btnText);
        btnText.setText("取消");
        ProgressBar progressBar = (ProgressBar) progressDialog.getWindow().findViewById(R.id.checkProgressBar);
        // Message combines the encoding title resource with the work's estimated encode duration.
        infoTipTextView.setText(String.format("%s，预计耗时%s", context.getString(R.string.AudioEncoding_title), data.getEncodeDuration()));
        // 设置按键监听器
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            // Returning true consumes the first Back press, so the dialog's own cancel handling
            // never runs. Back only dismisses the dialog and does not set cancelled, so work
            // already started still reports its result.
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // 屏蔽返回按键
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    // 处理返回按键事件
                    if (!finalCtx.isFinishing()&&!finalCtx.isDestroyed())
                        progressDialog.dismiss();
                    return true;
                }
                return false;
            }
        });

        // Single-element array, so the anonymous listeners can flip the flag that download and
        // ffmpeg callbacks check before reporting.
        final boolean[] cancelled = {false};
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel reports onError at once. The asynchronous paths that check the flag then
                // stay silent, so the callback gets one cancel result, not a second success or
                // error.
                cancelled[0] = true;
                callback.onError("已经取消！");
                if (!finalCtx.isFinishing()&&!finalCtx.isDestroyed())
                    progressDialog.dismiss();
            }
        });
        // The default source is the raw file. The mix file replaces it only when its name is
        // non-empty and MediaUtils reports that it exists.
        String srcFileName = data.rawPcmFileName;
        if (data.mixPcmFileName != null && data.mixPcmFileName.length() > 0 && MediaUtils.exists(data.mixPcmFileName)) {
            srcFileName = data.mixPcmFileName;
        }

        // Creates the tmp dir before any branch writes tmp.mp3 into it.
        File file = new File(DownloadDirs.getTmpDir());
        if (!file.exists()) {
            file.mkdirs();
        }

        // Repeats the mix check so that an existing mp3 mix, such as the one a vip download saves,
        // is copied and returns before any raw-file check.
        String srcFileName2 = data.mixPcmFileName;

        if (srcFileName2 != null && srcFileName2.length() > 0 && MediaUtils.exists(data.mixPcmFileName)) {
            srcFileName = data.mixPcmFileName;
            if (srcFileName.endsWith("mp3")){

                MediaUtils.copyFile(data.mixPcmFileName, getTmpMp3Path());
                if (progressDialog.isShowing()&&!ctx.isDestroyed())
                    progressDialog.dismiss();
                callback.onSuccess();
                return;
            }
        }
        // An empty raw name means no local audio, so the remote copies are tried: shareUrl first,
        // then ossMp3Url. When both are empty, onError("") is called at once.
        if (StringUtil.isEmpty(ttsData.rawPcmFileName)) {
            if (!StringUtil.isEmpty(ttsData.shareUrl)) {
                downloadShareAudio(ttsData.shareUrl, new StateListener() {
                    @Override
                    public void onStateChanged(boolean state) {
                        // Passes the state on through CallbackUtils as well. false means the
                        // download failed, and onError is then called unless the user cancelled.
                        CallbackUtils.notifyStateChanged(this, state);
                        if (!state && !cancelled[0])
                            callback.onError("");
                    }

                    @Override
                    public void onReset() {
                        // onReset is downloadShareAudio's success signal, so it maps to onSuccess
                        // unless the user cancelled.
                        if (!cancelled[0])
                            callback.onSuccess();
                    }
                });
            } else if (!StringUtil.isEmpty(ttsData.ossMp3Url)) {
                downloadShareAudio(ttsData.ossMp3Url, new StateListener() {
                    @Override
                    public void onStateChanged(boolean state) {
                        CallbackUtils.notifyStateChanged(this, state);
                        if (!state && !cancelled[0])
                            callback.onError("");
                    }

                    @Override
                    public void onReset() {
                        if (!cancelled[0])
                            callback.onSuccess();
                    }
                });
            } else {
                if (progressDialog.isShowing()&&!ctx.isDestroyed())
                    progressDialog.dismiss();
                callback.onError("");
            }
        } else {
            // A raw name ending in mykj is decoded with copyFromMykj. The input is srcFileName,
            // which is the mix file when that exists; for a non-vip download both names point at
            // the same .mykj file.
            if (!TextUtils.isEmpty(data.rawPcmFileName)&&data.rawPcmFileName.endsWith("mykj")){
                AudioFileTools.copyFromMykj(srcFileName,getTmpMp3Path());
                if (progressDialog.isShowing()&&!ctx.isDestroyed())
                    progressDialog.dismiss();
                callback.onSuccess();
            }else {
                // An mp3 raw file needs no conversion, so srcFileName is copied as is and success
                // is reported straight away.
                if (ttsData.rawPcmFileName.endsWith("mp3")){
                    MediaUtils.copyFile(srcFileName, getTmpMp3Path());
                    if (progressDialog.isShowing()&&!((Activity) context).isDestroyed())
                        progressDialog.dismiss();
                    callback.onSuccess();
                }else {
                    // Any other raw format is run through FfmpgeCMD.copyStream into the tmp mp3;
                    // a 格式转化 work's file is encoded, so fadeAudio reads its own format instead.
                    // Only ret 0 counts as success. On any other ret an error dialog is shown and
                    // the callback is not called.
                    FfmpgeCMD.ProgressCallback mp3Callback = new FfmpgeCMD.ProgressCallback() {
                        @Override
                        public void onProgress(int position) {
                        }

                        @Override
                        public void onOutput(int ret, String info) {
                            // Output that arrives after the user cancelled is dropped, because
                            // cancel has already reported onError.
                            if (cancelled[0])
                                return;
                            if (ret == 0) {
                                if (progressDialog.isShowing()&&!finalCtx.isDestroyed())
                                    progressDialog.dismiss();
                                callback.onSuccess();
                            } else {
                                if (progressDialog.isShowing()&&!finalCtx.isDestroyed())
                                    progressDialog.dismiss();
                                // Built on finalCtx because the activity named by the field may
                                // not be the one showing the export.
                                new AlertDialog.Builder(finalCtx).setTitle(null)
                                        .setMessage(context.getString(R.string.Mp3EncodeError))
                                        .setPositiveButton(context.getString(R.string.OK), null).show();
                            }
                        }
                    };
                    if ("格式转化".equals(ttsData.rawPcmFileName))
                        FfmpgeCMD.fadeAudio(srcFileName, getTmpMp3Path(), mp3Callback);
                    else
                        FfmpgeCMD.copyStream(srcFileName, getTmpMp3Path(), mp3Callback);
                }
            }
        }
    }

    /**
     * Tmp dir string with tmp.mp4 appended directly; no separator is inserted.
     */
    public String getTmp4Path() {
        return String.format("%stmp.mp4", DownloadDirs.getTmpDir());
    }

    /**
     * Downloads data.ossMp3Url into the works dir as title + ".mp3". On success the name is stored
     * on the ttsData field (not on data) and callback.onSuccess is called. A failed download or
     * malformed URL produces no callback. The dialog is built with the constructor without an
     * activity, and this method only sets its message and progress.
     */
    void downloadOssMp3(TTSData data, BaseShareExportVoiceDataManage.SuccessCallback callback, Context ctx) {

        ClearCacheDialog dialog = new ClearCacheDialog(new ClearCacheDialog.DialogCallback() {
            @Override
            public void onConfirm() {
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.setMessage(context.getString(R.string.downloadMp3));
        dialog.setProgress(0);

        try {
            // The file name comes straight from data.title, so two works with the same title share
            // one file in the works dir.
            DownloadManager.getInstance().download(new URL(data.ossMp3Url), DownloadDirs.getWorksDir(), data.title + ".mp3", new DownloadManager.DownloadCallback() {
                @Override
                public void onDownloadSuccess(File file) {
                    if (!((Activity) context).isFinishing()&&!((Activity) context).isDestroyed())
                        dialog.dismiss();
                    // Sets the field, not the data argument, and nothing is saved here.
                    ttsData.mp3worksName = data.title + ".mp3";
                    callback.onSuccess();
                }

                @Override
                public void onDownloading(int progress) {
                    ((Activity) ctx).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Progress is passed through as a percentage against a maximum of 100,
                            // posted to the UI thread of ctx.
                            dialog.updateProgress(100, progress);
                        }
                    });
                }

                @Override
                public void onDownloadFailed(Exception e) {

                }
            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads pathString to bucket under a random UUID key with the given type. The dialog's
     * confirm button cancels the upload. On success the returned URL is stored in UserManager by
     * type: "mp3" as the background music URL, "png" as the image path, anything else as the other
     * path. type must be non-null because it is compared with equals.
     */
    void uploadFile(String bucket, String pathString, String type, final ExportCallback callback, Activity ctx){
        // Stored in the shared uploadDialog field, so a second upload replaces the first dialog
        // reference before the first upload finishes.
        uploadDialog=new ClearCacheDialog(ctx, new ClearCacheDialog.DialogCallback() {
            @Override
            public void onConfirm() {
                AliyunUploader.getInstance(ctx).cancel();
            }
            @Override
            public void onCancel() {
            }
        });
        uploadDialog.show(ctx.getString(R.string.UploadFileToCloud), "取消");
        uploadDialog.setProgress(0);
        // A fresh UUID per call gives each upload its own key in the bucket.
        UUID uuid=UUID.randomUUID();
        AliyunUploader.getInstance(ctx).upload(pathString,bucket,uuid.toString(),type,null, new UploadCallback() {
            @Override
            public void onUploadFinish(boolean success, String message, String url) {
                // The dialog is dismissed whether or not the upload succeeded, as long as the
                // activity is still alive.
                if (!ctx.isFinishing()&&!ctx.isDestroyed())
                    uploadDialog.dismiss();
                if (success) {
                    if(type.equals("mp3")) {
                        UserManager.getInstance().setBackgroundMusicUrl(url);
                    }else if(type.equals("png")) {
                        UserManager.getInstance().setImagePath(url);
                    } else{
                        UserManager.getInstance().setOtherPath(url);
                    }
                    callback.onSuccess();
                } else {
                    // The error dialog needs a live activity. onError is called either way, with
                    // the uploader's message.
                    if (!ctx.isFinishing()) {
                        new AlertDialog.Builder(ctx).setTitle(null)
                                .setMessage(message).setPositiveButton(context.getString(R.string.OK), null).show();
                    }
                    callback.onError(message);
                }
            }

            @Override
            public void onProgress(float progress) {
                ctx.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Uploader progress is a fraction scaled to a percentage and cut off by
                        // the int cast, so 0.426 shows as 42.
                        uploadDialog.updateProgress(100, (int)(progress*100));
                    }
                });
            }
        });
    }

    /**
     * Holds only the dialog of the most recent uploadFile call.
     */
    ClearCacheDialog uploadDialog;
    /**
     * Uploads data.lrcFileName to the "sharenew" bucket as "lrc" under a random UUID, then stores
     * the returned URL in data.ossLrcUrl and saves the data through TtsDataManager.
     * SuccessCallback has no error method, so a failure only shows the message dialog.
     */
    void uploadLrc(final TTSData data,
                    final SuccessCallback callback) {
        ClearCacheDialog dialog = new ClearCacheDialog(new ClearCacheDialog.DialogCallback() {
            @Override
            public void onConfirm() {
                AliyunUploader.getInstance(context).cancel();
            }
            @Override
            public void onCancel() {
            }
        });
        dialog.show(context.getString(R.string.UploadLrcToCloud), "取消");
        dialog.setProgress(0);
        UUID uuid = UUID.randomUUID();
        String fileName = data.lrcFileName;
        AliyunUploader.getInstance(context).upload(fileName, "sharenew", uuid.toString(), "lrc", null, new UploadCallback() {
            @Override
            public void onUploadFinish(boolean success, String message,
                                       String url) {
                if (!((Activity)context).isFinishing()&&!((Activity)context).isDestroyed())
                    dialog.dismiss();
                if (success) {
                    data.ossLrcUrl = url;
                    TtsDataManager.getInstance(context).saveTtsData(data);
                    callback.onSuccess();
                } else {
                    new AlertDialog.Builder(context,R.style.DialogStyle).setTitle(null)
                            .setMessage(message).setPositiveButton(context.getString(R.string.OK), null).show();
                }
            }

            @Override
            public void onProgress(float progress) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.updateProgress(100, (int)(progress*100));
                    }
                });
            }
        });
    }

    /**
     * The file exportAudio writes and that later export steps read; fixed name in the tmp dir.
     */
    public String getTmpMp3Path() {
        return String.format("%stmp.mp3", DownloadDirs.getTmpDir());
    }

    /**
     * Uploads without a dialog or progress. suffix goes where the other uploads pass the UUID key,
     * with an empty type and an empty last argument. Success passes the URL to callback.onSuccess.
     * Failure shows the message while the activity is not finishing and always calls onFailed.
     */
    void uploadLink(String bucket,String fileName,String suffix,
                     final ResultCallback callback, Context ctx) {
        AliyunUploader.getInstance(ctx).upload(fileName,bucket,suffix, "","", new UploadCallback() {
            @Override
            public void onUploadFinish(boolean success, String message,
                                       String url) {
                if (success) {
                    callback.onSuccess(url);
                } else {
                    if (!((Activity) ctx).isFinishing()) {
                        new AlertDialog.Builder(ctx).setTitle(null)
                                .setMessage(message).setPositiveButton(context.getString(R.string.OK), null).show();
                    }
                    callback.onFailed(message);
                }
            }
            @Override
            public void onProgress(float progress) {
            }
        });
    }

    /**
     * Entry point for callers; it only delegates to exportAudio with the same arguments.
     */
    void export(Activity activity, TTSData data,  BaseShareExportVoiceDataManage.ExportCallback exportCallback) {
        exportAudio(activity, data, exportCallback);
    }

    /**
     * Downloads fData.resulturl into the works dir and records the work. An empty title is first
     * replaced by AppUtils.truncateTo15 of the text, and the file name comes from
     * AppUtils.generateWorkName. The dialog is only given a message and progress here. A malformed
     * URL is printed and no callback fires.
     */
    void downloadWork(Context ctx, RealInfo fData, ExportCallback exportCallback) {

        ClearCacheDialog dialog = new ClearCacheDialog(new ClearCacheDialog.DialogCallback() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {

            }
        });
        dialog.setMessage(context.getString(R.string.downloadMp3));
        dialog.setProgress(0);
        try {
            if (StringUtil.isEmpty(fData.title)) {
                fData.title = AppUtils.truncateTo15(fData.text);
            }

            fData.mp3worksName = AppUtils.generateWorkName(ctx, fData.title);

            DownloadManager.getInstance().download(new URL(fData.resulturl), DownloadDirs.getWorksDir(),
                    fData.mp3worksName, new DownloadManager.DownloadCallback() {
                        @Override
                        public void onDownloadSuccess(File file) {
                            // Dismissal needs the activity named by the field to be alive, while
                            // progress updates use ctx.
                            if (!((Activity) context).isFinishing()&&!((Activity) context).isDestroyed())
                                dialog.dismiss();

                            String targetFileName = DownloadDirs.getWorksDir() + fData.mp3worksName;
                            String sourceFileName = DownloadDirs.getExternalPeiyinDir() + fData.mp3worksName;
                            try {
                                // Called with the works-dir file first and the external peiyin-dir
                                // file second. An IOException is only printed, so the record is
                                // still written and success is reported.
                                MediaUtils.copyFile(new File(targetFileName), new File(sourceFileName));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // An ID of 0 inserts a new RealInfo that copies title, mp3worksName,
                            // shareUrl and id. Any other ID updates fData in place.
                            if (fData.ID==0) {
                                RealInfo realInfo = new RealInfo();
                                realInfo.title = fData.title;
                                realInfo.mp3worksName = fData.mp3worksName;
                                realInfo.shareUrl = fData.shareUrl;
                                realInfo.id = fData.id;
                                RealInfoDao.getInstance(ctx).insert(realInfo);
                            } else {
                                RealInfoDao.getInstance(ctx).update(fData);
                            }
                            exportCallback.onSuccess();
                        }

                        @Override
                        public void onDownloading(int progress) {
                            ((Activity) ctx).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.updateProgress(100, progress);
                                }
                            });
                        }

                        @Override
                        public void onDownloadFailed(Exception e) {
                            // A failed download gives onError with an empty message; the dialog is
                            // left as it is.
                            exportCallback.onError("");
                        }
                    });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads a file for sharing under the caller's uuid, with no dialog or progress. The share
     * URL goes to onSuccess; failure shows the message when possible and calls onFailed.
     */
    void uploadShareUrl(Context ctx, String fileName, String uuid, final ResultCallback callback) {
        AliyunUploader.getInstance(ctx).uploadShare(fileName, uuid,"", new UploadCallback() {
            @Override
            public void onUploadFinish(boolean success, String message, String url) {
                if (success) {
                    callback.onSuccess(url);
                } else {
                    if (!((Activity) ctx).isFinishing()) {
                        new AlertDialog.Builder(ctx).setTitle(null)
                                .setMessage(message).setPositiveButton(context.getString(R.string.OK), null).show();
                    }
                    callback.onFailed(message);
                }
            }

            @Override
            public void onProgress(float progress) {

            }
        });
    }

    /**
     * Second fixed tmp mp3 path, in the same directory as tmp.mp3.
     */
    public String getTmp2Mp3Path() {
        return String.format("%stmp2.mp3", DownloadDirs.getTmpDir());
    }

    /**
     * Uploads fileName to the "sharenew" bucket as "mp3" under a random UUID. On success it stores
     * the URL in data.ossMp3Url, saves the data and calls onSuccess. On failure, both the message
     * dialog and onError happen only while ctx is not finishing.
     */
    void uploadMp3(TTSData data, String fileName, final BaseShareExportVoiceDataManage.ExportCallback callback, Context ctx) {
        ClearCacheDialog dialog = new ClearCacheDialog(new ClearCacheDialog.DialogCallback() {
            @Override
            public void onConfirm() {
                // Confirm is the dialog's "取消" button, so it cancels the upload in progress.
                AliyunUploader.getInstance(ctx).cancel();
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show(context.getString(R.string.UploadMp3ToCloud), "取消");
        dialog.setProgress(0);
        UUID uuid = UUID.randomUUID();
        AliyunUploader.getInstance(ctx).upload(fileName, "sharenew", uuid.toString(), "mp3", null, new UploadCallback() {
            @Override
            public void onUploadFinish(boolean success, String message, String url) {// 在成功时取到返回的分享地址
                if (!((Activity) context).isFinishing()&&!((Activity) context).isDestroyed())
                    dialog.dismiss();
                if (success) {
                    data.ossMp3Url = url;
                    TtsDataManager.getInstance(ctx).saveTtsData(data);
                    callback.onSuccess();
                } else {
                    if (!((Activity) ctx).isFinishing()) {
                        new AlertDialog.Builder(ctx, R.style.DialogStyle).setTitle(null)
                                .setMessage(message).setPositiveButton(context.getString(R.string.OK), null).show();
                        callback.onError(message);
                    }
                }
            }

            @Override
            public void onProgress(float progress) {
                ((Activity) ctx).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Same fraction-to-percentage scaling as the other uploads, with the int
                        // cast dropping the fraction.
                        dialog.updateProgress(100, (int)(progress*100));
                    }
                });
            }
        });
    }

    /**
     * Third fixed tmp mp3 path, in the same directory as tmp.mp3.
     */
    public String getTmp3Mp3Path() {
        return String.format("%stmp3.mp3", DownloadDirs.getTmpDir());
    }

    /**
     * fileName is passed as the target directory and title as the file name, matching the (url,
     * dir, name) order used by the other downloads. No dialog or progress. Success and failure map
     * directly to the callback, and a malformed URL is only printed.
     */
    void downloadFile(String url, String fileName, String title, final ExportCallback exportCallback) {
        try {
            DownloadManager.getInstance().download(new URL(url),
                    fileName, title, new DownloadManager.DownloadCallback() {
                        @Override
                        public void onDownloadSuccess(File file) {
                            exportCallback.onSuccess();
                        }

                        @Override
                        public void onDownloading(int progress) {

                        }

                        @Override
                        public void onDownloadFailed(Exception e) {
                            exportCallback.onError("");
                        }
                    });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void toast(CharSequence msg) {
        // Delegates to BaseViewUtil with this object as the view.
        BaseViewUtil.showToast(this, msg);
    }

    @Override
    public void showLoading(Object msg) {
        // Hands the message to BaseViewUtil.showData unchanged.
        BaseViewUtil.showData(this, msg);
    }

    @Override
    public void delay(Object m, long delay) {
        // Passes the object and the delay straight to BaseViewUtil.showDataDelayed.
        BaseViewUtil.showDataDelayed(this, m, delay);
    }

    @Override
    public void setState(int state) {
        // Passes the state int to BaseViewUtil.setStatusBarColor.
        BaseViewUtil.setStatusBarColor(this, state);
    }

    /**
     * Export destinations in two groups: the Export* values and the Real* values, the second group
     * mostly repeating card, QQ, WX, USB storage and other destinations.
     */
    public enum ExportType {
        ExportVideoAlbumType,
        ExportVideoType,
        ExportFileType,
        ExportLinkType,
        ExportCardType,
        ExportToQQ,
        ExportToWX,
        ExportToUStorage,
        ExportToOther,
        RealCardType,RealToQQ,RealToWX,RealToUStorage,RealToOther,
        RealAlbumType,RealVideoType
    }
}
