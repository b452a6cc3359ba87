/*
 * Builds a command that mixes two audio inputs into one output file and starts it.
 */
package com.my.peiyin.audio.ffmpeg;

/**
 * Mixes two audio files into one.
 */
public class TwoAudioJoinTask extends FfmpegTask {

    public TwoAudioJoinTask(String firstPath, String secondPath, String outputPath, FfmpgeCMD.ProgressCallback listener) {
        // duration=longest lasts as long as the longer input; since no codec is given, ffmpeg
        // chooses one from the output file's extension.
        command = " -y -i \"" + firstPath + "\" -i \"" + secondPath + "\" -filter_complex amix=inputs=2:duration=longest \"" + outputPath + "\"";
        this.listener = listener;
        start();
    }
}
