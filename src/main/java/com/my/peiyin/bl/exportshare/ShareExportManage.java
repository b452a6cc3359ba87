package com.my.peiyin.bl.exportshare;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.my.peiyin.AudioFileTools;
import com.my.peiyin.PermissionChecker;
import com.my.peiyin.audio.ffmpeg.FfmpgeCMD;
import com.my.peiyin.audio.ffmpeg.Mp3ToMp4Task;
import com.my.peiyin.audio.storage.DownloadDirs;
import com.my.peiyin.audio.storage.MediaUtils;
import com.my.peiyin.audio.storage.ShareLinkHelper;
import com.my.peiyin.bl.bizinterface.model.RealInfo;
import com.my.peiyin.bl.db.TTSData;
import com.my.peiyin.bl.db.TtsDataManager;
import com.my.peiyin.dialog.DialogHelper2;
import com.my.peiyin.network.callback.ResultCallback;
import com.my.utils.strings.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Exports a work from the export screen: audio into the works folder (and the phone's peiyin
 * folder), sent to WeChat, QQ or another app, a download link, or a video with the lyrics as
 * subtitles saved to the phone or the album. Works of human voices (RealInfo) are downloaded first.
 * The context must be the calling Activity.
 */
public class ShareExportManage extends BaseShareExportVoiceDataManage {
    private static ShareExportManage instance;

    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final String WX_PACKAGE = "com.tencent.mm";

    /**
     * onResult: the export ended (true) or failed or was cancelled (false). onUpdate: the export
     * ended and changed the work, which is passed back.
     */
    public interface ExportCallback {
        void onResult(boolean result);

        void onUpdate(TTSData ttsData);
    }

    private ShareExportManage(Context context) {
        this.context = context;
    }

    /**
     * One instance; each call makes the given context the one dialogs are shown on.
     */
    public static synchronized ShareExportManage getInstance(Context context) {
        if (instance == null) {
            instance = new ShareExportManage(context);
        } else {
            instance.context = context;
        }
        return instance;
    }

    public ShareExportManage setTtsData(TTSData ttsData) {
        this.ttsData = ttsData;
        return this;
    }

    /**
     * Exports the work set by setTtsData. from is the screen that asks ("tts", "tools",
     * "tools_video", or "tts2" for the player, which shows the download link itself).
     */
    public void startExport(final String from, final ExportType type, final ExportCallback callback) {
        final Activity activity = (Activity) context;
        // A work whose audio is only in the cloud is downloaded and stored as its voice data first.
        if (!MediaUtils.exists(ttsData.rawPcmFileName) && !MediaUtils.exists(ttsData.mixPcmFileName)
                && !StringUtil.isEmpty(ttsData.ossMp3Url)) {
            downloadOssMp3(ttsData, new ExportSuccessListener(this, new ExportCallback() {
                @Override
                public void onResult(boolean result) {
                    callback.onResult(result);
                }

                @Override
                public void onUpdate(TTSData data) {
                    startExport(from, type, callback);
                }
            }, DownloadDirs.getWorksDir() + ttsData.title + ".mp3"), activity);
            return;
        }
        switch (type) {
            case ExportLinkType:
                ShareExportManager.getInstance(activity).shareTTSData(ttsData, activity);
                callback.onResult(true);
                break;
            case ExportToUStorage:
                exportLink(activity, from, callback);
                break;
            case ExportVideoType:
            case ExportVideoAlbumType:
                // A video tool's work is its own video file, saved as it is.
                if ("tools_video".equals(from)) {
                    saveVideo(ttsData.title, type == ExportType.ExportVideoAlbumType, callback).onSuccess(ttsData.mixPcmFileName);
                    break;
                }
                export(activity, ttsData, new BaseShareExportVoiceDataManage.ExportCallback() {
                    @Override
                    public void onSuccess() {
                        makeVideo(getTmpMp3Path(), ttsData.title, ttsData.lrcFileName, type == ExportType.ExportVideoAlbumType, callback);
                    }

                    @Override
                    public void onError(String msg) {
                        callback.onResult(false);
                    }
                });
                break;
            default:
                // Audio: the tmp mp3 is moved into the works folder (ShareExportCallback), then
                // saveEditedCopy hands over the file.
                BaseShareExportVoiceDataManage.ExportCallback saved = new BaseShareExportVoiceDataManage.ExportCallback() {
                    @Override
                    public void onSuccess() {
                        String path = DownloadDirs.getExternalPeiyinDir() + ttsData.mp3worksName;
                        deliverAudio(activity, type, path);
                        callback.onUpdate(ttsData);
                    }

                    @Override
                    public void onError(String msg) {
                        callback.onResult(false);
                    }
                };
                if ("格式转化".equals(ttsData.rawPcmFileName)) {
                    // The converted file itself goes where the tmp mp3 would, under title.<extension>.
                    String worksPath = DownloadDirs.getWorksDir() + ttsData.mp3worksName;
                    MediaUtils.mkdirs(DownloadDirs.getWorksDir());
                    MediaUtils.copyFile(ttsData.mixPcmFileName, worksPath);
                    saveEditedCopy(saved, ttsData.mp3worksName, worksPath);
                } else {
                    export(activity, ttsData, new ShareExportCallback(this, saved));
                }
                break;
        }
    }

    /**
     * Exports a human-voice work: its mp3 is downloaded into the works folder when it is not there
     * yet.
     */
    public void startRealExport(final RealInfo realInfo, final ExportType type, final ExportCallback callback) {
        final Activity activity = (Activity) context;
        if (!StringUtil.isEmpty(realInfo.mp3worksName) && MediaUtils.exists(DownloadDirs.getWorksDir() + realInfo.mp3worksName)) {
            deliverReal(activity, realInfo, type, callback);
            return;
        }
        downloadWork(activity, realInfo, new BaseShareExportVoiceDataManage.ExportCallback() {
            @Override
            public void onSuccess() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        deliverReal(activity, realInfo, type, callback);
                    }
                });
            }

            @Override
            public void onError(String msg) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogHelper2.showIKnowDialog(activity, "下载作品失败，请稍后再试");
                        callback.onResult(false);
                    }
                });
            }
        });
    }

    private void deliverReal(Activity activity, RealInfo realInfo, ExportType type, ExportCallback callback) {
        String path = DownloadDirs.getWorksDir() + realInfo.mp3worksName;
        switch (type) {
            case RealToUStorage:
                ShareLinkHelper.getInstance().shareLink(activity, realInfo.resulturl);
                callback.onResult(true);
                break;
            case RealAlbumType:
            case RealVideoType:
                makeVideo(path, realInfo.title, null, type == ExportType.RealAlbumType, callback);
                break;
            case RealCardType:
                path = DownloadDirs.getExternalPeiyinDir() + realInfo.mp3worksName;
                deliverAudio(activity, ExportType.ExportCardType, path);
                callback.onResult(true);
                break;
            case RealToQQ:
                deliverAudio(activity, ExportType.ExportToQQ, path);
                callback.onResult(true);
                break;
            case RealToWX:
                deliverAudio(activity, ExportType.ExportToWX, path);
                callback.onResult(true);
                break;
            default:
                deliverAudio(activity, ExportType.ExportToOther, path);
                callback.onResult(true);
                break;
        }
    }

    /**
     * The work's file at filePath (downloaded from the cloud) becomes its voice data in the folder
     * dir under the root: a plain hidden mp3 for members, otherwise a .mykj file, as
     * downloadShareAudio stores it.
     */
    void checkVipAndExport(ExportCallback callback, String filePath, String dir) {
        String folder = DownloadDirs.getRootDir() + File.separator + dir + File.separator;
        MediaUtils.mkdirs(folder);
        long time = System.currentTimeMillis() / 1000;
        String target;
        if (PermissionChecker.getInstance(context).isVip() || PermissionChecker.getInstance(context).isSvip()) {
            target = folder + "." + time + "mix.mp3";
            MediaUtils.copyFile(filePath, target);
        } else {
            target = folder + time + "mix.mykj";
            AudioFileTools.copyToMykj(filePath, target);
        }
        ttsData.rawPcmFileName = target;
        ttsData.mixPcmFileName = target;
        TtsDataManager.getInstance(context).saveTtsData(ttsData);
        callback.onUpdate(ttsData);
    }

    /**
     * The exported mp3 now at filePath (works folder) is recorded as the work's file and copied to
     * the phone's peiyin folder; the tmp mp3 is removed.
     */
    void saveEditedCopy(BaseShareExportVoiceDataManage.ExportCallback callback, String fileName, String filePath) {
        ttsData.mp3worksName = fileName;
        TtsDataManager.getInstance(context).saveTtsData(ttsData);
        MediaUtils.mkdirs(DownloadDirs.getExternalPeiyinDir());
        MediaUtils.copyFile(filePath, DownloadDirs.getExternalPeiyinDir() + fileName);
        MediaUtils.deleteFile(getTmpMp3Path());
        callback.onSuccess();
    }

    private void deliverAudio(Activity activity, ExportType type, String path) {
        switch (type) {
            case ExportCardType:
                DialogHelper2.showCallbackDialog(activity, null, "文件位置", "已存入手机：" + path);
                break;
            case ExportToQQ:
                sendFile(activity, path, "audio/mpeg", QQ_PACKAGE, "QQ");
                break;
            case ExportToWX:
                sendFile(activity, path, "audio/mpeg", WX_PACKAGE, "微信");
                break;
            default:
                sendFile(activity, path, "audio/mpeg", null, null);
                break;
        }
    }

    /**
     * The work's mp3 goes to the cloud once; the link to it is then handed to the user.
     */
    private void exportLink(final Activity activity, final String from, final ExportCallback callback) {
        if (!StringUtil.isEmpty(ttsData.ossMp3Url)) {
            if (!"tts2".equals(from)) {
                ShareLinkHelper.getInstance().shareLink(activity, ttsData.ossMp3Url);
            }
            callback.onResult(true);
            return;
        }
        export(activity, ttsData, new BaseShareExportVoiceDataManage.ExportCallback() {
            @Override
            public void onSuccess() {
                uploadMp3(ttsData, getTmpMp3Path(), new BaseShareExportVoiceDataManage.ExportCallback() {
                    @Override
                    public void onSuccess() {
                        MediaUtils.deleteFile(getTmpMp3Path());
                        if (!"tts2".equals(from)) {
                            ShareLinkHelper.getInstance().shareLink(activity, ttsData.ossMp3Url);
                        }
                        callback.onResult(true);
                    }

                    @Override
                    public void onError(String msg) {
                        callback.onResult(false);
                    }
                }, activity);
            }

            @Override
            public void onError(String msg) {
                callback.onResult(false);
            }
        });
    }

    /**
     * Makes an mp4 of the audio over a still picture with the title, burns in the lyrics when
     * lrcPath exists, and saves it to the album (DCIM/Camera) or the phone's peiyin folder.
     */
    private void makeVideo(String audioPath, String title, final String lrcPath, final boolean toAlbum, final ExportCallback callback) {
        final Activity activity = (Activity) context;
        final String cover;
        try {
            cover = makeCover(title);
        } catch (IOException e) {
            DialogHelper2.showIKnowDialog(activity, "导出视频失败");
            callback.onResult(false);
            return;
        }
        final ResultCallback done = saveVideo(title, toAlbum, callback);
        new Mp3ToMp4Task(cover, audioPath, getTmp4Path(), new ResultCallback() {
            @Override
            public void onSuccess(String videoPath) {
                if (MediaUtils.exists(lrcPath)) {
                    FfmpgeCMD.addSubtitle(videoPath, lrcPath, DownloadDirs.getTmpDir() + "tmp_lrc.mp4", new ResultCallback() {
                        @Override
                        public void onSuccess(String path) {
                            done.onSuccess(DownloadDirs.getTmpDir() + "tmp_lrc.mp4");
                        }

                        @Override
                        public void onFailed(String msg) {
                            done.onFailed(msg);
                        }
                    });
                } else {
                    done.onSuccess(videoPath);
                }
            }

            @Override
            public void onFailed(String msg) {
                done.onFailed(msg);
            }
        });
    }

    /**
     * Copies the video it is given to the album (DCIM/Camera) or the phone's peiyin folder as
     * title.mp4, has it scanned and shows where it is.
     */
    private ResultCallback saveVideo(String title, final boolean toAlbum, final ExportCallback callback) {
        final Activity activity = (Activity) context;
        final String name = (StringUtil.isEmpty(title) ? String.valueOf(System.currentTimeMillis() / 1000) : title) + ".mp4";
        return new ResultCallback() {
            @Override
            public void onSuccess(String videoPath) {
                String folder = toAlbum
                        ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera/"
                        : DownloadDirs.getExternalPeiyinDir();
                MediaUtils.mkdirs(folder);
                if (!MediaUtils.copyFile(videoPath, folder + name)) {
                    onFailed("导出视频失败");
                    return;
                }
                MediaScannerConnection.scanFile(activity, new String[]{folder + name}, null, null);
                DialogHelper2.showCallbackDialog(activity, null, "文件位置", (toAlbum ? "已保存到相册：" : "已存入手机：") + folder + name);
                callback.onResult(true);
            }

            @Override
            public void onFailed(String msg) {
                DialogHelper2.showIKnowDialog(activity, msg);
                callback.onResult(false);
            }
        };
    }

    /**
     * The video's picture: the title in white on the theme colour, 640x480, as a png in the tmp
     * folder.
     */
    private String makeCover(String title) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.parseColor("#FF3661"));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(40);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(StringUtil.isEmpty(title) ? "" : title, 320, 160, paint);
        String path = DownloadDirs.getTmpDir() + "cover.png";
        MediaUtils.mkdirs(DownloadDirs.getTmpDir());
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        bitmap.recycle();
        return path;
    }

    /**
     * Sends the file with the system share sheet, to the app of packageName when it is given.
     */
    private void sendFile(Activity activity, String path, String mimeType, String packageName, String appName) {
        Uri uri = FileProvider.getUriForFile(activity, "com.my.peiyin.fileprovider", new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            if (packageName == null) {
                activity.startActivity(Intent.createChooser(intent, "发送到"));
            } else {
                intent.setPackage(packageName);
                activity.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            DialogHelper2.showIKnowDialog(activity, "没有安装" + appName + "，文件已存入手机：" + path);
        }
    }
}
