package com.my.peiyin.base.play;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Plays one raw PCM file (16 kHz, mono, 16-bit, the recorder's format) on a background thread
 * through an AudioTrack. Every chunk written is also handed to a DataChangeListener, so a caller
 * can draw the wave while it plays. Listener calls come from the play thread.
 */
public class PcmPlayer {

    public interface PlayStateListener {
        void onPlayStart();

        void onPlayFinish();

        void onPlayStop();

        void onPlayError(String message);
    }

    public interface DataChangeListener {
        void onDataChange(byte[] data);
    }

    private static final int SAMPLE_RATE = 16000;

    private final PlayStateListener listener;
    private volatile boolean playing;
    private volatile Thread playThread;

    public PcmPlayer(PlayStateListener listener) {
        this.listener = listener;
    }

    /**
     * Plays the file from its start; a file already playing is dropped without a stop event.
     */
    public void playWithCallback(final String path, final DataChangeListener dataListener) {
        halt();
        playing = true;
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                play(path, dataListener, Thread.currentThread());
            }
        });
        playThread = thread;
        thread.start();
    }

    private void play(String path, DataChangeListener dataListener, Thread self) {
        AudioTrack track = null;
        InputStream in = null;
        try {
            int bufferSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
            in = new FileInputStream(path);
            byte[] buffer = new byte[bufferSize];
            track.play();
            listener.onPlayStart();
            int len;
            while (playThread == self && (len = in.read(buffer)) > 0) {
                track.write(buffer, 0, len);
                if (dataListener != null) {
                    dataListener.onDataChange(Arrays.copyOf(buffer, len));
                }
            }
            track.stop();
            if (playThread == self) {
                playing = false;
                playThread = null;
                listener.onPlayFinish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (playThread == self) {
                playing = false;
                playThread = null;
                listener.onPlayError(e.getMessage());
            }
        } finally {
            if (track != null) {
                track.release();
            }
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public void stop() {
        halt();
        listener.onPlayStop();
    }

    /**
     * Lets the play thread fall out of its loop; it then releases its track.
     */
    private void halt() {
        playThread = null;
        playing = false;
    }
}
