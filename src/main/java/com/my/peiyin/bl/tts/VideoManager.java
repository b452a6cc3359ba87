package com.my.peiyin.bl.tts;

import android.widget.VideoView;

/**
 * Loads a video into a VideoView for preview.
 */
public class VideoManager {

    private final VideoView videoView;

    public VideoManager(VideoView videoView) {
        this.videoView = videoView;
    }

    /**
     * Opens path and shows its first frame; playback itself starts from the screen's play button.
     */
    public void play(String path) {
        videoView.setVideoPath(path);
        videoView.seekTo(1);
    }
}
