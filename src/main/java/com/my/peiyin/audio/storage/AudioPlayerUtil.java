package com.my.peiyin.audio.storage;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Ticks on the main thread while media plays, so a screen can move its progress bar and time.
 */
public class AudioPlayerUtil {

    private static final int TICK_MS = 100;

    public interface ProgressListener {
        /**
         * Called on every tick with the milliseconds since start().
         */
        void updatePlayProgress(long progress);
    }

    private final ProgressListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long startedAt;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            listener.updatePlayProgress(SystemClock.uptimeMillis() - startedAt);
            handler.postDelayed(this, TICK_MS);
        }
    };

    public AudioPlayerUtil(ProgressListener listener) {
        this.listener = listener;
    }

    /**
     * Starts ticking after delayMs; a running timer is restarted.
     */
    public void start(int delayMs) {
        handler.removeCallbacks(tick);
        startedAt = SystemClock.uptimeMillis() + delayMs;
        handler.postDelayed(tick, delayMs);
    }

    public void stop() {
        handler.removeCallbacks(tick);
    }
}
