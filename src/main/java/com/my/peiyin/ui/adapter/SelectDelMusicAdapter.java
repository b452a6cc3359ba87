/*
 * Shows the download manager's tasks as one flat list so the user can pick which to delete:
 * finished tasks first, then paused tasks, then downloading tasks. loadTasks reads these into
 * three lists, and their sizes become the position boundaries. Tapping a row toggles its task in
 * selectedTasks, matched by object identity, and switches the row's icon; toggleSelectAll fills or
 * empties that list. deleteSelected removes the selected tasks' files and manager records on a
 * worker thread, then reloads the lists and redraws on the thread that called it.
 */
package com.my.peiyin.ui.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.peiyin.MyApplication;
import com.my.peiyin.R;
import com.my.peiyin.audio.storage.UserManager;
import com.my.peiyin.base.download.DownloadManage;
import com.my.peiyin.base.download.DownloadTask;
import com.my.peiyin.bl.bizinterface.ItemDetailLoader;
import com.my.peiyin.bl.bizinterface.MusicListLoader;
import com.my.peiyin.dialog.DialogHelper2;

import java.io.File;
import java.util.ArrayList;

/**
 * 本地音乐选择删除Adapter判断点击后设置样式
 *
 */
public class SelectDelMusicAdapter extends BaseAdapter {

    /**
     * Cached view lookups for one recycled row, stored as the row's tag.
     */
    private static class SelectDelMusicViewHolder {
        TextView titleView;
        TextView subtitleView;
        ImageView iconView;
    }

    /**
     * Holds finished tasks; loadTasks keeps this list object and refills it, while the other two
     * fields are replaced by whatever lists the manager returns.
     */
    private ArrayList<DownloadTask> localTasks;
    private ArrayList<DownloadTask> paidTasks;
    private ArrayList<DownloadTask> lockedTasks;
    /**
     * Compared by reference, so a task counts as selected only if it is the very object held in
     * one of the three lists.
     */
    private ArrayList<DownloadTask> selectedTasks; // 选中的

    /**
     * Segment sizes that getView and getTaskAt use as boundaries; refreshData and every getCount
     * call recompute them.
     */
    private int localCount;
    private int paidCount;
    private int lockedCount;

    private Context context;

    AlertDialog progressDialog;
    MusicListLoader deleteService;
    ItemDetailLoader recordStore;

    public SelectDelMusicAdapter(Context context) {
        // Runs before context is set, which works because loading only queries the download
        // manager.
        refreshData();
        this.context = context;
        this.selectedTasks = new ArrayList<DownloadTask>();
    }

    @Override
    public int getCount() {
        // Recomputing here keeps the boundaries in step with the lists whenever the list view asks
        // for the count; a missing list counts as zero.
        paidCount = paidTasks != null ? paidTasks.size() : 0;
        lockedCount = lockedTasks != null ? lockedTasks.size() : 0;
        localCount = localTasks != null ? localTasks.size() : 0;
        return paidCount + lockedCount + localCount;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than a task; getTaskAt does the task lookup.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SelectDelMusicViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(MyApplication.getInstance()).inflate(
                    R.layout.selectdelmusic_item, null);
            viewHolder = new SelectDelMusicViewHolder();
            viewHolder.titleView = (TextView) convertView
                    .findViewById(R.id.localmusic_title);
            viewHolder.subtitleView = (TextView) convertView
                    .findViewById(R.id.localmusic_subtitle);
            viewHolder.iconView = (ImageView) convertView
                    .findViewById(R.id.selectmusic_img);
            convertView.setTag(viewHolder);
        } else {

            viewHolder = (SelectDelMusicViewHolder) convertView.getTag();
        }
        // 分别绑定前中后的数据
        if (position < localCount) {
            // Example: with 3 finished, 2 paused and 4 downloading tasks, positions 0–2 are bound
            // here, 3–4 by bindLockedItem and 5–8 by bindPaidItem.
            bindLocalItem(viewHolder, position, convertView);
        } else if (position >= localCount && position < localCount + lockedCount) {
            bindLockedItem(viewHolder, position, convertView);
        } else if (position >= localCount + lockedCount
                && position < localCount + lockedCount + paidCount) {
            bindPaidItem(viewHolder, position, convertView);
        }
        // Runs after binding so a recycled row never keeps the icon state of the task it showed
        // before.
        updateSelectedIcon(position, viewHolder);
        final SelectDelMusicViewHolder clickHolder = viewHolder;
        // Set after the bind methods, so it replaces the listener each of them installs on the
        // row.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadTask currentTask = getTaskAt(position);
                boolean exisit = false;
                // Removes the first identical entry and stops, so no element is skipped after the
                // removal shifts the list.
                for (int i = 0; i < selectedTasks.size(); i++) {
                    if (currentTask == selectedTasks.get(i)) {
                        selectedTasks.remove(i);
                        exisit = true;
                        break;
                    }
                }
                if (exisit) {
                    clickHolder.iconView.setImageDrawable(context.getResources()
                            .getDrawable(R.drawable.music_not_selected));
                } else {
                    clickHolder.iconView.setImageDrawable(context.getResources()
                            .getDrawable(R.drawable.music_selected));
                    selectedTasks.add(currentTask);
                }
            }
        });
        return convertView;
    }

    // 更新选中的图标
    private void updateSelectedIcon(final int position,
                                    SelectDelMusicViewHolder viewHolder) {
        DownloadTask task = getTaskAt(position);
        boolean selected = false;
        for (int i = 0; i < selectedTasks.size(); i++) {
            DownloadTask t = selectedTasks.get(i);
            if (t == task) {
                selected = true;
                break;
            }
        }
        if (selected) {
            viewHolder.iconView.setImageDrawable(context.getResources()
                    .getDrawable(R.drawable.music_selected));
        } else {
            viewHolder.iconView.setImageDrawable(context.getResources()
                    .getDrawable(R.drawable.music_not_selected));
        }
    }

    /**
     * Finished tasks always show the unlocked label with the size in MB, never a coin amount.
     */
    private void bindLocalItem(SelectDelMusicViewHolder viewHolder, int position, View convertView) {
        DownloadTask item = localTasks.get(position);
        viewHolder.titleView.setText(item.name);
        String localVoiceFilePath = UserManager.getInstance().getBackgroundMusicName();
        boolean equals = item.name.equalsIgnoreCase(localVoiceFilePath);
        String subtext = String.format("已解锁  %sMB", item.size);
        viewHolder.subtitleView.setText(subtext);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @SuppressLint("DefaultLocale")
    private void bindLockedItem(SelectDelMusicViewHolder viewHolder, int position, View convertView) {
        // Shifts into the paused list; with 3 finished tasks, position 4 gives index 1.
        int index = position - localCount;
        DownloadTask item = lockedTasks.get(index);
        viewHolder.titleView.setText(item.name);
        String subtext = String.format("%d金币  %sMB", item.score, item.size);
        // A score of 0 shows the unlocked label in place of the coin amount.
        if (item.score == 0) {
            subtext = String.format("已解锁  %sMB", item.size);
        }
        viewHolder.subtitleView.setText(subtext);

        String localVoiceFilePath = UserManager.getInstance().getBackgroundMusicName();
        boolean equals = item.name.equalsIgnoreCase(localVoiceFilePath);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @SuppressLint("DefaultLocale")
    private void bindPaidItem(SelectDelMusicViewHolder viewHolder, int position, View convertView) {
        // Example: 3 finished and 2 paused tasks put position 6 at index 1 of the downloading
        // list; if that list is shorter, the row keeps its recycled text.
        int index = position - localCount - lockedCount;
        if (index < paidTasks.size()) {
            DownloadTask item = paidTasks.get(index);
            viewHolder.titleView.setText(item.name);
            String subtext = String.format("%d金币  %sMB", item.score, item.size);
            if (item.score == 0) {
                subtext = String.format("已解锁  %sMB", item.size);
            }
            viewHolder.subtitleView.setText(subtext);

            convertView.setOnClickListener(null);
        }
    }


    /**
     * Reloads the three lists and their sizes; callers must follow it with notifyDataSetChanged,
     * as the delete handler does.
     */
    public void refreshData() {
        loadTasks();
        paidCount = paidTasks != null ? paidTasks.size() : 0;
        lockedCount = lockedTasks != null ? lockedTasks.size() : 0;
        localCount = localTasks != null ? localTasks.size() : 0;
    }

    private void loadTasks() {
        lockedTasks = DownloadManage.getInstance().getPausedTasks();
        paidTasks = DownloadManage.getInstance().getDownloadingTasks();
        ArrayList<DownloadTask> finishedTasks = DownloadManage.getInstance()
                .getFinishedTasks();
        if (localTasks == null) {
            localTasks = new ArrayList<DownloadTask>();
        } else {
            localTasks.clear();
        }

        // Finished tasks are copied into the kept list, so replacing or clearing it does not touch
        // the manager's list.
        localTasks.addAll(finishedTasks);
    }

    private DownloadTask getTaskAt(int position) {
        DownloadTask task;
        // Uses the same boundaries as getView; any position at or past localCount + lockedCount is
        // read from the downloading list.
        if (position < localCount) {
            task = localTasks.get(position);
        } else if (position >= localCount && position < localCount + lockedCount) {
            task = lockedTasks.get(position - localCount);
        } else {
            task = paidTasks.get(position - localCount - lockedCount);
        }
        return task;
    }

    @SuppressLint("HandlerLeak")
    public void deleteSelected() {
        // Kept in a field so the handler can close it once the worker thread finishes.
        progressDialog = DialogHelper2.showProgressDialog(context, "删除中，请稍候");

        // Created on the calling thread, so that thread needs a Looper; handleMessage then runs
        // there, where updating the adapter and the dialog is allowed.
        @SuppressLint("HandlerLeak") final Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                refreshData();
                notifyDataSetChanged();
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        };

        new Thread(new Runnable() {
            @Override
            public void run() {
                recordStore = new ItemDetailLoader(context);
                for (int i = 0; i < selectedTasks.size(); i++) {
                    DownloadTask deltask = selectedTasks.get(i);
                    if (deltask.taskFrom == DownloadTask.TaskFrom.Local) {
                        // Only tasks marked Local whose url is longer than 10 characters and whose
                        // id is shorter than 10 are passed to the loader, with a null second
                        // argument.
                        if (deltask.url.length() > 10 && deltask.id.length() < 10) {
                            recordStore.load(deltask.id, null);
                        }
                    }
                    // 删除任务文件
                    File taskFile = new File(deltask.localPath);
                    if (taskFile.exists()) {
                        taskFile.delete();
                    }
                    // 删除对应的pcm文件
                    File pcmFile = new File(String.format("%s.pcm", deltask.localPath));
                    if (pcmFile.exists()) {
                        pcmFile.delete();
                    }

                    // 从下载管理中移除
                    DownloadManage.getInstance().removeTask(deltask);
                    DownloadManage.getInstance().saveTaskRecord(deltask);
                }
                // Called once after the loop, after every selected task has been removed and its
                // record saved.
                DownloadManage.getInstance().refreshActiveCount();
                deleteService = new MusicListLoader();
                deleteService.delete(context);
                // Replaced rather than cleared, so the selection is empty by the time the handler
                // reloads and redraws.
                selectedTasks = new ArrayList<DownloadTask>(); // 重置为空白
                Message message = new Message();
                message.what = 0;
                // Hands control back to the calling thread; handleMessage does not read the
                // message's what value.
                handler.sendMessage(message);
            }
        }).start();

    }

    /**
     * 全选 / 取消全选
     */
    public void toggleSelectAll() {
        // getCount also refreshes the three sizes before the comparison.
        int count = getCount();
        // Any selection smaller than the total, including a partial one, becomes a full selection
        // in list order; a full one becomes empty. Example: 9 rows with 4 selected selects all 9,
        // and pressing again with 9 selected clears them.
        if (selectedTasks.size() < count) {
            selectedTasks = new ArrayList<DownloadTask>();
            selectedTasks.addAll(localTasks);
            selectedTasks.addAll(lockedTasks);
            selectedTasks.addAll(paidTasks);
        } else {
            selectedTasks = new ArrayList<DownloadTask>();
        }

        notifyDataSetChanged();
    }
}
