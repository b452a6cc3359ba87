package com.my.peiyin.audio.ffmpeg;

/**
 * Cuts [start, end] (milliseconds) out of an audio or video file into mp3 audio.
 */
public class CacheTask extends FfmpegTask {

    public CacheTask(String inputPath, String outputPath, float startMs, float endMs, FfmpgeCMD.ProgressCallback listener) {
        command = " -y -i \"" + inputPath + "\" -ss " + startMs / 1000f + " -to " + endMs / 1000f + " -vn -c:a libmp3lame -q:a 2 \"" + outputPath + "\"";
        this.listener = listener;
        start();
    }
}
