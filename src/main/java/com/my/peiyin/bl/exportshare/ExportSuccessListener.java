/*
 * Keeps the export callback and file path across a success notification and moves the follow-up
 * export step onto the UI thread through UiThreadExportTask.
 */
package com.my.peiyin.bl.exportshare;

import android.app.Activity;

class ExportSuccessListener implements BaseShareExportVoiceDataManage.SuccessCallback {
  final ShareExportManage manage;
  
  final ShareExportManage.ExportCallback exportCallback;
  
  final String filePath;
  
  ExportSuccessListener(ShareExportManage manage, ShareExportManage.ExportCallback exportCallback, String filePath) {
    this.manage = manage;
    this.exportCallback = exportCallback;
    this.filePath = filePath;
  }
  
  @Override
  public void onSuccess() {
    ((Activity)this.manage.context).runOnUiThread(new UiThreadExportTask(this));
  }
}
