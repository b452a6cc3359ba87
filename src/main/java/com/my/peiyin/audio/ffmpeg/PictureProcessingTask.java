/*
 * Builds one ffmpeg filter graph that mixes the main audio with every item's bgmurl. Input 0 is
 * the main audio; item i becomes input i+1, is delayed, and is fed into a single amix.
 */
package com.my.peiyin.audio.ffmpeg;

import com.my.peiyin.bl.bizinterface.model.AudioInfo;

import java.util.List;

/**
 * Mixes the input with the background music of each listed item, the music starting offset
 * milliseconds in.
 */
public class PictureProcessingTask extends FfmpegTask {

    public PictureProcessingTask(String inputPath, List<AudioInfo> infos, String outputPath, String offset, FfmpgeCMD.ProgressCallback listener) {
        StringBuilder inputs = new StringBuilder(" -y -i \"" + inputPath + "\"");
        StringBuilder filter = new StringBuilder();
        StringBuilder mix = new StringBuilder("[0:a]");
        // Item i is read as input i+1 and labelled d i after its delay; adelay takes the offset
        // once per channel, in milliseconds.
        for (int i = 0; i < infos.size(); i++) {
            inputs.append(" -i \"").append(infos.get(i).bgmurl).append('"');
            filter.append('[').append(i + 1).append(":a]adelay=").append(offset).append('|').append(offset).append("[d").append(i).append("];");
            mix.append("[d").append(i).append(']');
        }
        // With two items and an offset of 500, this gives
        // [1:a]adelay=500|500[d0];[2:a]adelay=500|500[d1];[0:a][d0][d1]amix=inputs=3.
        // duration=first cuts the mix to the length of the main input; with an empty list the mix
        // has a single input.
        command = inputs + " -filter_complex " + filter + mix + "amix=inputs=" + (infos.size() + 1) + ":duration=first -c:a libmp3lame -q:a 2 \"" + outputPath + "\"";
        this.listener = listener;
        start();
    }
}
