package com.my.peiyin.bl.rxbus;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.peiyin.audio.storage.MediaUtils;
import com.my.peiyin.base.play.PcmPlayer;

/**
 * Plays a saved work on request over the MUSIC tag. "play_music_pcm" carries the mixed file in
 * format, the raw file in url and the online mp3 in path; the mixed file is played when it
 * exists, else the raw one, else the URL. ".pcm" files go through PcmPlayer, anything else
 * through a MediaPlayer. "pause_music_pcm" stops the work. When a work plays to its end,
 * "play_finish" is posted back on the same tag. Stopping the service stops the work.
 */
public class PlayerService extends Service implements PcmPlayer.PlayStateListener {

    private MediaPlayer mediaPlayer;
    private PcmPlayer pcmPlayer;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        pcmPlayer = new PcmPlayer(this);
        RxBus.get().register(this);
    }

    @Override
    public void onDestroy() {
        RxBus.get().unregister(this);
        stopPlayback();
        super.onDestroy();
    }

    @Subscribe(tags = {@Tag(BusTags.MUSIC)}, thread = EventThread.MAIN_THREAD)
    public void onMusicEvent(RequestParams params) {
        switch (params.key) {
            case RxBusEventKeys.PLAY_MUSIC_PCM:
                play(params);
                break;
            case RxBusEventKeys.PAUSE_MUSIC_PCM:
                stopPlayback();
                break;
        }
    }

    private void play(RequestParams params) {
        stopPlayback();
        String path;
        if (MediaUtils.exists(params.format)) {
            path = params.format;
        } else if (MediaUtils.exists(params.url)) {
            path = params.url;
        } else {
            path = params.path;
        }
        if (path == null || path.length() == 0) {
            return;
        }
        if (path.endsWith(".pcm")) {
            pcmPlayer.playWithCallback(path, null);
            return;
        }
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(path);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    onPlayFinish();
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    stopPlayback();
                    return true;
                }
            });
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            stopPlayback();
        }
    }

    private void stopPlayback() {
        if (pcmPlayer.isPlaying()) {
            pcmPlayer.stop();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onPlayStart() {
    }

    @Override
    public void onPlayFinish() {
        RxBus.get().post(BusTags.MUSIC, new RequestParams(RxBusEventKeys.PLAY_FINISH));
    }

    @Override
    public void onPlayStop() {
    }

    /**
     * A work that can't be played is dropped; no "play_finish" follows, so a loop ends here.
     */
    @Override
    public void onPlayError(String message) {
    }
}
