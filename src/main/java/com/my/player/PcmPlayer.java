/*
 * Plays raw PCM from a PcmItem through a streaming AudioTrack that a background thread feeds.
 * open() stops earlier playback, derives the length in milliseconds from the item's format, builds
 * the track and starts run() on a new thread, which writes the data chunk by chunk. Pause and
 * resume change state, which the writer thread polls. stop and reset interrupt the thread and stop
 * the track, and the thread releases the track itself. The track's marker callback or a delayed
 * handler message signals the end, and notifyFinished() reports it to the listener at most once
 * per open.
 */
package com.my.player;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Message;

import com.my.player.pcm.PcmItem;

import java.io.IOException;

public class PcmPlayer extends AbstractPlayer implements Runnable, AudioTrack.OnPlaybackPositionUpdateListener {

    private AudioTrack audioTrack;
    private PcmItem source;
    private Thread playThread;
    private PlayerEventListener listener;
    private int totalFrames = 0;
    private int bufferSize = 0;
    private byte[] buffer = null;
    private int position = 0;
    private com.my.player.pcm.PcmItem.Format format;
    private PlayState state = PlayState.UNINIT;

    /**
     * open() must set format and totalFrames before this runs. Items under 2000 ms get a
     * quarter-size track buffer; if the constructor rejects that, the full minimum size is used.
     * The byte buffer always matches the track buffer size that was chosen.
     */
    private int initAudioTrack() {

        int samplerate = format.sampleRate;
        int channelConfig;
        if (samplerate != 1) {
            channelConfig = AudioFormat.CHANNEL_CONFIGURATION_STEREO;
        } else {
            channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
        }
        int audioFormat;
        if (format.bitsPerSample == 8) {
            audioFormat = AudioFormat.ENCODING_PCM_8BIT;
        } else {
            audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        }
        int buffersize = AudioTrack.getMinBufferSize(format.channels, channelConfig, audioFormat);
        bufferSize = buffersize;
        if (totalFrames < 2000) // 对于短音则设置为1/4
            try {
                buffer = new byte[buffersize / 4];
                audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, format.channels, channelConfig,
                        audioFormat, bufferSize / 4, AudioTrack.MODE_STREAM);

            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                buffer = new byte[bufferSize];
                audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, format.channels, channelConfig,
                        audioFormat, bufferSize, AudioTrack.MODE_STREAM);
            }
        else {
            buffer = new byte[buffersize];
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, format.channels, channelConfig,
                    audioFormat, bufferSize, AudioTrack.MODE_STREAM);
        }
        // Both values turn milliseconds into frames by multiplying by format.channels, which is
        // also passed to the track as its rate, and dividing by 1000. A 3000 ms item with a value
        // of 8000 gets a marker at 24000. The long cast keeps that product from overflowing int.
        notifyPeriodFrames = (int) (NOTIFY_PERIOD_MS * format.channels / 1000);
        audioTrack.setPositionNotificationPeriod(notifyPeriodFrames);
        int markerpostion = (int) ((long) format.channels * (long) totalFrames / 1000);
        audioTrack.setNotificationMarkerPosition(markerpostion);
        audioTrack.setPlaybackPositionUpdateListener(this);
        refreshState();
        return 0;
    }

    public static final int NOTIFY_PERIOD_MS = 10;
    private int notifyPeriodFrames;
    private boolean looping = false;
    /**
     * stop() and reset() set this so a finish that arrives later is not reported; open() and
     * resume() clear it.
     */
    private boolean stopRequested = false;

    /**
     * Setting READY also ends the wait at the end of run(). Unless a stop was requested, the
     * listener hears once per open, because open() resets finishNotified. Any pending finish
     * message is dropped so the marker path and the handler path don't both report.
     */
    private void notifyFinished() {
        state = PlayState.READY;
        if (stopRequested) return;
        if (listener != null) {
            if (!this.finishNotified) {
                this.finishNotified = true;
                listener.onStarted();
            }
        }
        this.handler.removeMessages(0);
    }

    @Override
    public void onMarkerReached(AudioTrack track) {
        state = PlayState.READY;
        notifyFinished();
    }

    @Override
    public void onPeriodicNotification(AudioTrack track) {
       // Position counts in fixed 10 ms steps per periodic callback, starting from the item's
       // start offset set in open(), rather than reading the track's head.
       position += NOTIFY_PERIOD_MS;
    }


    /**
     * The no-argument Handler binds to the constructing thread's Looper, so message 0 runs
     * notifyFinished() there and not on the writer thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 0) {
                notifyFinished();
            }
        }
    };

    /**
     * Local copies of track, source and buffer mean a later open() that replaces the fields cannot
     * swap them mid-loop. The loop exits as soon as playThread or audioTrack no longer match,
     * which is how stopThreadAndTrack() ends it.
     */
    @Override
    public void run() {
        AudioTrack track = audioTrack;
        PcmItem src = this.source;
        byte[] buf = buffer;
        int bytesRead = 0;
        int totalRead = 0;
        try {
            int datalen = src.getLength();
            // The first chunk is written before play() so the track has data when it starts.
            bytesRead = src.readBytes(buf);
            totalRead += bytesRead;
            track.write(buf, 0, bytesRead);
            track.play();
            while (totalRead <= datalen && playThread == Thread.currentThread()
                    && audioTrack == track && !Thread.interrupted()) {
                bytesRead = src.readBytes(buf);
                if (bytesRead <= 0) break;
                totalRead += bytesRead;
                synchronized (this) {
                    if (track == null) return;
                    track.write(buf, 0, bytesRead);
                }
                while (this.state == PlayState.PAUSED) Thread.sleep(100);
            }
            // After the data ends, a finish is posted 200 ms later in case the marker callback
            // does not come. The thread then waits until state is READY or the track is replaced,
            // keeping the track alive while it drains.
            if (playThread == Thread.currentThread()) {
                handler.sendEmptyMessageDelayed(0, 200);
                while (audioTrack == track && state != PlayState.READY) Thread.sleep(100);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A read failure reports finish at once, but only if this thread is still the current
            // one.
            if (playThread == Thread.currentThread()) handler.sendEmptyMessage(0);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only this thread releases the track. stop(), reset() and open() only call stop() on it.
        if (track != null) track.release();
    }

    @Override
    public boolean supportsType(PlayerType type) {
        if (type == PlayerType.TypePCM) return true;
        return false;
    }


    /**
     * Interrupts the play thread and stops the track; the thread itself releases the track.
     */
    private void stopThreadAndTrack() {
        if (this.playThread != null) {
            this.playThread.interrupt();
            // Clearing playThread makes run() see it is no longer current, so it posts no finish
            // message.
            this.playThread = null;
        }
        AudioTrack track = audioTrack;
        if (track != null) {
            try {
                track.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            audioTrack = null;
        }
    }

    @Override
    public int open(PlayableItem item) {
        // This is cleared before the null check, so even a rejected open re-enables finish
        // reporting.
        stopRequested = false;
        if (item == null) return -1;
        stopThreadAndTrack();
        this.finishNotified = false;
        state = PlayState.OPENING;
        if (listener != null) listener.onDestroy2();
        source = (PcmItem) item;
        this.position = source.getStartMs();
        format = source.getFormat();
        if (format == null)
            return -1;
        long datalen = source.getLength();
        // Halves the byte count when sampleRate is 2 before the duration formula.
        if (format.sampleRate == 2) datalen = datalen / 2;
        // Bytes times 8000 divided by bits times channels gives milliseconds. For example, 16000
        // bytes at 16 bits with channels 8000 gives 128000000 / 128000 = 1000 ms. A zero
        // denominator throws ArithmeticException.
        long totalMs = datalen * 1000 * 8 / (format.bitsPerSample * format.channels);
        this.totalFrames = (int) totalMs;
        initAudioTrack();
        // PLAYING is set before the thread starts, so pause() works right away.
        state = PlayState.PLAYING;
        if (listener != null) listener.onBufferingUpdate();
        this.playThread = new Thread(this);
        this.playThread.start();

        return 0;
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public void onProgress(int position, int totalMills) {
        refreshState();
    }

    @Override
    public PlayState getState() {
        return this.state;
    }

    @Override
    public int getTotalFrames() {
        return totalFrames;
    }

    private boolean finishNotified = false;

    /**
     * Same teardown as stop(); only the listener callback differs.
     */
    public int reset() /// Reset
    {
        try {
            stopRequested = true;
            stopThreadAndTrack();

        } catch (Exception e1) {
            e1.printStackTrace();
        } ;
        if (source != null) {
            try {
                // prepare() is called on the source before the reference is dropped. An
                // IOException is only logged, so the reset still completes.
                source.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }
            source = null;
        }
        state = PlayState.READY;
        if (listener != null) listener.onStarted();
        return 0;
    }

    @Override
    public boolean pause() {
        if (this.state == PlayState.PLAYING) {
            this.state = PlayState.PAUSED;

            try {
                audioTrack.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (listener != null) listener.onPlayerResume();
            return true;
        }
        return false;
    }

    @Override
    public int seek(int seekto) {
        return 0;
    }

    @Override
    public int stop() {
        try {
            stopRequested = true;
            stopThreadAndTrack();

        } catch (Exception e1) {
            e1.printStackTrace();
        } ;

        if (source != null) {
            try {
                source.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }
            source = null;
        }
        state = PlayState.READY;
        if (listener != null) listener.onPrepared2();
        return 0;
    }

    private void refreshState() {

    }

    @Override
    public void setListener(PlayerEventListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isLooping() {
        return looping;
    }

    @Override
    public boolean isPlaying() {
        return state == PlayState.PLAYING;
    }

    @Override
    public void release() {
        // Delegates to stop(), so the listener gets the stop callback here too.
        this.stop();
    }

    @Override
    public boolean resume() {
        stopRequested = false;
        if (this.state == PlayState.PAUSED) {
            // Setting PLAYING ends the writer thread's pause sleep loop within about 100 ms.
            audioTrack.play();
            this.state = PlayState.PLAYING;
            if (listener != null) listener.onCompletion2();
        } else return false;

        return true;
    }

    @Override
    public void initialize(Context c) {
        state = PlayState.READY;
    }

}
