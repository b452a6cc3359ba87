package com.my.peiyin.audio.ffmpeg;

/**
 * Takes the first frame of a video as a picture.
 */
public class PictureCommandTask extends FfmpegTask {

    public PictureCommandTask(String inputPath, String outputPath, FfmpgeCMD.ProgressCallback listener) {
        command = " -y -i \"" + inputPath + "\" -frames:v 1 \"" + outputPath + "\"";
        this.listener = listener;
        start();
    }
}
