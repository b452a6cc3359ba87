package com.my.peiyin.audio.ffmpeg;

/**
 * Converts to the format that the output's extension names.
 */
public class AudioRecordTask extends FfmpegTask {

    public AudioRecordTask(String inputPath, String outputPath, FfmpgeCMD.ProgressCallback listener) {
        command = " -y -i \"" + inputPath + "\" \"" + outputPath + "\"";
        this.listener = listener;
        start();
    }
}
