/*
 * Receives the result of the ffmpeg segment extraction started by ShareExportCallback and finishes
 * the export by saving the copy at filePath. On a nonzero exit code the temporary mp3 is copied to
 * filePath first, so the save step still has a file to work with.
 */
package com.my.peiyin.bl.exportshare;

import com.my.peiyin.audio.storage.MediaUtils;
import com.my.peiyin.audio.ffmpeg.FfmpgeCMD;

import java.io.File;
import java.io.IOException;

class ExportFileListener implements FfmpgeCMD.ProgressCallback {
  final ShareExportCallback callback;
  
  final File file;
  
  final String filePath;
  
  final String fileName;
  
  ExportFileListener(ShareExportCallback callback, String fileName, String filePath, File file) {
    this.callback = callback;
    this.fileName = fileName;
    this.filePath = filePath;
    this.file = file;
  }
  
  @Override
  public void onOutput(int code, String output) {
    try {
      // Exit code 0 is treated as success, and filePath is saved as it stands.
      if (code == 0) {
        this.callback.manage.saveEditedCopy(this.callback.exportCallback, this.fileName, this.filePath);
      } else {
        // ffmpeg failed: fall back to copying the temporary file
        MediaUtils.copyFile(this.file, new File(this.filePath));
        this.callback.manage.saveEditedCopy(this.callback.exportCallback, this.fileName, this.filePath);
      } 
    } catch (IOException e) {
      // An IOException from either the copy or the save is passed to the outer callback with its
      // message.
      e.printStackTrace();
      this.callback.exportCallback.onError(e.getMessage());
    } 
  }
  
  @Override
  public void onProgress(int progress) {}
}
