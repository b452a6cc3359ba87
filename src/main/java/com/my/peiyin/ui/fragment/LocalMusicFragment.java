/*
 * Lists the songs stored under the "ChoiceMusic" category and lets the user search them, preview
 * them, delete several at once and pick one as background music. Picking a song hashes the file
 * and either reuses a task with the same MD5 or copies the file into the music directory and
 * registers it as a finished local task. Either way the task goes to the handler as message 1000,
 * which opens a confirm dialog when type is 0 and otherwise writes the song straight into
 * UserManager. Previews share one MediaPlayer field that is prepared asynchronously. The fields
 * songs, selectedMap and editMode are shared by the click handlers, lifecycle callbacks and search
 * watcher, and the reloads rebuild selectedMap with one false entry per list position.
 */
package com.my.peiyin.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hwangjr.rxbus.RxBus;
import com.my.peiyin.MyApplication;
import com.my.peiyin.R;
import com.my.peiyin.network.callback.FlagListener;
import com.my.peiyin.net.request.RemoteConfigManager;
import com.my.peiyin.audio.storage.AppUtils;
import com.my.peiyin.audio.storage.DownloadDirs;
import com.my.peiyin.audio.storage.UserManager;
import com.my.peiyin.base.download.DownloadManage;
import com.my.peiyin.base.download.DownloadTask;
import com.my.peiyin.bl.bgmusic.Song;
import com.my.peiyin.bl.db.SongDao;
import com.my.peiyin.bl.rxbus.BusEvent;
import com.my.peiyin.bl.rxbus.PlayerService;
import com.my.peiyin.dialog.DownloadConfirmDialog;
import com.my.peiyin.ui.adapter.MusicListAdapter;
import com.my.peiyin.ui.bgmusic.LocalMusicActivity;
import com.my.utils.strings.StringUtil;

import app.utils.common.SpCache;
import app.utils.common.CommonDialog;
import app.utils.common.ToastUtil;
import com.my.peiyin.audio.storage.MediaUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the adapter's listener, with onItemClick choosing a song and playSong previewing one,
 * and as the completion, error and prepared listener of the preview player.
 */
public class LocalMusicFragment extends Fragment implements MusicListAdapter.OnItemClickListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
    @BindView(R.id.m_input_et)
    EditText mInputEt;
    @BindView(R.id.m_music_lv)
    ListView mMusicLv;

    /**
     * The list the adapter currently shows. Reloads and searches replace it with a new list, and
     * selectedMap keys are positions in it.
     */
    List<Song> songs;
    @BindView(R.id.m_left_tv)
    TextView mLeftTv;
    @BindView(R.id.m_right_tv)
    TextView mRightTv;
    @BindView(R.id.m_empty_ll)
    LinearLayout mEmptyLl;
    private MusicListAdapter songAdapter;
    /**
     * DAO category used for every load, search and delete in this fragment.
     */
    String category = "ChoiceMusic";
    /**
     * True while rows show selection state. It switches the left and right buttons between delete
     * actions and background-music actions.
     */
    boolean editMode = false;
    MediaPlayer mediaPlayer;
    /**
     * Maps a position in songs to whether that row is marked for deletion. The delete button sets
     * every position to true.
     */
    HashMap<Integer, Boolean> selectedMap = new HashMap<>();
    boolean active = true;
    /**
     * Holds the last task built by registerLocalSong.
     */
    DownloadTask currentTask;
    /**
     * Row of the song last passed to playSong. It reaches the adapter only in onPrepared, so a row
     * is highlighted once playback has actually started. It starts at 0, but with no player yet a
     * first tap on row 0 still starts playback.
     */
    private int playingIndex;
    DownloadConfirmDialog downloadDialog;
    /**
     * Read from the "type" argument in initViews. 0 confirms the choice through a dialog, any
     * other value applies it directly, and the value is passed on to LocalMusicActivity.
     */
    int type;

    // Handles message 1000, sent once a local song has been registered as a finished task
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1000) {
                DownloadTask task = (DownloadTask) msg.obj;
                if (type == 0) {
                    // Only a player that is playing at this moment is torn down here. A player
                    // that is still preparing is left for onStop.
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        mediaPlayer = null;
                        songAdapter.setPlayingIndex(-1);
                        songAdapter.notifyDataSetChanged();
                    }
                    downloadDialog = new DownloadConfirmDialog(getActivity());
                    downloadDialog.setTask(task);
                    // The flag passed to onToggle is not read: any toggle enables background music
                    // and broadcasts the refresh.
                    downloadDialog.setListener(new FlagListener() {
                        @Override
                        public void onToggle(boolean f) {
                            UserManager.getInstance().setBackgroundMusicEnabled(true);
                            RxBus.get().post("refresh", new BusEvent<>("music"));
                        }
                    });
                    downloadDialog.show();
                } else {
                    UserManager.getInstance().setBackgroundMusicName(task.name);
                    // The path is stored as "name;localPath". For example, a task named rain at
                    // /m/rain.mp3 is saved as "rain;/m/rain.mp3".
                    UserManager.getInstance().setBackgroundMusicPath(task.name+";"+task.localPath);
                    UserManager.getInstance().setBackgroundMusicEnabled(true);
                    RxBus.get().post("refresh", new BusEvent<>("music"));
                }
            }
        }
    };

    /**
     * Chooses a song by URL and name rather than by path. A task with the file's MD5 is applied
     * directly; otherwise the file is copied to the music directory and registered as a finished
     * local task with an empty URL. The refresh is posted here rather than through the handler, so
     * no dialog appears on this path.
     */
    private void exportSong(Song song) {
        File file = new File(song.path);
        if (!file.exists()) {
            Toast.makeText(getActivity(), getString(R.string.file_not_exist), Toast.LENGTH_LONG).show();
            return;
        }
        // ".mp3" is appended to the name whatever the source file's format is.
        String exportPath = String.format("%s%s.mp3", DownloadDirs.getMusicDir(), song.name);
        String md5 = CommonDialog.getMd5(song.path);
        DownloadTask task = DownloadManage.getInstance().findTaskByMd5(md5);
        if (task != null) {
            UserManager.getInstance().setBackgroundMusicUrl(task.url);
            UserManager.getInstance().setBackgroundMusicName(task.name);
            UserManager.getInstance().setBackgroundMusicEnabled(true);
            RxBus.get().post("refresh", new BusEvent<>("music"));
            return;
        }

        boolean copied = MediaUtils.copyFile(song.path, exportPath);
        if (copied) {
            DownloadTask downloadTask = new DownloadTask();
            downloadTask.md5 = md5;
            downloadTask.id = md5;
            downloadTask.score = RemoteConfigManager.getInstance().getLocalMusicPrice();
            downloadTask.localPath = exportPath;
            downloadTask.taskFrom = DownloadTask.TaskFrom.Local;
            downloadTask.url = "";
            downloadTask.name = song.name;
            downloadTask.extension = "mp3";
            // Size in megabytes to one decimal place: 3,145,728 bytes / 1024 / 1024 gives "3.0".
            // String.format uses the default locale, so the decimal separator may be a comma.
            downloadTask.size = String.format("%.1f", song.size / 1024.0 / 1024);
            DownloadManage.getInstance().addFinishedTask(downloadTask);

            DownloadManage.getInstance().refreshActiveCount();
            UserManager.getInstance().setBackgroundMusicEnabled(true);
            UserManager.getInstance().setBackgroundMusicUrl(downloadTask.url);
            UserManager.getInstance().setBackgroundMusicName(downloadTask.name);
            RxBus.get().post("refresh", new BusEvent<>("music"));
        } else {
            Toast.makeText(getActivity(), getString(R.string.export_fail), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sets the buttons for normal mode from whether a background-music name is saved. The left
     * button, which cancels the background music, is shown only when a name exists.
     */
    private void updateButtons() {
        // The right button text is reset in both cases. Callers leaving edit mode
        // rely on this to restore the left button.
        if (StringUtil.isEmpty(UserManager.getInstance().getBackgroundMusicName())) {
            mLeftTv.setVisibility(View.GONE);
            mRightTv.setText("选择本地音乐");
        } else {
            mLeftTv.setVisibility(View.VISIBLE);
            mLeftTv.setText("取消背景音乐");
            mRightTv.setText("选择本地音乐");
        }
    }

    /**
     * Builds a finished local task for a file already at exportPath. The MD5 serves as both id and
     * md5, and the price comes from the remote local-music setting. The task is then sent to the
     * handler as message 1000 so the choice is handled according to type. sendMessage queues the
     * handling for a later pass of the handler's looper instead of running it inline.
     */
    private void registerLocalSong(Song song, String exportPath, String md5) {
        currentTask = new DownloadTask();
        currentTask.md5 = md5;
        currentTask.id = md5;
        currentTask.score = RemoteConfigManager.getInstance().getLocalMusicPrice();
        currentTask.localPath = exportPath;
        currentTask.name = song.name;
        currentTask.extension = "mp3";
        currentTask.taskFrom = DownloadTask.TaskFrom.Local;
        currentTask.url = "";
        currentTask.size = String.format("%.1f", song.size / 1024.0 / 1024);
        DownloadManage.getInstance().addFinishedTask(currentTask);
        DownloadManage.getInstance().refreshActiveCount();
        Message message = new Message();
        message.what = 1000;
        message.obj = currentTask;
        handler.sendMessage(message);
    }

    /**
     * The type travels in the fragment arguments, so it survives fragment recreation; initViews
     * reads it back.
     */
    public static LocalMusicFragment newInstance(int type) {
        LocalMusicFragment frag = new LocalMusicFragment();
        Bundle b = new Bundle();
        b.putInt("type", type);
        frag.setArguments(b);
        return frag;
    }

    @OnClick({R.id.m_search_ll, R.id.m_delete_ll, R.id.m_right_tv, R.id.m_left_tv})
    public void onClick(View view) {
        String key;
        switch (view.getId()) {
            case R.id.m_delete_ll: {
                // In edit mode this button selects every row, and outside edit mode it enters edit
                // mode. The first check runs before editMode changes, so a single tap never does
                // both.
                if (editMode && songs.size() > 0) {
                    for (int i = 0; i < songs.size(); i++) {
                        selectedMap.put(i, true);
                    }
                    songAdapter.setSelectedMap(selectedMap);
                    songAdapter.notifyDataSetChanged();
                }
                if (!editMode && songs.size() > 0) {
                    editMode = true;
                    mLeftTv.setVisibility(View.VISIBLE);
                    mLeftTv.setText("取消删除");
                    mRightTv.setText("确认删除");
                    songAdapter.setEditMode(editMode);
                    songAdapter.notifyDataSetChanged();
                }
                break;
            }
            // In edit mode the left button cancels deletion. Otherwise it clears the saved
            // background-music name and turns background music off.
            case R.id.m_left_tv: {
                if (editMode) {
                    editMode = false;
                    updateButtons();
                    songAdapter.setEditMode(editMode);
                    songAdapter.notifyDataSetChanged();
                } else {
                    // With the name empty, updateButtons hides this button the next time it runs.
                    UserManager.getInstance().setBackgroundMusicName("");
                    UserManager.getInstance().setBackgroundMusicEnabled(false);
                    RxBus.get().post("refresh", new BusEvent<>("music"));
                }
                break;
            }
            case R.id.m_right_tv: {
                if (editMode) {
                    // Each marked row deletes "<name>.mp3" and its "<name>.mp3.pcm" companion from
                    // the music directory, then removes the song's DAO row. Files are located by
                    // song name, not by song.path. Indexes refer to songs as it was before this
                    // loop.
                    for (Map.Entry<Integer, Boolean> entry : selectedMap.entrySet()) {
                        if (entry.getValue()) {
                            int index = entry.getKey();
                            Song song = songs.get(index);
                            File deleteFile = new File(DownloadDirs.getMusicDir() + song.name + ".mp3");
                            if (deleteFile.exists()) {
                                deleteFile.delete();
                            }
                            File pcmFile = new File(DownloadDirs.getMusicDir() + song.name + ".mp3.pcm");
                            if (pcmFile.exists()) {
                                pcmFile.delete();
                            }
                            SongDao.getInstance(getActivity()).deleteSong(song, category);
                        }
                    }
                    editMode = false;
                    // The full list is reloaded, which drops any search filter, and every row goes
                    // back to unmarked.
                    songs = SongDao.getInstance(getActivity()).getAllSongs(category);
                    selectedMap.clear();
                    for (int i = 0; i < songs.size(); i++) {
                        selectedMap.put(i, false);
                    }
                    songAdapter.setData(songs);
                    songAdapter.setEditMode(editMode);
                    songAdapter.setSelectedMap(selectedMap);
                    songAdapter.notifyDataSetChanged();
                    updateButtons();
                } else {
                    // Outside edit mode the right button opens LocalMusicActivity with the same
                    // type, and onResume shows any songs added there.
                    Intent intent = new Intent(getActivity(), LocalMusicActivity.class);
                    intent.putExtra("type",type);
                    startActivity(intent);
                }
                break;
            }
            case R.id.m_search_ll: {
                // The search replaces songs with the DAO matches for the typed key. Selections are
                // reset because positions change. Clearing the field is handled by the text
                // watcher in initViews.
                key = mInputEt.getText().toString();
                songs = SongDao.getInstance(getActivity()).searchSongs(category, key);
                selectedMap.clear();
                for (int i = 0; i < songs.size(); i++) {
                    selectedMap.put(i, false);
                }
                songAdapter.setSelectedMap(selectedMap);
                songAdapter.setData(songs);
                songAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (songAdapter != null) {
            songAdapter.setPlayingIndex(-1);
            songAdapter.notifyDataSetChanged();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_local_music, null);
        ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    /**
     * Dismisses the confirm dialog so it does not stay open after the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (downloadDialog != null) {
            downloadDialog.dismiss();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            ToastUtil.show(getActivity(), getString(R.string.play_error));
            songAdapter.setPlayingIndex(-1);
            songAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        songAdapter.setPlayingIndex(playingIndex);
        songAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        // The reload is skipped in edit mode, so pending selections survive, and also without
        // storage permission, which leaves the empty list from initViews.
        super.onResume();
        // Songs added in LocalMusicActivity appear on return; the selection map is rebuilt for
        // the new list.
        if (songAdapter != null && !editMode && AppUtils.hasPermission(getActivity(), Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            songs = SongDao.getInstance(getActivity()).getAllSongs(category);
            selectedMap.clear();
            for (int i = 0; i < songs.size(); i++) {
                selectedMap.put(i, false);
            }
            songAdapter.setData(songs);
            songAdapter.setSelectedMap(selectedMap);
            songAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Any existing player, playing, preparing or finished, is released here.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onItemClick(int index, Song song) {
        File file = new File(song.path);
        if (!file.exists()) {
            Toast.makeText(getActivity(), getString(R.string.file_not_exist), Toast.LENGTH_LONG).show();
            return;
        }
        String md5 = CommonDialog.getMd5(song.path);
        DownloadTask task = DownloadManage.getInstance().findTaskByMd5(md5);
        if (task != null) {
            // A matching task is reused unchanged unless it points at the temporary mp3 file or is
            // named "免费音乐". In those cases the song is copied into the music dir, the task is
            // renamed and repointed at that copy, and the temp file is removed.
            if (!task.localPath.equals(DownloadDirs.getTmpMp3File())
                    && !task.name.equals("免费音乐")) {
            } else {
                String newPath = DownloadDirs.getMusicDir() + song.name + ".mp3";
                // No copy is made when the song already sits at newPath. A failed copy returns
                // before the task is changed.
                if (!newPath.equals(song.path) && !MediaUtils.copyFile(song.path, newPath)) {
                    Toast.makeText(getActivity(), "无法导入，请检查是否内存不足", Toast.LENGTH_LONG).show();
                    return;
                }
                task.name = song.name;
                task.localPath = newPath;
                File tmpFile = new File(DownloadDirs.getTmpMp3File());
                tmpFile.delete();
            }
            // Reused and repointed tasks reach the handler as the same message 1000, without being
            // added to DownloadManage again.
            Message message = new Message();
            message.what = 1000;
            message.obj = task;
            handler.sendMessage(message);
            return;
        }
        String exportPath;
        // The check looks at the whole path, so a folder name containing "mp3" also matches.
        // Matching songs are exported as "<name>.mp3"; other songs are copied under song.name
        // exactly as it is.
        if(song.path.contains("mp3")){
            exportPath = String.format("%s%s.mp3", DownloadDirs.getMusicDir(), song.name);
            // A file already at its export path is registered without copying.
            if(exportPath.equals(song.path)){
                registerLocalSong(song, exportPath, md5);
                return;
            }
        }else{
            exportPath = String.format("%s%s", DownloadDirs.getMusicDir(), song.name);
        }
        // When the copy fails, no task is created and an insufficient-storage toast is shown.
        boolean copied = MediaUtils.copyFile(song.path, exportPath);
        if (copied) {
            registerLocalSong(song, exportPath, md5);
        } else {
            Toast.makeText(getActivity(), "无法导入，请检查是否内存不足", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void playSong(int index, Song song) {
        SpCache.remove(MyApplication.getInstance(), "loop_index");
        RxBus.get().post("refresh", new BusEvent<>("stop_play"));
        Intent intent = new Intent(getActivity(), PlayerService.class);
        getActivity().stopService(intent);
        if (index == playingIndex) {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                songAdapter.setPlayingIndex(-1);
                songAdapter.notifyDataSetChanged();
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                return;
            }
        }
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        playingIndex = index;
        try {
            // reset returns a reused player, whether started or completed, to the idle state that
            // setDataSource requires.
            mediaPlayer.reset();
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setDataSource(song.path);
            mediaPlayer.prepareAsync();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        } catch (SecurityException e) {
            e.printStackTrace();
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        } catch (IOException e) {
            e.printStackTrace();
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /**
     * Must run after ButterKnife.bind because it uses the bound views. Without storage permission,
     * songs is an empty list and selectedMap stays empty.
     */
    void initViews() {
        if(getArguments()!=null) {
            type = getArguments().getInt("type");
        }
        if (AppUtils.hasPermission(getActivity(), Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            songs = SongDao.getInstance(getActivity()).getAllSongs(category);
            for (int i = 0; i < songs.size(); i++) {
                selectedMap.put(i, false);
            }
        }else{
            songs = new ArrayList<>();
        }
        songAdapter = new MusicListAdapter(getActivity(), this);
        songAdapter.setData(songs);
        songAdapter.setSelectedMap(selectedMap);
        mMusicLv.setAdapter(songAdapter);
        mMusicLv.setEmptyView(mEmptyLl);

        mInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only an emptied field reloads the full list. Typed text waits for the search
                // button.
                if (mInputEt.getText().toString().length() == 0) {
                    songs = SongDao.getInstance(getActivity()).getAllSongs(category);
                    selectedMap.clear();
                    for (int i = 0; i < songs.size(); i++) {
                        selectedMap.put(i, false);
                    }
                    songAdapter.setSelectedMap(selectedMap);
                    songAdapter.setData(songs);
                    songAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Runs last so the buttons reflect the background-music name saved when the view is
        // created.
        updateButtons();
    }
}
