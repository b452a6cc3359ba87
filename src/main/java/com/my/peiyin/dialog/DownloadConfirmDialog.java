package com.my.peiyin.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.my.peiyin.R;
import com.my.peiyin.audio.storage.UserManager;
import com.my.peiyin.base.download.DownloadTask;
import com.my.peiyin.network.callback.FlagListener;

/**
 * Asks whether a music file that is ready (downloaded or imported) becomes the background music.
 * "使用" stores the task's name and path as the background music and then tells the listener with
 * true; cancel only closes the dialog. Call setTask before show().
 */
public class DownloadConfirmDialog extends BaseDialog {
    private final TextView contentTv;
    private DownloadTask task;
    private FlagListener listener;

    public DownloadConfirmDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_download_confirm);
        getWindow().setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.8),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        contentTv = findViewById(R.id.m_content_tv);
        findViewById(R.id.m_cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.m_sure_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored as "name;path", the same form the pickers use when no dialog is shown.
                UserManager.getInstance().setBackgroundMusicName(task.name);
                UserManager.getInstance().setBackgroundMusicPath(task.name + ";" + task.localPath);
                dismiss();
                if (listener != null) {
                    listener.onToggle(true);
                }
            }
        });
    }

    public void setTask(DownloadTask task) {
        this.task = task;
        contentTv.setText(String.format("「%s」已准备好，是否设为背景音乐？", task.name));
    }

    public void setListener(FlagListener listener) {
        this.listener = listener;
    }
}
