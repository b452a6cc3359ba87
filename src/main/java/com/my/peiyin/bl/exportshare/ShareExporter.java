/*
 * Exports one TTSData's lyric file in the way chosen by export: as a shared file, as a link
 * dialog, or by showing where it is stored. setData must come before export, since every path
 * reads ttsData. Each path first runs prepareLrcFile, except a link whose ossLrcUrl is already
 * set. prepareLrcFile continues only if the works copy exists or can be copied from lrcFileName;
 * otherwise an error dialog ends the flow.
 */
package com.my.peiyin.bl.exportshare;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.FileProvider;

import com.my.peiyin.R;
import com.my.peiyin.bl.db.TTSData;
import com.my.peiyin.dialog.DialogHelper2;
import com.my.peiyin.dialog.ShareDialog;

import java.io.File;

import com.my.peiyin.audio.storage.MediaUtils;

public class ShareExporter extends BaseShareExportVoiceDataManage {
    private static ShareExporter instance;
    /**
     * Set by export just before dispatch and read only by dispatchExport.
     */
    private ExportType exportType;

    public ShareExporter(Context context) {
        this.context = context;
    }

    private void prepareLrcFile(final SuccessCallback callback) {
        // An existing works copy is reused without copying again.
        if (MediaUtils.exists(ttsData.getLrcworksPath())) {
            callback.onSuccess();
        } else if (MediaUtils.copyFile(ttsData.lrcFileName, ttsData.getLrcworksPath())) {
            callback.onSuccess();
        } else {
            DialogHelper2.showClearDialog(context, null, "无法存储，请联系客服解决。");
        }
    }

    private void shareLrcFile() {
        prepareLrcFile(new SuccessCallback() {
            @Override
            public void onSuccess() {
                File shareFile = new File(ttsData.getLrcworksPath());
                Intent intent = new Intent(Intent.ACTION_SEND);
                // The authority must match the FileProvider declared in the manifest, and the
                // read-grant flag lets the receiving app open the content URI.
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "com.my.peiyin.fileprovider", shareFile));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setType("text/plain");
                context.startActivity(Intent.createChooser(intent, context.getString(R.string.ExportLrcFile)));
            }
        });
    }

    /**
     * Unlike NetShareExporter, each call swaps in the new context, so dialogs and intents use the
     * most recent caller.
     */
    public static synchronized ShareExporter getInstance(Context context) {
        if (instance == null)
            instance = new ShareExporter(context);
        else
            instance.context = context;
        return instance;
    }

    private void dispatchExport() {
        // A null exportType throws NullPointerException at this switch.
        switch (exportType) {
            case ExportFileType:
                shareLrcFile();
                break;
            case ExportLinkType:
                shareLink();
                break;
            case ExportCardType:
                showCardPath();
                break;
        }
    }

    private void shareLink() {
        // With no uploaded URL, the lyric file is prepared and uploaded first; the dialog opens
        // only after uploadLrc succeeds.
        if (ttsData.ossLrcUrl == null || ttsData.ossLrcUrl.length() == 0) {
            prepareLrcFile(new SuccessCallback() {
                @Override
                public void onSuccess() {
                    uploadLrc(ttsData, new SuccessCallback() {
                        @Override
                        public void onSuccess() {
                            ShareDialog dialog = new ShareDialog(context);
                            dialog.setTtsData(ttsData);
                            dialog.setUseTextShare(true);
                            dialog.show();
                        }
                    });
                }
            });
        } else {
            ShareDialog dialog = new ShareDialog(context);
            dialog.setTtsData(ttsData);
            dialog.setUseTextShare(true);
            dialog.show();
        }
    }

    private void showCardPath() {
        prepareLrcFile(new SuccessCallback() {
            @Override
            public void onSuccess() {
                // Shows a path of 存储卡/peiyin/works/ followed by getLrcName(), with the folder
                // fixed as peiyin.
                DialogHelper2.showCallbackDialog(context, null, "文件位置", String.format("存储卡/%s/works/%s", "peiyin", ttsData.getLrcName()));
            }
        });
    }

    public void setData(TTSData data) {
        ttsData = data;
    }

    public void export(ExportType exportType) {
        this.exportType = exportType;
        dispatchExport();
    }
}
