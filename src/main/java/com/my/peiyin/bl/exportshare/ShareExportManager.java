/*
 * Shares a dubbing work or a generated voice item through a share dialog. It uploads the item to
 * the cloud first when it has no share link yet. A process-wide singleton holds the current
 * context, a lazily created WorkSubmitter that is reused across uploads, the failure dialog, and a
 * cancelled flag that the multi-step TTS chain checks between steps. Upload results arrive through
 * WorkSubmitter callbacks and are posted to a Handler. Dismissing the progress dialog, saving and
 * showing the next dialog happen on that Handler, in the same order on every path.
 */
package com.my.peiyin.bl.exportshare;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.my.peiyin.ActivityStack;
import com.my.peiyin.R;
import com.my.peiyin.audio.storage.AppUtils;
import com.my.peiyin.audio.storage.MediaUtils;
import com.my.peiyin.bl.bizinterface.WorkSubmitter;
import com.my.peiyin.bl.bizinterface.model.RealInfo;
import com.my.peiyin.bl.db.RealInfoDao;
import com.my.peiyin.bl.db.TTSData;
import com.my.peiyin.bl.db.TtsDataManager;
import com.my.peiyin.bl.db.UserProfile;
import com.my.peiyin.dialog.ClearCacheDialog;
import com.my.peiyin.dialog.DialogHelper2;
import com.my.peiyin.dialog.ShareDialog;


/**
 * 管理分享逻辑
 */
public class ShareExportManager extends BaseShareExportVoiceDataManage implements ClearCacheDialog.DialogCallback {
    /**
     * Shared singleton created by getInstance; each later getInstance call swaps in the caller's
     * context.
     */
    private static ShareExportManager instance;

    /**
     * Set by cancel and reset by shareTTSData; checked only between steps, so an upload already in
     * flight still completes.
     */
    boolean cancelled;
    /**
     * Failure dialog from uploadRealInfo, which onCancel and onConfirm dismiss.
     */
    private ClearCacheDialog shareDialog;
    /**
     * Created on first upload with the context of that moment, then reused for every later submit.
     */
    private WorkSubmitter ossUploader;

    public ShareExportManager(Context context) {
        this.context = context;
    }

    final void showShareDialog(final TTSData data) {
        ShareDialog shareDialog = new ShareDialog(context);
        shareDialog.setTtsData(data);
        shareDialog.show();
    }

    /**
     * Submits already-uploaded audio and lyric URLs as a work, stores the returned share URL in
     * the local TTS table, then runs callback after the progress dialog is dismissed.
     */
    final void uploadToCloud(final TTSData data, final SuccessCallback callback) {
        String uploading = context.getString(R.string.UploadDataToCloud);
        final AlertDialog progressDialog = DialogHelper2.showProgressDialog(context, uploading);
        // Created on the calling thread, so the submit callbacks below reach the UI through this
        // thread's looper. What 0 means success and what 1 carries the failure text in obj.
        final Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 0: {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        callback.onSuccess();
                        break;
                    }
                    case 1: {
                        if (progressDialog!=null) {
                            progressDialog.dismiss();
                        }
                        // The error box needs context to be an Activity, and it is skipped once
                        // that Activity is finishing.
                        if (context != null && !((Activity) context).isFinishing()) {
                            new android.app.AlertDialog.Builder(context, R.style.DialogStyle)
                                    .setTitle(null)
                                    .setMessage((String) msg.obj)
                                    .setPositiveButton(context.getString(R.string.OK), null).show();
                        }
                        break;
                    }
                }
                return false;
            }
        });
        if (ossUploader == null) {
            ossUploader = new WorkSubmitter(this.context);
        }
        // The audio duration is truncated to whole units by the int cast, so 12.9 is sent as 12.
        ossUploader.submit(
                data.ossMp3Url, data.ossLrcUrl,
                data.title, data.desc, data.textLength,
                data.voiceName, data.bgMusicName, "default",
                (int) data.duration,
                new WorkSubmitter.StringCallback() {
                    @Override
                    public void onSuccess(String url) {
                        // The URL is saved before the handler fires, so the share dialog opened by
                        // callback sees a stored link.
                        data.shareUrl = url;
                        TtsDataManager.getInstance(context).saveTtsData(data);

                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onFailed(String failedMsg) {
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = failedMsg;
                        handler.sendMessage(msg);
                    }
                });
    }

    /**
     * Synchronized so two callers cannot both create an instance. The first context builds it, and
     * any later call replaces the context, so dialogs use the most recent caller's context.
     */
    public synchronized static ShareExportManager getInstance(Context context) {
        if (instance == null) {
            instance = new ShareExportManager(context);
        } else {
            instance.context = context;
        }
        return instance;
    }

    /**
     * A stored shareUrl opens the dialog at once. Otherwise the item is uploaded and re-read from
     * the database so the new ID and link are used.
     */
    public void shareRealInfo(final Context context, final RealInfo info) {
        if (info.shareUrl != null) {
            String title;
            // Titles keep at most the first 20 characters, so a 25-character text keeps characters
            // 0 to 19 and a 20-character text is kept whole.
            if (info.text.length() > 20) {
                title = info.text.substring(0, 20);
            } else {
                title = info.text;
            }
            final TTSData data = new TTSData();
            data.title = title;
            data.desc = title;
            data.ID = info.ID;
            data.shareUrl = info.shareUrl;
            data.ossMp3Url = info.resulturl;
            showShareDialog(data);
        } else {
            uploadRealInfo(context, info, new SuccessCallback() {
                @Override
                public void onSuccess() {
                    // Re-reads the row that uploadRealInfo wrote, because the database holds the
                    // ID given on insert.
                    RealInfo realInfo = RealInfoDao.getInstance(context).findById(info.id);
                    String title;
                    if (info.text.length() > 20) {
                        title = info.text.substring(0, 20);
                    } else {
                        title = info.text;
                    }
                    final TTSData data = new TTSData();
                    data.title = title;
                    data.desc = title;
                    data.ID = realInfo.ID;
                    data.shareUrl = realInfo.shareUrl;
                    data.ossMp3Url = info.resulturl;

                    showShareDialog(data);
                }
            });
        }
    }

    /**
     * Chooses among three paths by how far the work has already travelled. A non-empty shareUrl
     * shows the dialog. Two non-empty cloud URLs only need a submit. Otherwise the audio is
     * exported, the MP3 and an optional lyric file are uploaded, and then it is submitted.
     */
    public void shareTTSData(final TTSData data,Activity activity) {
        cancelled = false;
        context = activity;
        // The export step (exportAudio) reads the work from the field.
        ttsData = data;
        if (data.shareUrl != null && data.shareUrl.length() > 0) {
            showShareDialog(data);
        } else if (data.ossMp3Url != null && data.ossMp3Url.length() > 0 && data.ossLrcUrl != null && data.ossLrcUrl.length() > 0) {
            uploadToCloud(data, new SuccessCallback() {
                @Override
                public void onSuccess() {
                    showShareDialog(data);
                }
            });
        } else {
            this.export(activity, data, new ExportCallback() {
                @Override
                public void onSuccess() {
                    if (!cancelled) {
                        // Uploads the exported temporary MP3, which fills the work's cloud audio
                        // URL that the later submit reads.
                        uploadMp3(data, getTmpMp3Path(), new ExportCallback() {
                            @Override
                            public void onSuccess() {
                                // The temporary file is deleted before the cancel check, so it is
                                // removed even when the chain stops here.
                                MediaUtils.deleteFile(getTmpMp3Path());
                                if (!cancelled) {
                                    // With no local lyric file the lyric upload is skipped and the
                                    // work is submitted with audio only.
                                    if (!MediaUtils.exists(data.lrcFileName)) {
                                        if (!cancelled) {
                                            uploadToCloud(data, new SuccessCallback() {
                                                @Override
                                                public void onSuccess() {
                                                    showShareDialog(data);
                                                }
                                            });
                                        }
                                    } else {
                                        uploadLrc(data, new SuccessCallback() {
                                            @Override
                                            public void onSuccess() {
                                                if (!cancelled) {
                                                    uploadToCloud(data, new SuccessCallback() {
                                                        @Override
                                                        public void onSuccess() {
                                                            showShareDialog(data);
                                                        }
                                                    });
                                                }
                                            }
                                        });
                                    }
                                }
                            }

                            @Override
                            public void onError(String failedMsg) {
                            }
                        }, activity);
                    }
                }

                @Override
                public void onError(String failedMsg) {
                }
            });
        }
    }

    @Override
    public void onCancel() {
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
    }

    @Override
    public void onConfirm() {
        // A guest who confirms is sent to login. The login screen needs an Activity, so the top of
        // the activity stack is used when the stored context is not one.
        if (!UserProfile.getInstance().isLoggedIn()) {
            if (context instanceof Activity) {
                AppUtils.goLogin((Activity) context);
            } else {
                AppUtils.goLogin(ActivityStack.getInstance().getTopActivity());
            }
            shareDialog.dismiss();
        }
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
    }

    /**
     * Submits a voice item whose audio is already hosted, saves its new share link, and then calls
     * callback. Any exception thrown while setting up or submitting closes the progress dialog and
     * drops the callback.
     */
    public void uploadRealInfo(final Context context, final RealInfo info, final SuccessCallback callback) {
        AlertDialog shownDialog = null;
        try {
            String uploading = context.getString(R.string.UploadDataToCloud);
            final AlertDialog progressDialog = DialogHelper2.showProgressDialog(context, uploading);
            shownDialog = progressDialog;
            // Handles success by dismissing progress and calling back; failure shows a two-button
            // dialog with the failure text.
            final Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 0: {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            callback.onSuccess();
                            break;
                        }
                        case 1: {
                            // 显示失败消息提示
                            progressDialog.dismiss();
                            // This manager is the dialog's callback, so the dialog buttons lead to
                            // onCancel and onConfirm.
                            shareDialog = new ClearCacheDialog(ShareExportManager.this);
                            shareDialog.showWithButtons((String) msg.obj, ShareExportManager.this.context.getString(R.string.cancel), ShareExportManager.this.context.getString(R.string.OK));
                            break;
                        }
                    }
                }
            };
            if (ossUploader == null) {
                ossUploader = new WorkSubmitter(context);
            }
            // The shortened title is written back to info so it is stored together with the share
            // URL.
            String title = AppUtils.truncateTo15(info.text);
            info.title = title;

            // 提交已生成的音频
            ossUploader.submit(
                    info.resulturl, info.resulturl,
                    title, title, Integer.parseInt(info.textlength),
                    info.anchorname, "1111", "default",
                    Integer.parseInt(info.duration),
                    new WorkSubmitter.StringCallback() {
                        @Override
                        public void onSuccess(String url) {
                            info.shareUrl = url;
                            RealInfo ri = RealInfoDao.getInstance(context).findById(info.id);
                            // Only an ID of 0 sends the info to insert; any other ID updates the
                            // row found by id.
                            if (ri.ID == 0) {  // 没有找到，这里有可能会找不到
                                RealInfoDao.getInstance(context).insert(info);
                            } else {
                                RealInfoDao.getInstance(context).update(info);
                            }

                            handler.sendEmptyMessage(0);
                        }

                        @Override
                        public void onFailed(String failedMsg) {
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = failedMsg;
                            handler.sendMessage(msg);
                        }
                    });
        } catch (Exception e) {
            if (shownDialog != null && shownDialog.isShowing()) {
                shownDialog.dismiss();
            }
        }
    }

    /**
     * Only raises the flag; shareTTSData stops before its next step, and the request already
     * running is not aborted.
     */
    public void cancel(){
        cancelled = true;
    }
}
