/*
 * Completes an unlock after a successful coin purchase. It zeroes the task's score so the track's
 * rows read as unlocked, then records ownership by origin: Store tasks add their id to UserProfile
 * and post to AccountManager, Local tasks are uploaded, and Raw tasks get neither. After that it
 * refreshes DownloadManage's active count, logs a coin-spend event with the track name, makes the
 * track the background music and finally tells the adapter's listener.
 */
package com.my.peiyin.ui.adapter;

import com.my.peiyin.AccountManager;
import com.my.peiyin.net.request.AnalyticsHelper;
import com.my.peiyin.audio.storage.UserManager;
import com.my.peiyin.RxCallback;
import com.my.peiyin.base.download.DownloadManage;
import com.my.peiyin.base.download.DownloadTask;
import com.my.peiyin.bl.bgmusic.UserMusicUpload;
import com.my.peiyin.bl.db.UserProfile;

class UnlockPurchaseCallback implements RxCallback {
    final UnlockDialogListener dialogListener;

    UnlockPurchaseCallback(UnlockDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public void onSuccess() {
        dialogListener.outer.task.score = 0;
        if (dialogListener.outer.task.taskFrom == DownloadTask.TaskFrom.Store) {
            UserProfile.getInstance().addMusicId(dialogListener.outer.task.id);
            AccountManager.getInstance(dialogListener.outer.adapter.context).post("", null);
        } else if (dialogListener.outer.task.taskFrom == DownloadTask.TaskFrom.Local) {
            UserMusicUpload.instance(dialogListener.outer.adapter.context).upload(dialogListener.outer.task);
        }
        DownloadManage.getInstance().refreshActiveCount();
        AnalyticsHelper.logEventWithValue(dialogListener.outer.adapter.context, "Music_Coin_Consume", dialogListener.outer.task.name);
        UserManager.getInstance().setBackgroundMusicName(dialogListener.outer.task.name);
        dialogListener.outer.adapter.listener.onUpdate();
    }

    @Override
    public void onError() {

    }
}
