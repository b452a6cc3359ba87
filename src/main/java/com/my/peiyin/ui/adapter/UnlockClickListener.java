/*
 * Opens the unlock dialog when a paused music row is tapped, showing the task's coin price with
 * unlock, trial and cancel choices, and passes itself to UnlockDialogListener, which reaches the
 * adapter and the task through it.
 */
package com.my.peiyin.ui.adapter;

import android.view.View;

import com.my.peiyin.base.download.DownloadTask;
import com.my.peiyin.dialog.DialogHelper2;

class UnlockClickListener implements View.OnClickListener {
    final SelectMusicAdapter adapter;
    final DownloadTask task;

    UnlockClickListener(SelectMusicAdapter adapter, DownloadTask task) {
        this.adapter = adapter;
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        DialogHelper2.showThreeButtonDialog(adapter.context,
                "背景音乐解锁后，可永久使用",
                String.format("解锁(%d金币)", task.score),
                "试用", "取消", new UnlockDialogListener(this)
        );
    }
}
