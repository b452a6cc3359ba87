package com.my.peiyin.audio.ffmpeg;

/**
 * Takes a picture of a video at the given time (seconds).
 */
public class TitleCutTask extends FfmpegTask {

    public TitleCutTask(String inputPath, String outputPath, String takePictureTime, FfmpgeCMD.ProgressCallback listener) {
        command = " -y -ss " + takePictureTime + " -i \"" + inputPath + "\" -frames:v 1 \"" + outputPath + "\"";
        this.listener = listener;
        start();
    }
}
