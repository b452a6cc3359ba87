package com.my.peiyin.audio.ffmpeg;

/**
 * Changes the pitch by a factor, keeping the tempo.
 */
public class RemoveTask extends FfmpegTask {

    public RemoveTask(String inputPath, String outputPath, float pitchFactor, FfmpgeCMD.ProgressCallback listener) {
        command = " -y -i \"" + inputPath + "\" -af asetrate=44100*" + pitchFactor + ",aresample=44100,atempo=" + (1f / pitchFactor) + " \"" + outputPath + "\"";
        this.listener = listener;
        start();
    }
}
