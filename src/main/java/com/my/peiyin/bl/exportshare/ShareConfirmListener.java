/*
 * Reacts to the save dialog opened after a rename. Confirming stores the renamed voice data
 * through TtsDataManager and broadcasts refresh events; cancelling does nothing.
 */
package com.my.peiyin.bl.exportshare;

import com.hwangjr.rxbus.RxBus;
import com.my.peiyin.bl.db.TtsDataManager;
import com.my.peiyin.bl.rxbus.BusEvent;
import com.my.peiyin.dialog.DialogHelper2;
import com.my.peiyin.dialog.DialogUtilsKt;

class ShareConfirmListener implements DialogHelper2.SaveListener {
  final ExportChoiceListener choiceListener;

  ShareConfirmListener(ExportChoiceListener choiceListener) {
    this.choiceListener = choiceListener;
  }

  @Override
  public void onNo() {}

  @Override
  public void onYes() {
    TtsDataManager.getInstance(this.choiceListener.callback.manage.context).saveTtsData(this.choiceListener.callback.manage.ttsData);
    // Two events are posted on the same "refresh" tag, one for each payload: "export" and
    // "export2".
    RxBus.get().post("refresh", new BusEvent<>("export"));
    RxBus.get().post("refresh", new BusEvent<>("export2"));
  }

  @Override
  public void onSave(String message) {
    DialogUtilsKt.showToast(this, message);
  }
}
