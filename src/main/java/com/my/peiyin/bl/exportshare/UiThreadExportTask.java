/*
 * A Runnable posted to the UI thread by ExportSuccessListener. It runs the manager's VIP check and
 * export with the listener's callback and path, using DownloadDirs.VOICE_DATA_DIR.
 */
package com.my.peiyin.bl.exportshare;

import com.my.peiyin.audio.storage.DownloadDirs;

class UiThreadExportTask implements Runnable {
  final ExportSuccessListener listener;
  
  UiThreadExportTask(ExportSuccessListener listener) {
    this.listener = listener;
  }
  
  @Override
  public void run() {
    this.listener.manage.checkVipAndExport(this.listener.exportCallback, this.listener.filePath, DownloadDirs.VOICE_DATA_DIR);
  }
}
