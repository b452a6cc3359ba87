/*
 * Builds an ffmpeg command that plays each input audio file after the previous one, and hands it
 * to FfmpegTask.start.
 */
package com.my.peiyin.audio.ffmpeg;

import java.util.List;

/**
 * Joins audio files one after the other into one mp3.
 */
public class ImgGifTask extends FfmpegTask {

    public ImgGifTask(List<String> inputPaths, String outputPath, FfmpgeCMD.ProgressCallback listener) {
        StringBuilder inputs = new StringBuilder(" -y");
        StringBuilder filter = new StringBuilder();
        // With the inputs a and b, the loop yields -i "a" -i "b" and the stream labels [0:a][1:a],
        // numbered in list order.
        for (int i = 0; i < inputPaths.size(); i++) {
            inputs.append(" -i \"").append(inputPaths.get(i)).append('"');
            filter.append('[').append(i).append(":a]");
        }
        // concat needs n to equal the number of labelled streams; v=0:a=1 makes one audio-only
        // output.
        command = inputs + " -filter_complex " + filter + "concat=n=" + inputPaths.size() + ":v=0:a=1 -c:a libmp3lame -q:a 2 \"" + outputPath + "\"";
        this.listener = listener;
        start();
    }
}
