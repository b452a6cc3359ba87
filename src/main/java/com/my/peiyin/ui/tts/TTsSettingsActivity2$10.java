package com.my.peiyin.ui.tts;

import android.content.Intent;

import com.my.peiyin.audio.common.AudioStorage;
import com.my.peiyin.base.download.DownloadTask;
import com.my.peiyin.dialog.DialogHelper2;
import com.my.peiyin.ui.bgmusic.SelectMusicActivity;

class TTsSettingsActivity2$10 implements DialogHelper2.OnOptionSelectedListener {
    final TTsSettingsActivity2 this$0;
    final DownloadTask val$task;

    TTsSettingsActivity2$10(TTsSettingsActivity2 activity, DownloadTask task) {
        this$0 = activity;
        val$task = task;
    }

    @Override
    public void onOptionSelected(int option) {
        // Any option other than 0 or 1 is ignored.
        if (option == 0) {
            // The dialog shows the task's current score; it drops to zero only after confirmation.
            AudioStorage.getDialog(this$0).showOptionDialog(null, val$task.score, "解锁音乐", AudioStorage.unlockTitle,
                    new TTsSettingsActivity2$10$1(this));

        } else if (option == 1) {
            // 切换背景音乐
            this$0.autoSelectMusic = false;
            this$0.updatePlayState(2);
            // The picker's result comes back to onActivityResult with request code 1000.
            Intent intent = new Intent(this$0, SelectMusicActivity.class);
            this$0.startActivityForResult(intent, 1000);
        }
    }
}
