/*
 * Shows a list of background-music items in a ListView and lets the user preview or apply one. The
 * items, a type id and a mode come from the arguments that newInstance sets, and initList reads
 * them when the view is created. initList wires the adapter callbacks to playMusic for previews
 * and to a use handler that finds a local file for the item. That handler may copy a raw resource,
 * queue a download, or convert a downloaded file with FfmpgeCMD. Every path that ends with a file
 * posts message 1000 to eventHandler, which shows a confirm dialog or stores the choice in
 * UserManager, while one shared MediaPlayer serves previews, bus stop requests and teardown.
 */
package com.my.peiyin.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.peiyin.R;
import com.my.peiyin.network.callback.FlagListener;
import com.my.peiyin.network.callback.ResultCallback;
import com.my.peiyin.audio.storage.MediaUtils;
import com.my.peiyin.audio.storage.DownloadDirs;
import com.my.peiyin.audio.storage.UserManager;
import com.my.peiyin.base.download.DownloadManage;
import com.my.peiyin.base.download.DownloadTask;
import com.my.peiyin.bl.bizinterface.model.BgMusicItem;
import com.my.peiyin.audio.ffmpeg.FfmpgeCMD;
import com.my.peiyin.bl.rxbus.BusEvent;
import com.my.peiyin.bl.rxbus.PlayerService;
import com.my.peiyin.dialog.DownloadConfirmDialog;
import com.my.peiyin.dialog.LoadingDialog;
import com.my.peiyin.ui.adapter.MusicAdapter;
import com.my.utils.strings.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Acts as the download manager's listener only after registerDownloadListener is called, and its
 * download callbacks only redraw the list.
 */
public class MusicFragment extends Fragment implements DownloadManage.DownloadCallback,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

    ArrayList<BgMusicItem> items;
    String typeId;

    @BindView(R.id.m_music_lv)
    ListView mMusicLv;

    MusicAdapter adapter;
    //0 表示使用时弹出确认对话框，其他值直接保存所选音乐
    int type;
    LoadingDialog loadingDialog;

    MediaPlayer mediaPlayer;
    /**
     * Row index of the current preview, where -1 means none; it is stored before prepareAsync so
     * that onPrepared can mark the same row when playback starts.
     */
    int playingPosition = -1;

    @SuppressLint("HandlerLeak")
    final Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (adapter != null) adapter.notifyDataSetChanged();
                break;
            }
        }
    };

    @SuppressLint("HandlerLeak")
    Handler eventHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000:
                    // Results arrive a second late, so the fragment may already be detached, and
                    // without an activity no dialog can be built.
                    if (getActivity() == null) return;
                    if (loadingDialog != null) loadingDialog.hideDialog();
                    DownloadTask task = (DownloadTask) msg.obj;
                    // In mode 0 the listener only enables background music and posts the refresh;
                    // this branch itself stores no name or path.
                    if (type == 0) {
                        DownloadConfirmDialog dialog = new DownloadConfirmDialog(getActivity());
                        dialog.setTask(task);
                        dialog.setListener(new FlagListener() {
                            @Override
                            public void onToggle(boolean checked) {
                                UserManager.getInstance().setBackgroundMusicEnabled(true);
                                RxBus.get().post("refresh", new BusEvent<>("music"));
                            }
                        });
                        dialog.show();
                    } else {
                        UserManager.getInstance().setBackgroundMusicName(task.name);
                        // Saved as the name and the local path joined by ';', so the name Rain
                        // with the path /m/Rain.mp3 gives "Rain;/m/Rain.mp3".
                        UserManager.getInstance().setBackgroundMusicPath(task.name + ";" + task.localPath);
                        UserManager.getInstance().setBackgroundMusicEnabled(true);
                        RxBus.get().post("refresh", new BusEvent<>("music"));
                    }
                    break;
                case 3:
                case 2000:
                    if (loadingDialog != null) loadingDialog.hideDialog();
                    break;
            }
        }
    };

    private void initList() {
        if (getArguments() != null) {
            items = (ArrayList<BgMusicItem>) getArguments().getSerializable("items");
            typeId = getArguments().getString("typeId");
            type = getArguments().getInt("type");
        }

        // For type id "1", a built-in 免费音乐 entry with an empty url is put first, unless the first
        // item already has that name.
        if (typeId.equals("1")) {
            if (!items.get(0).name.equals("免费音乐")) {
                BgMusicItem item = new BgMusicItem();
                item.id = "0";
                item.name = "免费音乐";
                item.score = "0";
                item.size = "3.9";
                item.url = "";
                items.add(0, item);
            }
        }

        adapter = new MusicAdapter(getActivity());
        adapter.setItems(items);
        adapter.setListener(new MusicAdapter.OnMusicActionListener() {
            @Override
            public void onPlay(BgMusicItem bgMusicItem, boolean autoPlay, int position) {
                playMusic(bgMusicItem, autoPlay, position);
            }

            @Override
            public void onUse(final BgMusicItem bgMusicItem) {
                // The loading dialog is created once and then reused for every later use.
                if (loadingDialog == null)
                    loadingDialog = new LoadingDialog(getActivity(), "解码中...");
                loadingDialog.showDialog();
                // The preferences are written before the file is resolved, so they change even
                // when the download or conversion that follows does not succeed.
                UserManager.getInstance().setBackgroundMusicUrl(bgMusicItem.url);
                UserManager.getInstance().setBackgroundMusicName(bgMusicItem.name);
                UserManager.getInstance().setBackgroundMusicEnabled(true);

                // An empty url marks the built-in item: a task that points at diamond.wav in the
                // music dir is applied a second later, with no download.
                if (StringUtil.isEmpty(bgMusicItem.url)) {
                    final DownloadTask newtask = new DownloadTask();
                    newtask.id = bgMusicItem.id;
                    // score must be an integer string, otherwise parseInt throws
                    // NumberFormatException.
                    newtask.score = Integer.parseInt(bgMusicItem.score);
                    newtask.localPath = DownloadDirs.getMusicDir() + "diamond.wav";
                    newtask.url = bgMusicItem.url;
                    newtask.name = bgMusicItem.name;
                    newtask.size = bgMusicItem.size;
                    newtask.taskFrom = DownloadTask.TaskFrom.Raw;
                    newtask.rawId = 1000;

                    Message msg = new Message();
                    msg.what = 1000;
                    msg.obj = newtask;

                    eventHandler.sendMessageDelayed(msg, 1000);
                } else {
                    // A non-empty url looks for a download task that already exists for this url
                    // and name.
                    final DownloadTask task = DownloadManage.getInstance().findTask(bgMusicItem.url, bgMusicItem.name);
                    if (task == null) {
                        if (bgMusicItem.name.equals("免费音乐")) {
                            //免费音乐，从raw中copy
                            MediaUtils.copyRawResource(getActivity(), R.raw.diamond, "diamond.mp3", DownloadDirs.getMusicDir());

                            // The task points at the copied file, so message 1000 can apply it the
                            // same way as a downloaded one.
                            DownloadTask freeTask = new DownloadTask();
                            freeTask.id = bgMusicItem.id;
                            freeTask.score = Integer.parseInt(bgMusicItem.score);
                            freeTask.localPath = DownloadDirs.getMusicDir() + "diamond.mp3";
                            freeTask.url = bgMusicItem.url;
                            freeTask.name = bgMusicItem.name;
                            freeTask.size = bgMusicItem.size;

                            Message msg = new Message();
                            msg.what = 1000;
                            msg.obj = freeTask;
                            eventHandler.sendMessageDelayed(msg, 1000);
                        } else {
                            // Closes the dialog at once, because nothing is applied on this path
                            // and the new task is only queued.
                            eventHandler.sendEmptyMessage(3);

                            //没有找到对应的任务，添加下载任务
                            DownloadTask validTask = new DownloadTask();
                            validTask.id = bgMusicItem.id;
                            validTask.score = Integer.parseInt(bgMusicItem.score);
                            // The download goes under the bare item name in the music dir, which
                            // is the path the conversion branch reads.
                            validTask.localPath = DownloadDirs.getMusicDir() + bgMusicItem.name;
                            validTask.url = bgMusicItem.url;
                            validTask.name = bgMusicItem.name;
                            validTask.size = bgMusicItem.size;

                            DownloadManage.getInstance().addWaitingTask(validTask);
                        }
                    } else {
                        // For an existing task, clear the temp mp3 and any earlier bgmusic.mp3,
                        // then point the task at <musicDir><name>, so Rain converts to
                        // <musicDir>Rain.mp3.
                        MediaUtils.deleteFile(DownloadDirs.getTmpMp3File());
                        MediaUtils.deleteFile(DownloadDirs.getMusicDir() + "bgmusic.mp3");
                        task.localPath = DownloadDirs.getMusicDir() + task.name;
                        // A converted copy that already exists is reused, so each name is
                        // converted only once.
                        if (!new File(task.localPath + ".mp3").exists()) {
                            //先转换为mp3，完成后再使用
                            FfmpgeCMD.reverseVideo(task.localPath, task.localPath + ".mp3", new ResultCallback() {
                                @Override
                                public void onFailed(String errmsg) {
                                    eventHandler.sendEmptyMessage(2000);
                                }

                                @Override
                                public void onSuccess(String mMergedPath) {
                                    // localPath was reset just above, so appending here gives
                                    // exactly one ".mp3" suffix per use; posting to eventHandler
                                    // moves the result off whatever thread the callback ran on.
                                    task.localPath = task.localPath + ".mp3";
                                    Message msg = new Message();
                                    msg.what = 1000;
                                    msg.obj = task;
                                    eventHandler.sendMessageDelayed(msg, 1000);
                                }
                            });
                        } else {
                            task.localPath = task.localPath + ".mp3";

                            Message msg = new Message();
                            msg.what = 1000;
                            msg.obj = task;
                            eventHandler.sendMessageDelayed(msg, 1000);
                        }
                    }
                }

            }
        });

        mMusicLv.setAdapter(adapter);
    }

    /**
     * Broadcasts stop_play and stops PlayerService first. With autoPlay true it stops the current
     * preview if one is playing and returns; with false it plays the item's url, or diamond.wav in
     * the music dir when the url is empty, on the shared player.
     */
    private void playMusic(BgMusicItem bgMusicItem, boolean autoPlay, int position) {
        //关闭其他播放器
        RxBus.get().post("refresh", new BusEvent<>("stop_play"));

        Intent serviceIntent = new Intent(getActivity(), PlayerService.class);
        getActivity().stopService(serviceIntent);

        if (autoPlay) {
            // Only a player that is still playing is released; one whose preview has finished is
            // kept for reuse.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                adapter.setPlayingPosition(-1);
                adapter.notifyDataSetChanged();
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            return;
        }

        // The player is created lazily and reset before each preview, so its listeners and data
        // source are set again each time.
        if (mediaPlayer == null) mediaPlayer = new MediaPlayer();
        playingPosition = position;
        try {
            mediaPlayer.reset();
            mediaPlayer.setOnCompletionListener(MusicFragment.this);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnErrorListener(MusicFragment.this);
            mediaPlayer.setOnPreparedListener(MusicFragment.this);

            if (StringUtil.isEmpty(bgMusicItem.url))
                mediaPlayer.setDataSource(DownloadDirs.getMusicDir() + "diamond.wav");
            else
                mediaPlayer.setDataSource(bgMusicItem.url);
            // Preparation runs asynchronously: the row is marked at once here, and the audio
            // starts later in onPrepared.
            mediaPlayer.prepareAsync();

            adapter.setPlayingPosition(playingPosition);
            adapter.notifyDataSetChanged();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the list, type id and mode as arguments for initList to read back, so the fragment
     * should be created through this factory.
     */
    public static MusicFragment newInstance(ArrayList<BgMusicItem> items, String typeId, int type) {
        MusicFragment news = new MusicFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("items", items);
        bundle.putString("typeId", typeId);
        bundle.putInt("type", type);
        news.setArguments(bundle);
        return news;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (adapter != null) {
            adapter.setPlayingPosition(-1);
            adapter.notifyDataSetChanged();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Binding has to come before initList, which sets the adapter on mMusicLv; registering
        // with RxBus lets onRefresh receive "refresh" events.
        View view = inflater.inflate(R.layout.fragment_music, null);
        ButterKnife.bind(this, view);
        RxBus.get().register(this);
        initList();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }

        RxBus.get().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (DownloadManage.getInstance().listener == this) {
            DownloadManage.getInstance().listener = null;
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }

            Toast.makeText(getActivity(), "播放出错，请稍候重试", Toast.LENGTH_LONG).show();

            adapter.setPlayingPosition(-1);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();

        adapter.setPlayingPosition(playingPosition);
        adapter.notifyDataSetChanged();
    }

    @Subscribe(
            tags = {@Tag("refresh")},
            thread = EventThread.MAIN_THREAD)
    public void onRefresh(BusEvent event) {
        if (event.tag.equals("stop_play_music")) {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }

            adapter.setPlayingPosition(-1);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void notifyInfoReady(DownloadTask task, int position, String filePath, String md5) {
        refreshHandler.sendEmptyMessage(0);
    }

    @Override
    public void notifyPaused(DownloadTask task) {
        refreshHandler.sendEmptyMessage(0);
    }

    @Override
    public void notifyWaiting(DownloadTask task) {
        refreshHandler.sendEmptyMessage(0);
    }

    @Override
    public void notifyProgress(DownloadTask task, float progress) {
        refreshHandler.sendEmptyMessage(0);
    }

    @Override
    public void notifyFinished(DownloadTask task) {
        refreshHandler.sendEmptyMessage(0);
    }

    @Override
    public void notifyFailed() {
        refreshHandler.sendEmptyMessage(0);
    }

    /**
     * DownloadManage holds one listener field, so a later call from another fragment replaces this
     * one.
     */
    public void registerDownloadListener() {
        DownloadManage.getInstance().listener = this;
    }
}
