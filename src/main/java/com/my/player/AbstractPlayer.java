/*
 * Declares the contract a playback backend fulfils: open a PlayableItem, control it with pause,
 * resume, seek and stop, report state, position and length, and send events to a
 * PlayerEventListener.
 */
package com.my.player;

import android.content.Context;

public abstract class AbstractPlayer {
    /**
     * Integer results for the int-returning operations; zero means success and each failure code
     * is negative.
     */
    public static interface ResultCode {
        final static int RESULT_OK = 0;
        final static int ERROR_GENERIC = -1;
        final static int ERROR_OPEN_FAILED = -2;
        final static int ERROR_INVALID_STATE = -3; //应该是应用程序调用的错误
        final static int ERROR_UNSUPPORTED_TYPE = -4;
        final static int ERROR_UNSUPPORTED_OPERATION = -5;
    }

    public abstract void initialize(Context c);

    public abstract boolean pause();

    public abstract boolean isLooping();

    public abstract boolean isPlaying();

    public abstract void release();

    public abstract int seek(int mtime);

    public abstract int stop();

    public abstract boolean resume();

    public abstract void setListener(PlayerEventListener lis);
    public abstract int getTotalFrames();
    public abstract int getPosition();
    /**
     * Empty by default, so subclasses override it only when they need progress callbacks.
     */
    public void onProgress(int pos, int totalMills){

    }
    public abstract PlayState getState();

    public abstract boolean supportsType(PlayerType type);

    public abstract int open(PlayableItem item);

}
