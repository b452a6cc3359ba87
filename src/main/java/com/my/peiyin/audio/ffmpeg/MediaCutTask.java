package com.my.peiyin.audio.ffmpeg;

/**
 * Cuts [begin, end] seconds; mode 1 keeps the audio only, other modes keep every stream.
 */
public class MediaCutTask extends FfmpegTask {

    public MediaCutTask(String inputPath, String outputPath, int beginTime, int endTime, int mode, FfmpgeCMD.ProgressCallback listener) {
        command = " -y -i \"" + inputPath + "\" -ss " + beginTime + " -to " + endTime + (mode == 1 ? " -vn" : "") + " \"" + outputPath + "\"";
        this.listener = listener;
        start();
    }
}
