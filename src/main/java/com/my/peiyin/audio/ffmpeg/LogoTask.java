package com.my.peiyin.audio.ffmpeg;

/**
 * Covers a rectangle (width x height at x = length) of a video with a blur.
 */
public class LogoTask extends FfmpegTask {

    public LogoTask(String inputPath, String outputPath, int length, float width, float height, FfmpgeCMD.ProgressCallback listener) {
        command = " -y -i \"" + inputPath + "\" -vf delogo=x=" + length + ":y=0:w=" + (int) width + ":h=" + (int) height + " -c:a copy \"" + outputPath + "\"";
        this.listener = listener;
        start();
    }
}
