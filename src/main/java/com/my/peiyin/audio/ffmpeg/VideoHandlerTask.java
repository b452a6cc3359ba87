package com.my.peiyin.audio.ffmpeg;

/**
 * Rotates a video by the transpose direction given as fileType (0-3).
 */
public class VideoHandlerTask extends FfmpegTask {

    public VideoHandlerTask(String inputPath, String outputPath, String fileType, FfmpgeCMD.ProgressCallback listener) {
        command = " -y -i \"" + inputPath + "\" -vf transpose=" + fileType + " -c:a copy \"" + outputPath + "\"";
        this.listener = listener;
        start();
    }
}
