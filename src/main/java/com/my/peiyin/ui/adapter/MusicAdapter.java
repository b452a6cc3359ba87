/*
 * Shows a list of background-music items, drawing each row's name, size, play or pause icon and a
 * status action. getView reuses row views through ViewHolder tags, gives the row equal to
 * playingPosition a pause icon and forwards play taps to the listener. Items with no url get a use
 * action at once; the rest go to bindStatus, which turns the matching DownloadManage task state
 * into a label, icon and click action. startDownload queues a new task after checking storage
 * permission and that the target path stays inside the music directory. The setters only store
 * values, so callers must refresh the list for changes to show.
 */
package com.my.peiyin.ui.adapter;

import android.Manifest;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.my.peiyin.R;
import com.my.peiyin.audio.storage.AppUtils;
import com.my.peiyin.audio.storage.DownloadDirs;
import com.my.peiyin.base.download.DownloadManage;
import com.my.peiyin.base.download.DownloadTask;
import com.my.peiyin.bl.bizinterface.model.BgMusicItem;
import com.my.peiyin.bl.db.UserProfile;
import com.my.peiyin.permission.PermissionHelper;
import com.my.utils.strings.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class MusicAdapter extends BaseAdapter {

    /**
     * onPlay gets the item, whether this row is the one now playing (so the caller can stop it)
     * and its position; onUse fires when a row offers the item for use.
     */
    public interface OnMusicActionListener {
        void onPlay(BgMusicItem item, boolean isStop, int position);

        void onUse(BgMusicItem item);
    }

    Context context;
    ArrayList<BgMusicItem> items;
    OnMusicActionListener listener;
    /**
     * Index of the row that shows a pause icon; -1 matches no row, so every row shows play.
     */
    int playingPosition = -1;

    public MusicAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // Before setItems is called the list is null, and the adapter reports no rows instead of
        // failing.
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a fresh row is inflated and bound; a recycled row carries its holder in the tag,
        // which saves repeating the view lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_music, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.mNameTv.setText(items.get(position).name);
        viewHolder.mSizeTv.setText("来源：用户分享   " + items.get(position).size + "MB");

        // Both branches set the icon because a recycled row keeps whatever the previous item set.
        if (playingPosition == position) {
            viewHolder.mPlayIv.setImageResource(R.mipmap.icon_pause);
        } else {
            viewHolder.mPlayIv.setImageResource(R.mipmap.icon_play);
        }
        viewHolder.mPlayIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // isStop is worked out at tap time, so it follows setPlayingPosition calls
                    // made after the row was drawn.
                    listener.onPlay(items.get(position), playingPosition == position, position);
                }
            }
        });

        // Items without a url can be used directly
        if (StringUtil.isEmpty(items.get(position).url)) {
            viewHolder.mStatusIv.setImageResource(R.mipmap.icon_music_use);
            viewHolder.mStatusTv.setTextColor(ContextCompat.getColor(context, R.color.theme_color));
            viewHolder.mStatusTv.setText("使用");
            // The root listener is replaced on every bind so a recycled row never keeps the
            // previous item's download action.
            viewHolder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onUse(items.get(position));
                }
            });
        } else {
            bindStatus(viewHolder, items.get(position));
        }
        return convertView;
    }

    public void setPlayingPosition(int playingPosition) {
        this.playingPosition = playingPosition;
    }

    public void setListener(OnMusicActionListener listener) {
        this.listener = listener;
    }

    /**
     * Finds the task by url and name; each branch sets the icon, text and root click action so a
     * recycled row is fully overwritten.
     */
    public void bindStatus(ViewHolder viewHolder, final BgMusicItem item){
        DownloadTask task= DownloadManage.getInstance().findTask(item.url,item.name);
        if (task==null){
            // No download action for a scored item the user profile already holds
            if (!UserProfile.getInstance().containsMusicId(item.id) || Integer.parseInt(item.score) <= 0){
                viewHolder.mStatusIv.setImageResource(R.mipmap.icon_music_download);
                viewHolder.mStatusTv.setTextColor(ContextCompat.getColor(context, R.color.theme_color));
                viewHolder.mStatusTv.setText("下载");
                viewHolder.root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startDownload(item);
                    }
                });
            } else {
                // Clearing icon, text and listener stops a recycled row from showing or running
                // the previous item's action.
                viewHolder.mStatusIv.setImageDrawable(null);
                viewHolder.mStatusTv.setText("");
                viewHolder.root.setOnClickListener(null);
            }
        }else {
            // The row shows the task state only as of this bind; progress appears only when the
            // list is redrawn.
            switch (task.status){
                case Waiting:
                    viewHolder.mStatusIv.setImageResource(R.mipmap.icon_music_download);
                    viewHolder.mStatusTv.setTextColor(ContextCompat.getColor(context, R.color.theme_color));
                    viewHolder.mStatusTv.setText("等待");
                    viewHolder.root.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //等待中点击后开始下载
                            DownloadManage.getInstance().startDownload(task);
                        }
                    });
                    break;
                case Downloading:
                    viewHolder.mStatusIv.setImageResource(R.mipmap.icon_music_download);
                    viewHolder.mStatusTv.setTextColor(ContextCompat.getColor(context, R.color.theme_color));
                    // Multiplying by 100.f first makes the division floating point: 3,000,000
                    // downloaded of 4,000,000 gives 75.0, shown as "75%".
                    viewHolder.mStatusTv.setText((int)(task.downloadedLength*100.f/task.totalLength)+"%");
                    viewHolder.root.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //下载中点击后暂停下载
                            DownloadManage.getInstance().pauseTask(task);
                        }
                    });
                    break;
                case Finished:
                    viewHolder.mStatusIv.setImageResource(R.mipmap.icon_music_use);
                    viewHolder.mStatusTv.setTextColor(ContextCompat.getColor(context, R.color.theme_color));
                    viewHolder.mStatusTv.setText("使用");
                    viewHolder.root.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A finished task hands the list item, not the task, to onUse.
                            listener.onUse(item);
                        }
                    });
                    break;
                case Failed:
                    viewHolder.mStatusIv.setImageResource(R.mipmap.icon_music_tip);
                    viewHolder.mStatusTv.setTextColor(ContextCompat.getColor(context, R.color.third_txt));
                    viewHolder.mStatusTv.setText("失败");
                    // Failed and paused tasks are restarted with the same task object rather than
                    // a new one.
                    viewHolder.root.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //失败后点击继续下载
                            DownloadManage.getInstance().startDownload(task);
                        }
                    });
                    break;
                case Paused:
                    viewHolder.mStatusIv.setImageResource(R.mipmap.icon_export);
                    viewHolder.mStatusTv.setTextColor(ContextCompat.getColor(context, R.color.third_txt));
                    viewHolder.mStatusTv.setText("暂停");
                    viewHolder.root.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //暂停后点击后继续下载
                            DownloadManage.getInstance().startDownload(task);
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Keeps the list reference itself, so later edits to that list show up after a refresh.
     */
    public void setItems(ArrayList<BgMusicItem> items) {
        this.items = items;
    }

    private void startDownload(BgMusicItem item) {
        //判断权限
        if (!PermissionHelper.hasPermission(context, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            ArrayList<String> detailList = new ArrayList<>();
            ArrayList<String> permissions = new ArrayList<>();

            detailList.add("存储权限用于保存下载音乐，请同意授予权限!");
            permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            AppUtils.startPermissionActivity(context, detailList, permissions);

            return;
        }

        String musicDir = DownloadDirs.getMusicDir();
        // The name is appended straight to the directory string, so a musicDir without a trailing
        // separator yields a sibling path that the check below rejects.
        String localPath = musicDir + item.name;
        // A name such as "../x.mp3" resolves above the music directory; such items are dropped
        // with no task and no message.
        if (!isInsideDir(new File(musicDir), new File(localPath))) {
            return;
        }

        DownloadTask task=new DownloadTask();
        task.id=item.id;
        // The score string is parsed to an int for the task.
        task.score= Integer.parseInt(item.score);
        task.localPath= localPath;
        task.url=item.url;
        task.name=item.name;
        task.size=item.size;
        // Queued as waiting; once the list is redrawn the row shows the waiting state, and a tap
        // there starts it.
        DownloadManage.getInstance().addWaitingTask(task);

    }

    /**
     * Canonical paths resolve ".", ".." and symbolic links before comparing. The prefix always
     * ends with a separator, so "/music2/a" does not count as inside "/music". An IOException
     * yields false, which makes startDownload skip the item.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String path = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * ButterKnife fills the annotated fields from the row view, matching each id in the row
     * layout.
     */
    static class ViewHolder {
        @BindView(R.id.m_name_tv)
        TextView mNameTv;
        @BindView(R.id.m_size_tv)
        TextView mSizeTv;
        @BindView(R.id.m_play_iv)
        ImageView mPlayIv;
        @BindView(R.id.m_play_ll)
        LinearLayout mPlayLl;
        @BindView(R.id.m_status_iv)
        ImageView mStatusIv;
        @BindView(R.id.m_status_tv)
        TextView mStatusTv;
        @BindView(R.id.root)
        LinearLayout root;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
