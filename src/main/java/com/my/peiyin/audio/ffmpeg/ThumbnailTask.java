/*
 * Builds a command that keeps the video stream and drops all audio.
 */
package com.my.peiyin.audio.ffmpeg;

/**
 * Removes the audio of a video.
 */
public class ThumbnailTask extends FfmpegTask {

    public ThumbnailTask(String inputPath, String outputPath, FfmpgeCMD.ProgressCallback listener) {
        // -an drops the audio, and -c:v copy keeps the video frames without re-encoding.
        command = " -y -i \"" + inputPath + "\" -an -c:v copy \"" + outputPath + "\"";
        this.listener = listener;
        start();
    }
}
