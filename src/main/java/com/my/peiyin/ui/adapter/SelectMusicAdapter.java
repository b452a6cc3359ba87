/*
 * Drives a list of background-music rows in four consecutive bands: local tracks (a bundled raw
 * track followed by finished downloads), then paused tasks, then downloading tasks, then one
 * trailing footer row that opens an add action. refresh pulls the three lists from DownloadManage
 * and caches their sizes, getCount recomputes the same sizes, and getView uses those counts to map
 * a position to a band and its bind method. Row, cover and button clicks go back out through
 * SelectMusicListener, UserManager's background music name or DownloadManage, while paused rows
 * hand their row click to UnlockClickListener. refresh does not redraw by itself, so a
 * notifyDataSetChanged call has to follow it.
 */
package com.my.peiyin.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.peiyin.MyApplication;
import com.my.peiyin.R;
import com.my.peiyin.audio.storage.DownloadDirs;
import com.my.peiyin.audio.storage.UserManager;
import com.my.peiyin.base.download.DownloadManage;
import com.my.peiyin.base.download.DownloadTask;
import com.my.peiyin.bl.bizinterface.MusicListLoader;
import com.my.peiyin.bl.bizinterface.model.BgMusicItem;
import com.my.peiyin.bl.bizinterface.model.UserMusicItems;

import java.util.ArrayList;

public class SelectMusicAdapter extends BaseAdapter {

    public static final int TYPE_LOCAL = 0;
    public static final int TYPE_DOWNLOADING = 1;
    public static final int TYPE_PAUSED = 2;
    /**
     * Package-private so UnlockDialogListener and UnlockPurchaseCallback can call onUpdate on it
     * directly.
     */
    SelectMusicListener listener;
    /**
     * Also read by the unlock classes to show the dialog and reach the wallet.
     */
    Context context;
    /**
     * Band sizes, set by refresh and rewritten on every getCount call; getView turns a position
     * into a band and an index with them.
     */
    private int downloadingCount;
    /**
     * Cover icons swapped by updateCover: pause for the row at playingPosition, play for every
     * other row.
     */
    private Drawable pauseDrawable;
    private Drawable playDrawable;
    private ArrayList<DownloadTask> downloadingTasks;
    private ArrayList<DownloadTask> pausedTasks;
    private ArrayList<DownloadTask> localTasks;
    private int pausedCount;
    private int localCount;
    /**
     * -1 matches no position, so every cover shows the play icon until setPlayingPosition picks a
     * row.
     */
    private int playingPosition = -1;

    /**
     * Child views of one inflated row, kept as the row's tag so recycled rows skip the
     * findViewById lookups.
     */
    static class ViewHolder {
        View titleLayout;
        ImageView cover;
        TextView title;
        View bgmInfoLayout;
        TextView subtitle;
        ImageView selectIcon;
        TextView rightButton;

        private ViewHolder() {
        }
    }

    public SelectMusicAdapter(SelectMusicListener listener, Context context) {
        this.listener = listener;
        this.context = context;
        // refresh runs before the drawables are loaded, which works because only getView reads
        // them.
        refresh();
        playDrawable = context.getResources().getDrawable(R.drawable.download_music_play);
        pauseDrawable = context.getResources().getDrawable(R.drawable.download_music_pause);
    }

    /**
     * Rebuilds localTasks in place, so the same list object survives refreshes, with the bundled
     * raw track at index 0 and every finished task after it. Each saved user music item then
     * becomes a Local task registered with DownloadManage as paused, after pausedTasks has already
     * been read.
     */
    private void loadTasks() {
        pausedTasks = DownloadManage.getInstance().getPausedTasks();
        downloadingTasks = DownloadManage.getInstance().getDownloadingTasks();

        ArrayList<DownloadTask> finishedTasks = DownloadManage.getInstance().getFinishedTasks();

        // Free track played from a raw resource; score 0 means it carries no coin price.
        DownloadTask downloadTask = new DownloadTask();
        downloadTask.name = "免费音乐";
        downloadTask.score = 0;
        downloadTask.taskFrom = DownloadTask.TaskFrom.Raw;
        downloadTask.rawId = R.raw.diamond;
        downloadTask.size = "3.9";

        if (localTasks == null) {
            localTasks = new ArrayList<>();
        } else {
            localTasks.clear();
        }
        localTasks.add(0, downloadTask);

        localTasks.addAll(finishedTasks);

        MusicListLoader listLoader = new MusicListLoader();
        UserMusicItems userMusicItems = listLoader.loadUserMusic(context);

        if (userMusicItems != null) {
            for (int i = 0; i < userMusicItems.items.size(); ++i) {
                BgMusicItem item = userMusicItems.items.get(i);
                DownloadTask task = new DownloadTask();

                task.id = item.id;
                task.score = 0;
                // The path is the music dir plus the item name plus .mp3, so two items with the
                // same name get the same path.
                task.localPath = DownloadDirs.getMusicDir() + item.name + ".mp3";
                task.url = item.url;
                task.name = item.name;
                task.size = item.size;
                task.md5 = item.md5;
                task.taskFrom = DownloadTask.TaskFrom.Local;
                task.extension = "mp3";
                DownloadManage.getInstance().addPausedTask(task);
            }
        }
    }

    /**
     * The local band starts at position 0, so position indexes localTasks directly. The subtitle
     * always reads as unlocked, whatever the task's score.
     */
    private void bindLocalItem(ViewHolder holder, int position, View view) {
        final DownloadTask task = localTasks.get(position);
        holder.title.setText(task.name);
        holder.cover.setImageResource(R.drawable.download_music_play);
        String currentMusic = UserManager.getInstance().getBackgroundMusicName();
        // Case-insensitive match on the stored name; getView already reset the icon to GONE, so
        // only the matching row shows it.
        if (task.name.equalsIgnoreCase(currentMusic)) {
            holder.selectIcon.setVisibility(View.VISIBLE);
        }
        String str = String.format("已解锁  %sMB", task.size);
        holder.subtitle.setText(str);


        // Tapping the row makes this track the background music, then redraws so the check icon
        // moves to it.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UserManager.getInstance().setBackgroundMusicName(task.name);
                notifyDataSetChanged();
                listener.onUpdate();
            }
        });
        // Passes the adapter position, not the band index, together with the task's local path.
        holder.cover.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDownload(position, task.localPath);
                }
            }
        });
    }

    @SuppressLint("DefaultLocale")
    private void bindDownloadingItem(ViewHolder holder, final int position, View view) {
        holder.bgmInfoLayout.setVisibility(View.VISIBLE);
        final int downloadingPos = position - localCount - pausedCount;
        // When the index is past the end of downloadingTasks nothing is bound, and the recycled
        // row keeps its earlier text.
        if (downloadingPos < downloadingTasks.size()) {
            final DownloadTask task = downloadingTasks.get(downloadingPos);
            holder.title.setText(task.name);
            String str = "";
            // A nonzero score shows the coin price, e.g. score 30 and size "4.2" give "30金币
            // 4.2MB".
            if (task.score != 0) {
                str = String.format("%d金币  %sMB", task.score, task.size);
            } else {
                str = String.format("已解锁  %sMB", task.size);
            }
            holder.subtitle.setText(str);
            setButtonState(holder, task);

            // Clears any row click a recycled view kept from an earlier local or paused binding.
            view.setOnClickListener(null);
            holder.cover.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDownload(position, task.url);
                    }
                }
            });
        }
    }

    /**
     * The last position is the footer: it shows the title layout with the add action and hides the
     * music info, while every other row does the reverse. Calling getCount here also rewrites the
     * cached band sizes.
     */
    private void updateFooter(ViewHolder holder, int position) {
        if (position == getCount() - 1) {
            holder.titleLayout.setVisibility(View.VISIBLE);
            holder.titleLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAddClick();
                    }
                }
            });
            holder.bgmInfoLayout.setVisibility(View.GONE);
        } else {
            holder.titleLayout.setVisibility(View.GONE);
            holder.bgmInfoLayout.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("DefaultLocale")
    private void bindPausedItem(ViewHolder holder, final int position, View view) {
        holder.bgmInfoLayout.setVisibility(View.VISIBLE);
        holder.bgmInfoLayout.setVisibility(View.VISIBLE);
        // The paused band starts right after the local band, e.g. 3 local rows make position 4
        // pausedTasks index 1.
        final int pausePos = position - localCount;
        final DownloadTask task = pausedTasks.get(pausePos);

        holder.title.setText(task.name);
        String str = "";
        if (task.score != 0) {
            str = String.format("%d金币  %sMB", task.score, task.size);
        } else {
            str = String.format("已解锁  %sMB", task.size);
        }
        holder.subtitle.setText(str);
        holder.cover.setImageResource(R.drawable.download_music_play);
        String currentMusic = UserManager.getInstance().getBackgroundMusicName();
        if (task.name.equalsIgnoreCase(currentMusic)) {
            holder.selectIcon.setVisibility(View.VISIBLE);
        }

        // Tapping a paused row opens the unlock or trial dialog rather than selecting the track
        // outright.
        view.setOnClickListener(new UnlockClickListener(this, task));
        holder.cover.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDownload(position, task.localPath);
                }
            }
        });
    }

    /**
     * Shows the right button and sets its label and click action from task.status. Waiting, Paused
     * and Failed start the download, Downloading pauses it, and Finished does nothing. Any other
     * status leaves the button visible with the label and listener the recycled view already had.
     */
    private void setButtonState(ViewHolder holder, final DownloadTask task) {
        holder.rightButton.setVisibility(View.VISIBLE);
        if (task == null) {
            holder.rightButton.setText("下载");
            holder.rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DownloadManage.getInstance().startDownload(task);
                }
            });
        } else {
            switch (task.status) {
                case Waiting:
                    holder.rightButton.setText("等待下载");
                    holder.rightButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DownloadManage.getInstance().startDownload(task);
                        }
                    });
                    break;
                case Finished:
                    holder.rightButton.setText("已下载");
                    holder.rightButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    break;
                case Paused:
                    holder.rightButton.setText("下载");
                    holder.rightButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DownloadManage.getInstance().startDownload(task);
                        }
                    });
                    break;
                case Failed:
                    holder.rightButton.setText("下载失败");
                    holder.rightButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DownloadManage.getInstance().startDownload(task);
                        }
                    });
                    break;
                case Downloading:
                    // Percent from the byte counts in float math, rounded to no decimals, e.g. 512
                    // of 2048 gives "25%".
                    holder.rightButton.setText(String.format("%.0f%%", task.downloadedLength * 100.0f
                            / task.totalLength));
                    holder.rightButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DownloadManage.getInstance().pauseTask(task);
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Rewrites all three cached sizes on each call and adds one row for the footer, so with every
     * list null the count is 1.
     */
    @Override
    public int getCount() {
        downloadingCount = downloadingTasks != null ? downloadingTasks.size() : 0;
        pausedCount = pausedTasks != null ? pausedTasks.size() : 0;
        localCount = localTasks != null ? localTasks.size() : 0;

        return downloadingCount + pausedCount + localCount + 1;
    }

    /**
     * Returns the boxed position, not a DownloadTask.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // With a null parent the row root's layout_ attributes are not applied.
            convertView = LayoutInflater.from(MyApplication.getInstance()).inflate(
                    R.layout.selectmusic_item, null);
            holder = new ViewHolder();
            holder.titleLayout = convertView.findViewById(R.id.part_title_layout);
            holder.cover = (ImageView) convertView.findViewById(R.id.selectmusic_img);
            holder.title = (TextView) convertView.findViewById(R.id.localmusic_title);
            holder.bgmInfoLayout = convertView.findViewById(R.id.bgm_info_layout);
            holder.subtitle = (TextView) convertView.findViewById(R.id.localmusic_subtitle);
            holder.selectIcon = (ImageView) convertView.findViewById(R.id.selectmusic_rightselect);
            holder.rightButton = (TextView) convertView.findViewById(R.id.selectmusic_rightbtn_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Recycled rows keep their earlier state and the bind methods only ever set these to
        // VISIBLE, so they are reset to GONE first.
        holder.selectIcon.setVisibility(View.GONE);
        holder.rightButton.setVisibility(View.GONE);

        updateFooter(holder, position);

        // Bands are tested in order local, paused, downloading; the footer position matches none
        // of them and gets no bind call.
        if (position < localCount) {
            bindLocalItem(holder, position, convertView);
            // Runs after the bind so the play or pause drawable replaces the cover resource the
            // bind set.
            updateCover(holder, position);
        } else if (position >= localCount && position < localCount + pausedCount) {
            bindPausedItem(holder, position, convertView);
            updateCover(holder, position);
        } else if (position >= localCount + pausedCount
                && position < localCount + pausedCount + downloadingCount) {
            bindDownloadingItem(holder, position, convertView);
            updateCover(holder, position);
        }

        // Applies to every row, the footer included.
        holder.cover.setVisibility(View.VISIBLE);

        return convertView;
    }

    /**
     * Reloads every list and caches the band sizes that getView relies on before getCount is next
     * called.
     */
    public void refresh() {
        loadTasks();
        downloadingCount = downloadingTasks != null ? downloadingTasks.size() : 0;
        pausedCount = pausedTasks != null ? pausedTasks.size() : 0;
        localCount = localTasks != null ? localTasks.size() : 0;
    }

    /**
     * Compares against the adapter position, so playingPosition counts across all bands.
     */
    void updateCover(ViewHolder holder, int position) {
        if (position == playingPosition) {
            holder.cover.setImageDrawable(pauseDrawable);
        } else {
            holder.cover.setImageDrawable(playDrawable);
        }
    }

    /**
     * Only stores the position; covers change on the next getView, so a notifyDataSetChanged call
     * must follow.
     */
    public void setPlayingPosition(int position) {
        playingPosition = position;
    }

    /**
     * onDownload receives the adapter position plus the local path for local and paused rows, or
     * the URL for downloading rows.
     */
    public interface SelectMusicListener {
        void onUpdate();

        void onSelect(DownloadTask task, boolean download);

        void onDownload(int position, String url);

        void onAddClick();
    }
}
