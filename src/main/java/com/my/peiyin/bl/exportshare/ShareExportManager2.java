/*
 * A lazily created singleton manager whose exportAudio simply delegates to the inherited
 * downloadFile.
 */
package com.my.peiyin.bl.exportshare;

public class ShareExportManager2 extends BaseShareExportVoiceDataManage {
  private static volatile ShareExportManager2 instance;
  
  public static ShareExportManager2 getInstance() {
    // Double-checked locking: the volatile field makes the finished instance visible to threads
    // that skip the lock.
    if (instance == null)
      synchronized (ShareExportManager2.class) {
        if (instance == null)
          instance = new ShareExportManager2(); 
      }  
    return instance;
  }
  
  public void exportAudio(String url, String path, String name, BaseShareExportVoiceDataManage.ExportCallback callback) {
    downloadFile(url, path, name, callback);
  }
}
