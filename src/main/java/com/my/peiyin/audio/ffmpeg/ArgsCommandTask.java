/*
 * FfmpegTask subclass whose constructor takes an argument array and a progress callback.
 */
package com.my.peiyin.audio.ffmpeg;

public class ArgsCommandTask extends FfmpegTask {
    public ArgsCommandTask(String[] args, FfmpgeCMD.ProgressCallback callback) {
    }
}
