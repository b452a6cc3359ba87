/*
 * Shows music categories as a grid of labels and the tracks of the selected category as a list,
 * lets the user preview a track with a MediaPlayer, and sets a chosen track as background music.
 * Category groups load on an AsyncTask and reach the UI through handler message 1. Download
 * callbacks also feed the handler: message 2 refreshes the list, 3 hides the loading dialog, and
 * 1000 applies a track whose local file is ready. Choosing a track first finds a local file: a
 * copied raw resource, a newly queued download, or an existing download converted with FfmpgeCMD.
 * The type argument decides whether message 1000 opens a confirm dialog or writes the choice
 * straight into UserManager, then posts "refresh" on RxBus.
 */
package com.my.peiyin.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hwangjr.rxbus.RxBus;
import com.my.peiyin.R;
import com.my.peiyin.base.download.DownloadManage;
import com.my.peiyin.base.download.DownloadTask;
import com.my.peiyin.bl.bizinterface.model.BgMusicItem;
import com.my.peiyin.bl.bizinterface.model.BgMusicItems;
import com.my.peiyin.bl.bizinterface.MusicListLoader;
import com.my.peiyin.audio.ffmpeg.FfmpgeCMD;
import com.my.peiyin.bl.rxbus.PlayerService;
import com.my.peiyin.bl.rxbus.BusEvent;
import com.my.peiyin.dialog.DownloadConfirmDialog;
import com.my.peiyin.dialog.LoadingDialog;
import com.my.peiyin.network.callback.ResultCallback;
import com.my.peiyin.network.callback.FlagListener;
import com.my.peiyin.network.callback.ProgressListener;
import com.my.peiyin.audio.storage.AppUtils;
import com.my.peiyin.audio.storage.MediaUtils;
import com.my.peiyin.audio.storage.DownloadDirs;
import com.my.peiyin.audio.storage.UserManager;
import com.my.peiyin.permission.PermissionHelper;
import com.my.peiyin.ui.adapter.LabelAdapter;
import com.my.peiyin.ui.adapter.MusicAdapter;
import com.my.utils.strings.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 网络音乐列表 界面
 */

public class OnlineFragment extends Fragment implements DownloadManage.DownloadCallback, ProgressListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

    @BindView(R.id.m_label_rv)
    RecyclerView mLabelRv;
    @BindView(R.id.m_no_music_tv)
    TextView mNoMusicTv;
    @BindView(R.id.m_music_lv)
    ListView mMusicLv;
    LabelAdapter labelAdapter;
    MusicAdapter musicAdapter;
    /**
     * Read from the "type" argument, defaulting to 0; 0 makes message 1000 show a
     * DownloadConfirmDialog, and any other value applies the track directly.
     */
    int type;
    MusicListLoader musicListLoader;
    ArrayList<BgMusicItems> musicGroups;
    String[] typeNames;
    String[] typeIds;
    /**
     * The list currently shown by musicAdapter; it is the same list object as the selected group's
     * item list, so inserting into it also changes that group.
     */
    ArrayList<BgMusicItem> musicItems;
    MediaPlayer mediaPlayer;
    /**
     * Row of the track being previewed, or -1 for none; kept so onPrepared can mark the row once
     * asynchronous preparation finishes.
     */
    int playingPosition = -1;
    LoadingDialog loadingDialog;
    DownloadConfirmDialog downloadDialog;

    /**
     * Stores type under the "type" key that initViews reads back with getInt.
     */
    public static OnlineFragment newInstance(int type) {
        OnlineFragment f = new OnlineFragment();
        Bundle bd = new Bundle();
        bd.putInt("type", type);
        f.setArguments(bd);
        return f;
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message codes: 1 groups loaded, 2 redraw the list, 3 hide the loading dialog, 1000 a
            // DownloadTask in obj whose file is ready to use.
            switch (msg.what) {
                case 1: {
                    // Index 0 of musicGroups and of the first group's items is read without
                    // checks, so the loaded data must hold at least one group whose first item
                    // exists.
                    typeNames = new String[musicGroups.size()];
                    typeIds = new String[musicGroups.size()];
                    for (int i = 0; i < musicGroups.size(); i++) {
                        typeNames[i] = musicGroups.get(i).typename;
                        typeIds[i] = musicGroups.get(i).typeid;
                    }
                    labelAdapter.setLabels(typeNames);
                    labelAdapter.notifyDataSetChanged();
                    musicItems = musicGroups.get(0).item;
                    // Puts a 免费音乐 entry with an empty url at the head of the first group when its
                    // id is "1". The name check on the current head keeps a repeated message 1
                    // with the same list from inserting a second copy.
                    if (typeIds[0].equals("1") && !musicItems.get(0).name.equals("免费音乐")) { // 免费音乐
                        BgMusicItem item = new BgMusicItem();
                        item.id = "0";
                        item.name = "免费音乐";
                        item.score = "0";
                        item.size = "1.1";
                        item.url = "";
                        musicItems.add(0, item);
                    }
                    musicAdapter.setItems(musicItems);
                    musicAdapter.notifyDataSetChanged();
                    break;
                }
                case 2: {
                    if (musicAdapter != null) {
                        musicAdapter.notifyDataSetChanged();
                    }
                    break;
                }
                case 3: {
                    if (loadingDialog != null) {
                        loadingDialog.hideDialog();
                    }
                    break;
                }
                case 1000: {
                    // Returns early when the fragment is detached, because the dialog and toast
                    // paths below need an Activity.
                    if (getActivity() == null) {
                        return;
                    }
                    if (loadingDialog != null) {
                        loadingDialog.hideDialog();
                    }
                    DownloadTask task = (DownloadTask) msg.obj;
                    // For type 0 any running preview is stopped first, so it does not play over
                    // the confirm dialog. The dialog listener only enables background music and
                    // broadcasts; the name and path are not written on this branch.
                    if (type == 0) {
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            musicAdapter.setPlayingPosition(-1);
                            musicAdapter.notifyDataSetChanged();
                            mediaPlayer.stop();
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                        downloadDialog = new DownloadConfirmDialog(getActivity());
                        downloadDialog.setTask(task);
                        downloadDialog.setListener(new FlagListener() {
                            @Override
                            public void onToggle(boolean flag) {
                                UserManager.getInstance().setBackgroundMusicEnabled(true);
                                RxBus.get().post("refresh", new BusEvent<>("music"));
                            }
                        });
                        downloadDialog.show();
                        return;
                    }
                    UserManager.getInstance().setBackgroundMusicName(task.name);
                    // The path is stored as "name;localPath", e.g. "Rain;/music/Rain.mp3", so a
                    // reader must split on the first ';'.
                    UserManager.getInstance().setBackgroundMusicPath(task.name + ";" + task.localPath);
                    UserManager.getInstance().setBackgroundMusicEnabled(true);
                    RxBus.get().post("refresh", new BusEvent<>("music"));
                    break;
                }
            }
        }
    };

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflates with a null parent, so layout params from the root of fragment_online are not
        // applied against a container.
        View v = inflater.inflate(R.layout.fragment_online, null);
        ButterKnife.bind(this, v);
        initViews();
        return v;
    }

    /**
     * Runs the loader off the main thread. Results arrive only through handler message 1; onFailed
     * does nothing, so on failure the labels and list stay empty.
     */
    private void loadMusicList() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                if (musicListLoader == null) {
                    musicListLoader = new MusicListLoader();
                }
                // getActivity() is read on the worker thread and may be null if the fragment has
                // detached by then.
                musicListLoader.load(false, new MusicListLoader.LoadCallback() {
                    @Override
                    public void onLoaded(ArrayList<BgMusicItems> items) {
                        musicGroups = items;
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onFailed() {

                    }
                }, getActivity());

                return null;
            }
        }.execute();
    }

    /**
     * loadMusicList starts before the adapters are built. This order is safe because message 1 is
     * queued to the handler and cannot run until this main-thread call returns.
     */
    private void initViews() {
        if (getArguments() != null) {
            type = getArguments().getInt("type", 0);
        }
        loadMusicList();
        // Registers this fragment as the single download listener; onDestroyView clears it only
        // while it still points here.
        DownloadManage.getInstance().listener = this;
        labelAdapter = new LabelAdapter(getActivity());
        // The label adapter reports taps through the ProgressListener callback, so
        // onProgress(position) acts as the category switch.
        labelAdapter.setListener(this);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
        mLabelRv.setLayoutManager(layoutManager);
        mLabelRv.setAdapter(labelAdapter);
        musicAdapter = new MusicAdapter(getActivity());
        musicAdapter.setListener(new MusicAdapter.OnMusicActionListener() {
            @Override
            public void onPlay(BgMusicItem item, boolean stop, int position) {
                playItem(item, stop, position);
            }

            @Override
            public void onUse(BgMusicItem item) {
                // Without the permission, the user is sent to a permission screen and the tap is
                // dropped; downloadAndPlay must be triggered again after permission is granted.
                if (!PermissionHelper.hasPermission(getActivity(), Manifest.permission.MANAGE_EXTERNAL_STORAGE)) { // 如果没有授权
                    ArrayList<String> tip = new ArrayList<String>();
                    ArrayList<String> perms = new ArrayList<String>();
                    tip.add("存储权限用于保存下载音乐，请同意授予权限!");
                    perms.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                    AppUtils.startPermissionActivity(getActivity(), tip, perms);
                    return;
                }
                downloadAndPlay(item);
            }
        });
        mMusicLv.setAdapter(musicAdapter);
    }

    /**
     * The task for the track copied from raw as diamond.mp3: the built-in entry and 免费音乐.
     */
    private static DownloadTask rawTask(BgMusicItem item) {
        // Integer.parseInt throws NumberFormatException if score is not a plain integer, and
        // nothing here catches it.
        DownloadTask task = new DownloadTask();
        task.id = item.id;
        task.score = Integer.parseInt(item.score);
        task.localPath = DownloadDirs.getMusicDir() + "diamond.mp3";
        task.url = item.url;
        task.name = item.name;
        task.size = item.size;
        task.taskFrom = DownloadTask.TaskFrom.Raw;
        task.rawId = 1000;
        return task;
    }

    /**
     * Shows the loading dialog and saves url, name and enabled state before any file work. Every
     * successful branch ends with message 1000 posted after 1 second, and message 1000 hides the
     * dialog.
     */
    private void downloadAndPlay(BgMusicItem item) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity(), "解码中...");
        }
        loadingDialog.showDialog();
        UserManager.getInstance().setBackgroundMusicUrl(item.url);
        UserManager.getInstance().setBackgroundMusicName(item.name);
        UserManager.getInstance().setBackgroundMusicEnabled(true);
        // An empty url marks a built-in track, which is served from diamond.mp3 in the music dir
        // and assumed to be copied there already.
        if (StringUtil.isEmpty(item.url)) { // 内置音乐
            Message message = new Message();
            message.what = 1000;
            message.obj = rawTask(item);
            handler.sendMessageDelayed(message, 1 * 1000);
        } else {
            DownloadTask task = DownloadManage.getInstance().findTask(item.url,item.name);
            if (task == null) {
                // 免费音乐 is copied from R.raw.diamond on the calling thread before the task message
                // is posted, so the file exists when message 1000 arrives.
                if (item.name.equals("免费音乐")) {
                    MediaUtils.copyRawResource(getActivity(), R.raw.diamond, "diamond.mp3", DownloadDirs.getMusicDir());
                    Message message = new Message();
                    message.what = 1000;
                    message.obj = rawTask(item);
                    handler.sendMessageDelayed(message, 1 * 1000);
                    return;
                }
                // A new download hides the dialog at once; progress then shows through list
                // redraws (message 2), and nothing here posts message 1000 when the download ends.
                handler.sendEmptyMessage(3);
                DownloadTask finalTask = new DownloadTask();
                finalTask.id = item.id;
                finalTask.score = Integer.parseInt(item.score);
                finalTask.localPath = musicFilePath(item.name);  //  保存路径
                finalTask.url = item.url;
                finalTask.name = item.name;
                finalTask.size = item.size;
                DownloadManage.getInstance().addWaitingTask(finalTask);
            } else {
                // 删除临时音频文件
                MediaUtils.deleteFile(DownloadDirs.getTmpMp3File());
                // Both temporary outputs are removed before the conversion below writes a fresh
                // file.
                MediaUtils.deleteFile(DownloadDirs.getMusicDir() + "bgmusic.mp3");
                // The stored localPath is rebuilt from the task name, so the source file is
                // expected at the music dir under the name's last path segment.
                task.localPath = musicFilePath(task.name);
                // The converted output sits beside the source with ".mp3" appended, e.g.
                // "/music/Rain" becomes "/music/Rain.mp3"; an existing output is reused without
                // converting again.
                String path = task.localPath + ".mp3";
                File file = new File(path);
                boolean exist = file.exists();
                if (exist) {
                    task.localPath = task.localPath + ".mp3";
                    Message message = new Message();
                    message.what = 1000;
                    message.obj = task;
                    handler.sendMessageDelayed(message, 1 * 1000);
                } else {
                    // On success the task points at the converted file; on failure only the dialog
                    // is hidden, and UserManager keeps the url and name written above.
                    FfmpgeCMD.reverseVideo(task.localPath, path, new ResultCallback() {
                        @Override
                        public void onSuccess(String result) {
                            task.localPath = path;
                            Message message = new Message();
                            message.what = 1000;
                            message.obj = task;
                            handler.sendMessageDelayed(message, 1 * 1000);
                        }

                        @Override
                        public void onFailed(String code) {
                            handler.sendEmptyMessage(3);
                        }
                    });
                }
            }
        }
    }

    /**
     * getName keeps only the last path segment, so "a/b/Rain" maps to the music dir plus "Rain".
     */
    private static String musicFilePath(String name) {
        return DownloadDirs.getMusicDir() + new File(name).getName();
    }

    /**
     * Always stops other playback first: it posts "stop_play" and stops PlayerService, then either
     * ends the preview or starts a new one.
     */
    private void playItem(BgMusicItem item, boolean stop, int position) {
        // 停止所有播放
        RxBus.get().post("refresh", new BusEvent<>("stop_play"));
        Intent intent = new Intent(getActivity(), PlayerService.class);
        getActivity().stopService(intent);
        if (stop) { // 停止播放
            // Only a playing player is released here; a player that is still preparing keeps its
            // state and its row marker.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                musicAdapter.setPlayingPosition(-1);
                musicAdapter.notifyDataSetChanged();
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            return;
        }
        // One player is reused across items; reset returns it to the idle state so setDataSource
        // may be called again.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        playingPosition = position;
        try {
            mediaPlayer.reset();
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnPreparedListener(this);
            if (StringUtil.isEmpty(item.url)) {
                mediaPlayer.setDataSource(DownloadDirs.getMusicDir() + "diamond.mp3");
            } else {
                mediaPlayer.setDataSource(item.url);
            }
            // Playback starts in onPrepared. The row is marked now so the list shows it at once,
            // and onPrepared marks it again when playback begins.
            mediaPlayer.prepareAsync();
            musicAdapter.setPlayingPosition(playingPosition);
            musicAdapter.notifyDataSetChanged();

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            // Only an IOException from setDataSource shows a message; the other caught exceptions
            // are just logged, and the row is not marked.
            Toast.makeText(getActivity(), "播放出错，请稍候重试", Toast.LENGTH_LONG).show();
        }
    }

    @OnClick({R.id.m_no_music_tv
    })
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_no_music_tv: {
                // Clears the name and disables background music; the saved path and url are left
                // as they are.
                UserManager.getInstance().setBackgroundMusicName("");
                UserManager.getInstance().setBackgroundMusicEnabled(false);
                RxBus.get().post("refresh", new BusEvent<>("music"));
                break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        RxBus.get().unregister(this);
        // The check keeps this view's teardown from detaching a listener that another fragment has
        // since registered.
        if (DownloadManage.getInstance().listener == this) {
            DownloadManage.getInstance().listener = null;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // A finished preview only clears the row marker; the player is kept for reuse by the next
        // playItem.
        if (musicAdapter != null) {
            musicAdapter.setPlayingPosition(-1);
            musicAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // The player is dropped on any error, so the next playItem builds a new one. The try
        // guards the toast and adapter calls, which can fail after detach.
        try {
            if(mediaPlayer!=null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            Toast.makeText(getActivity(), "播放出错，请稍候重试", Toast.LENGTH_LONG).show();
            musicAdapter.setPlayingPosition(-1);
            musicAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Uses playingPosition as it stands now; a later tap on another row overwrites it before
        // this callback runs.
        mp.start();
        musicAdapter.setPlayingPosition(playingPosition);
        musicAdapter.notifyDataSetChanged();
    }

    @Override
    public void notifyProgress(DownloadTask task, float pro) {
        // Every download callback below only queues message 2, so all list redraws go through the
        // handler instead of touching the adapter from the callback's thread.
        handler.sendEmptyMessage(2);
    }

    @Override
    public void notifyFailed() {
        handler.sendEmptyMessage(2);
    }

    @Override
    public void onProgress(int position) {
        labelAdapter.selectedIndex = position;
        labelAdapter.notifyDataSetChanged();
        // Throws if the index is past the end of musicGroups, including before the first load has
        // finished.
        musicItems = musicGroups.get(position).item;
        // The player is released whether playing or still preparing; the next playItem creates a new one.
        if (mediaPlayer != null) { // 切换标签时，释放播放器的资源
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // The marker is cleared before the new items are set, so a row index from the previous
        // category is never highlighted in the new list.
        musicAdapter.setPlayingPosition(-1);
        musicAdapter.setItems(musicItems);
        musicAdapter.notifyDataSetChanged();
    }

    @Override
    public void notifyInfoReady(DownloadTask task, int index, String fileName, String txtName) {
        handler.sendEmptyMessage(2);
    }

    @Override
    public void notifyPaused(DownloadTask task) {
        handler.sendEmptyMessage(2);
    }

    @Override
    public void notifyWaiting(DownloadTask task) {
        handler.sendEmptyMessage(2);
    }

    @Override
    public void notifyFinished(DownloadTask task) {
        handler.sendEmptyMessage(2);
    }

}
