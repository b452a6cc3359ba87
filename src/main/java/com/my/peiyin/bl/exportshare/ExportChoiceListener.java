/*
 * Handles the two buttons of the dialog shown when starting an export throws. One button opens
 * AddGroupActivity. The other renames the shared voice data and opens a save dialog, whose answer
 * ShareConfirmListener handles.
 */
package com.my.peiyin.bl.exportshare;

import android.content.Intent;

import com.my.peiyin.network.callback.ProgressListener;
import com.my.peiyin.dialog.DialogHelper2;
import com.my.peiyin.ui.usercenter.AddGroupActivity;
import com.my.utils.strings.StringUtil;

class ExportChoiceListener implements ProgressListener {
  final ShareExportCallback callback;
  
  ExportChoiceListener(ShareExportCallback callback) {
    this.callback = callback;
  }
  
  @Override
  public void onProgress(int which) {
    // 0: contact customer service, otherwise: rename and save
    if (which == 0) {
      this.callback.manage.context.startActivity(new Intent(this.callback.manage.context, AddGroupActivity.class));
    } else {
      // Replaces the title with the formatted time value; the empty-string prefix makes the result
      // a String.
      this.callback.manage.ttsData.title = "" + StringUtil.formatTime(this.callback.manage.ttsData.time);
      DialogHelper2.showSaveDialog(this.callback.manage.context, this.callback.manage.ttsData, new ShareConfirmListener(this));
    } 
  }
}
