package com.my.peiyin;

import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * The app's one static player: a single MediaPlayer shared by every screen that previews a file
 * or a URL (samples, tool results, works, audition segments, background music). Playing a new
 * source releases the previous one, so only one sound plays through it at a time.
 */
public class AudioPlayer {

    private static MediaPlayer mediaPlayer;
    private static boolean paused;

    /**
     * Prepares the source asynchronously and starts it once prepared, then hands the prepared
     * player to the caller's listener.
     */
    public static void play(String path, final MediaPlayer.OnPreparedListener preparedListener,
                            final MediaPlayer.OnCompletionListener completionListener) {
        release();
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(path);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    preparedListener.onPrepared(mp);
                }
            });
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    fail(mp, completionListener);
                    return true;
                }
            });
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            fail(mediaPlayer, completionListener);
        }
    }

    /**
     * A player that cannot play ends as if it had completed, and is released unless the listener
     * already started another.
     */
    private static void fail(MediaPlayer failed, MediaPlayer.OnCompletionListener completionListener) {
        if (completionListener != null) {
            completionListener.onCompletion(failed);
        }
        if (mediaPlayer == failed) {
            release();
        }
    }

    /**
     * Resumes after pause().
     */
    public static void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
            paused = false;
        }
    }

    public static void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            paused = true;
        }
    }

    /**
     * Stops the sound and frees the player; the next play() starts from the beginning.
     */
    public static void stop() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        release();
    }

    public static void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        paused = false;
    }

    public static boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public static boolean isPaused() {
        return paused;
    }

    /**
     * Position in milliseconds, 0 when nothing is loaded.
     */
    public static int getCurrentPosition() {
        if (mediaPlayer == null) {
            return 0;
        }
        return mediaPlayer.getCurrentPosition();
    }

    public static void seekTo(int ms) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(ms);
        }
    }

    /**
     * Duration in milliseconds of the source being played, 0 when nothing is loaded.
     */
    public static int getDuration() {
        if (mediaPlayer == null) {
            return 0;
        }
        return mediaPlayer.getDuration();
    }

    /**
     * Duration in milliseconds of a file or URL, read with a separate player; 0 if it can't be
     * read.
     */
    public static long getDuration(String path) {
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
            return player.getDuration();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            player.release();
        }
    }
}
