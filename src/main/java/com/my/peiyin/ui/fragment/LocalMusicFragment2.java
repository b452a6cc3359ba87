/*
 * Lists local songs and lets the user preview them with one shared MediaPlayer, or pick one and
 * return it to the hosting activity. playSong first stops other playback (loop index cache,
 * stop_play event, PlayerService). It then either stops the row already playing or prepares the
 * new song asynchronously, and onPrepared starts it and marks the row. Completion, error, onStop
 * and stopPlaying all set the adapter's mark back to -1. A row click finishes the activity with
 * RESULT_AUDIO_SELECTED and the list position.
 */
package com.my.peiyin.ui.fragment;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.utils.common.SpCache;
import com.hwangjr.rxbus.RxBus;
import com.my.peiyin.MyApplication;
import com.my.peiyin.R;
import com.my.peiyin.bl.bgmusic.LocalMusic;
import com.my.peiyin.bl.bgmusic.Song;
import com.my.peiyin.bl.rxbus.BusEvent;
import com.my.peiyin.bl.rxbus.PlayerService;
import com.my.peiyin.ui.adapter.MusicListAdapter;

import java.io.IOException;
import java.util.List;

public class LocalMusicFragment2 extends Fragment implements MusicListAdapter.OnItemClickListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
    public static final int RESULT_AUDIO_SELECTED = 10008;

    ListView listView;
    MediaPlayer mediaPlayer;
    LinearLayout loadingLayout;
    LinearLayout emptyLayout;
    private MusicListAdapter adapter;
    List<Song> songs;

    /**
     * This is the row being prepared or played. It starts at 0 as a Java default, and onStop and
     * stopPlaying set it to -1.
     */
    private int playingIndex;

    private void initViews(View view) {
        loadingLayout = view.findViewById(R.id.m_loading_ll);
        listView = view.findViewById(R.id.m_local_lv);
        emptyLayout = view.findViewById(R.id.m_empty_ll);
        songs = LocalMusic.getLocalMusic(getActivity());

        adapter = new MusicListAdapter(getActivity(), this);
        adapter.setData(songs);
        listView.setAdapter(adapter);
        // The empty layout is shown whenever the adapter has no rows.
        listView.setEmptyView(emptyLayout);
    }

    /**
     * Playback finished: clear the playing mark.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // The player and playingIndex are kept, and isPlaying is now false. Tapping the same row
        // again replays the song instead of taking the stop branch.
        if (adapter != null) {
            adapter.setPlayingIndex(-1);
            adapter.notifyDataSetChanged();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sd_music, null);
        RxBus.get().register(this);
        initViews(view);
        return view;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // The player is released and set to null, so the next playSong creates a new one. When
        // playSong calls this from its catch blocks, the return value is ignored.
        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            Toast.makeText(getActivity(), getString(R.string.play_error), Toast.LENGTH_LONG).show();
            adapter.setPlayingIndex(-1);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 如果方法返回值为true的话，代表异常已经被处理了；如果方法返回值为false的话，onCompletion就会被调用
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Playback starts only once the asynchronous prepare has finished. The row mark is taken
        // from playingIndex, which playSong set before preparing.
        mp.start();
        adapter.setPlayingIndex(playingIndex);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen releases the player so a preview does not keep playing.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
            playingIndex = -1;
            if (adapter != null) {
                adapter.setPlayingIndex(-1);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onItemClick(int position, Song song) {
        Intent intent = new Intent();
        // "audioId" holds the list position, not an id from the Song object.
        intent.putExtra("audioId", position);
        getActivity().setResult(RESULT_AUDIO_SELECTED, intent);
        getActivity().finish();
    }

    public void stopPlaying() {
        // This acts only while audio is actually playing. A player that is still preparing is left
        // alone.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            playingIndex = -1;
            adapter.setPlayingIndex(playingIndex);
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void playSong(int position, Song song) {
        String uri = song.path;
        SpCache.remove(MyApplication.getInstance(), "loop_index");
        RxBus.get().post("refresh", new BusEvent<>("stop_play"));
        Intent intent3 = new Intent(getActivity(), PlayerService.class);
        getActivity().stopService(intent3);

        // Tapping the row that is playing stops it. For example, with row 3 playing, tapping row 3
        // releases the player, and tapping row 5 reuses the player for song 5.
        if (position == playingIndex && mediaPlayer != null && mediaPlayer.isPlaying()) {
            adapter.setPlayingIndex(-1);
            adapter.notifyDataSetChanged();
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            return;
        }


        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        playingIndex = position;
        try {
            // reset returns a reused player to idle, so setDataSource is allowed again.
            mediaPlayer.reset();
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnErrorListener(this);  // 设置错误提醒
            mediaPlayer.setOnPreparedListener(this); //设置播放提醒
            mediaPlayer.setDataSource(uri);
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
}
