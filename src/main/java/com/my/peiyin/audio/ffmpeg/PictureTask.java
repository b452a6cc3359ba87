/*
 * Builds an ffmpeg concat command that puts the trimmed input first and each Mp3Info's url after
 * it, in list order, then starts it through FfmpegTask.start.
 */
package com.my.peiyin.audio.ffmpeg;

import com.my.peiyin.bl.bizinterface.model.Mp3Info;

import java.util.List;

/**
 * Joins into one mp3 the input from beginTime (seconds) on, then each listed file in turn.
 */
public class PictureTask extends FfmpegTask {

    public PictureTask(String inputPath, List<Mp3Info> files, String outputPath, String beginTime, FfmpgeCMD.ProgressCallback listener) {
        // Because -ss comes before the first -i, it applies only to that input, so only the first
        // file is trimmed.
        StringBuilder inputs = new StringBuilder(" -y -ss " + beginTime + " -i \"" + inputPath + "\"");
        StringBuilder filter = new StringBuilder("[0:a]");
        for (int i = 0; i < files.size(); i++) {
            inputs.append(" -i \"").append(files.get(i).getUrl()).append('"');
            filter.append('[').append(i + 1).append(":a]");
        }
        // The count is files.size() + 1 because input 0 also takes part: with one file the filter
        // reads [0:a][1:a]concat=n=2:v=0:a=1.
        command = inputs + " -filter_complex " + filter + "concat=n=" + (files.size() + 1) + ":v=0:a=1 -c:a libmp3lame -q:a 2 \"" + outputPath + "\"";
        this.listener = listener;
        start();
    }
}
