/*
 * Callbacks a player sends for playback state changes, seeking, buffering, status updates,
 * teardown and finished downloads.
 */
package com.my.player;

public interface PlayerEventListener {
    void onStarted();
    void onSeek(int percent);
    void onPlayerPause();
    void onPlayerResume();
    void onPlayerStop();
    void onPrepared2();
    void onCompletion2();
    void onBufferingUpdate();
    void onStatusChanged(int status, String status_desc);
    void onDestroy2();
    void downloadSuccess();
}
