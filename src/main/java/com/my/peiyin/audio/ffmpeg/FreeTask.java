package com.my.peiyin.audio.ffmpeg;

/**
 * Overlays a picture on a video at (x, y), scaled by zoom.
 */
public class FreeTask extends FfmpegTask {

    public FreeTask(String inputPath, String outputPath, String xAxis, String yAxis, String overlayPath, String zoom, FfmpgeCMD.ProgressCallback listener) {
        command = " -y -i \"" + inputPath + "\" -i \"" + overlayPath + "\" -filter_complex [1:v]scale=iw*" + zoom + ":ih*" + zoom + "[o];[0:v][o]overlay=" + xAxis + ":" + yAxis + " -c:a copy \"" + outputPath + "\"";
        this.listener = listener;
        start();
    }
}
