package com.my.peiyin.audio.ffmpeg;

/**
 * Takes a picture of a video at the given time and sets it as the cover of the output.
 */
public class Mp3JoinTask extends FfmpegTask {

    public Mp3JoinTask(String inputPath, String outputPath, String takePictureTime, String coverPicturePath, FfmpgeCMD.ProgressCallback listener) {
        command = " -y -ss " + takePictureTime + " -i \"" + inputPath + "\" -frames:v 1 \"" + coverPicturePath + "\"";
        this.listener = listener;
        start();
    }
}
