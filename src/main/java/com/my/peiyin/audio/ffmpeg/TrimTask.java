package com.my.peiyin.audio.ffmpeg;

/**
 * Cuts a part out of an audio or video file, keeping the output's format.
 */
public class TrimTask extends FfmpegTask {

    /** Cuts [startMs, endMs]. */
    public TrimTask(String inputPath, String outputPath, int startMs, int endMs, FfmpgeCMD.ProgressCallback listener) {
        command = " -y -i \"" + inputPath + "\" -ss " + startMs / 1000f + " -to " + endMs / 1000f + " \"" + outputPath + "\"";
        this.listener = listener;
        start();
    }

    /** Cuts from beginTime (seconds) to endTime (seconds) and plays it speedFactor times faster. */
    public TrimTask(String inputPath, String outputPath, String beginTime, int endTime, int speedFactor, FfmpgeCMD.ProgressCallback listener) {
        command = " -y -i \"" + inputPath + "\" -ss " + beginTime + " -to " + endTime + " -filter:a atempo=" + speedFactor + " \"" + outputPath + "\"";
        this.listener = listener;
        start();
    }
}
