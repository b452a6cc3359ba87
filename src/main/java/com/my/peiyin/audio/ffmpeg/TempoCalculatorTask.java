/*
 * Resizes a video by building a scale command and starting it through FfmpegTask.start.
 */
package com.my.peiyin.audio.ffmpeg;

/**
 * Scales a video to width x height.
 */
public class TempoCalculatorTask extends FfmpegTask {

    public TempoCalculatorTask(String inputPath, String outputPath, String width, String height, FfmpgeCMD.ProgressCallback listener) {
        // The audio is copied without re-encoding; width and height go into scale as given.
        command = " -y -i \"" + inputPath + "\" -vf scale=" + width + ":" + height + " -c:a copy \"" + outputPath + "\"";
        this.listener = listener;
        start();
    }
}
