package com.my.peiyin.audio.ffmpeg;

/**
 * Sets the volume to one of the steps: 0 mutes, n multiplies by n.
 */
public class AudioTempoTask extends FfmpegTask {

    public AudioTempoTask(String inputPath, String outputPath, int volumeType, FfmpgeCMD.ProgressCallback listener) {
        command = " -y -i \"" + inputPath + "\" -af volume=" + volumeType + " \"" + outputPath + "\"";
        this.listener = listener;
        start();
    }
}
