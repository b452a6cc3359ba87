/*
 * Continues an export after the base manager reports success. It picks an mp3 file name, makes
 * sure the works directory exists, and runs an ffmpeg segment extraction from the temporary mp3
 * into that directory, handing the result to ExportFileListener. Errors from the base manager are
 * forwarded unchanged. If starting the extraction throws, the failure is logged and reported as
 * "-1", and the user is offered contact or rename through ExportChoiceListener.
 */
package com.my.peiyin.bl.exportshare;

import android.app.Activity;

import com.my.peiyin.net.request.AnalyticsHelper;
import com.my.peiyin.audio.storage.AppUtils;
import com.my.peiyin.audio.storage.DownloadDirs;
import com.my.peiyin.audio.ffmpeg.FfmpgeCMD;

import app.utils.common.IdGenerator;

import java.io.File;

class ShareExportCallback implements BaseShareExportVoiceDataManage.ExportCallback {
  final ShareExportManage manage;
  
  final BaseShareExportVoiceDataManage.ExportCallback exportCallback;
  
  ShareExportCallback(ShareExportManage manage, BaseShareExportVoiceDataManage.ExportCallback exportCallback) {
    this.manage = manage;
    this.exportCallback = exportCallback;
  }
  
  @Override
  public void onError(String message) {
    this.exportCallback.onError(message);
  }
  
  @Override
  public void onSuccess() {
    File tmpFile = new File(this.manage.getTmpMp3Path());
    // The default name is a generated id plus ".mp3", kept only when neither a works name nor a
    // title is set.
    String fileName = String.format("%s.mp3", new Object[] { IdGenerator.generateId() });
    if (this.manage.ttsData.mp3worksName != null) {
      // Names ending in ".mp3", or not ending in "mp3" at all, are used unchanged. For example,
      // "voicemp3" falls to the else branch and becomes "voice.mp3".
      if (this.manage.ttsData.mp3worksName.endsWith(".mp3") || !this.manage.ttsData.mp3worksName.endsWith("mp3")) {
        fileName = this.manage.ttsData.mp3worksName;
      } else {
        // name ends with "mp3" but without the dot
        String worksName = this.manage.ttsData.mp3worksName;
        fileName = worksName.substring(0, worksName.length() - 3) + ".mp3";
      } 
    } else if (this.manage.ttsData.title == null || this.manage.ttsData.title.isEmpty()) {
      // Only this branch writes the generated name back to mp3worksName; the title branch leaves
      // it null.
      this.manage.ttsData.mp3worksName = fileName;
    } else {
      fileName = String.format("%s.mp3", new Object[] { this.manage.ttsData.title });
    } 
    String worksDir = DownloadDirs.getWorksDir();
    File dir = new File(worksDir);
    if (!dir.exists())
      dir.mkdirs(); 
    // No separator is inserted between worksDir and fileName.
    String filePath = worksDir + fileName;
    try {
      FfmpgeCMD.extractSegment(this.manage.getTmpMp3Path(), filePath, this.manage.ttsData.aigc, new ExportFileListener(this, fileName, filePath, tmpFile));
    } catch (Exception exception) {
      AnalyticsHelper.logEventWithValue(this.manage.context, "export_error", "exception= " + exception.getMessage() + ";;;" + exception.getCause());
      this.exportCallback.onError("-1");
      if (this.manage.progressDialog.isShowing() && !((Activity)this.manage.context).isDestroyed())
        this.manage.progressDialog.dismiss(); 
      AppUtils.showConfirmDialog((Activity)this.manage.context, "可能由于文件名不合规导致文件导出失败,请点击重命名,反复失败请联系客服", "联系客服", "重命名", new ExportChoiceListener(this));
    } 
  }
}
