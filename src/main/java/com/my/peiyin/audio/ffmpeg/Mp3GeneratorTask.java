/*
 * Builds an ffmpeg command that plays all input audio files at the same time, mixed into one mp3,
 * and starts it through FfmpegTask.start.
 */
package com.my.peiyin.audio.ffmpeg;

import java.util.List;

/**
 * Mixes audio files over each other into one mp3.
 */
public class Mp3GeneratorTask extends FfmpegTask {

    public Mp3GeneratorTask(List<String> inputPaths, String outputPath, FfmpgeCMD.ProgressCallback listener) {
        StringBuilder inputs = new StringBuilder(" -y");
        StringBuilder filter = new StringBuilder();
        for (int i = 0; i < inputPaths.size(); i++) {
            inputs.append(" -i \"").append(inputPaths.get(i)).append('"');
            filter.append('[').append(i).append(":a]");
        }
        // With three inputs the filter reads [0:a][1:a][2:a]amix=inputs=3. duration=longest keeps
        // the output running until the longest input ends, and shorter inputs simply fall silent.
        command = inputs + " -filter_complex " + filter + "amix=inputs=" + inputPaths.size() + ":duration=longest -c:a libmp3lame -q:a 2 \"" + outputPath + "\"";
        this.listener = listener;
        start();
    }
}
