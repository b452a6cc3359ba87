package com.my.peiyin.ui.tts;

import com.my.peiyin.audio.ad.AdTracker;
import com.my.peiyin.net.request.AnalyticsHelper;
import com.my.peiyin.RxCallback;
import com.my.peiyin.audio.storage.UserManager;
import com.my.peiyin.base.download.DownloadManage;
import com.my.peiyin.base.download.DownloadTask;
import com.my.peiyin.bl.bgmusic.UserMusicUpload;
import com.my.peiyin.bl.db.UserProfile;

/**
 * Runs when the unlock dialog is confirmed; cancelling leaves the task untouched.
 */
class TTsSettingsActivity2$10$1 implements RxCallback {
    final TTsSettingsActivity2$10 this$1;

    TTsSettingsActivity2$10$1(TTsSettingsActivity2$10 optionListener) {
        this$1 = optionListener;
    }

    @Override
    public void onConfirm() {
        TTsSettingsActivity2$10 optionListener = this$1;
        DownloadTask task = optionListener.val$task;
        // The score is zeroed for every task source before branching.
        task.score = 0;

        // Store tracks record their id in the profile, local tracks are uploaded, and any other
        // source does neither.
        if (task.taskFrom == DownloadTask.TaskFrom.Store) {
            UserProfile.getInstance().addMusicId(optionListener.val$task.id);
            AdTracker.getInstance(optionListener.this$0).load("", null);

        } else if (task.taskFrom == DownloadTask.TaskFrom.Local) {//本地音乐要上传
            UserMusicUpload.instance(optionListener.this$0).upload(optionListener.val$task);
        }

        // The active count, analytics event and purchase record run for every source.
        DownloadManage.getInstance().refreshActiveCount();

        AnalyticsHelper.logEventWithValue(optionListener.this$0, "Music_Coin_Consume", optionListener.val$task.name);
        UserManager.getInstance().setBackgroundMusicName(optionListener.val$task.name);
    }

    @Override
    public void onCancel() {

    }
}
