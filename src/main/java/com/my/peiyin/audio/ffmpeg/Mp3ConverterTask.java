package com.my.peiyin.audio.ffmpeg;

/**
 * Converts to mp3 from a start second, at a tempo factor.
 */
public class Mp3ConverterTask extends FfmpegTask {

    public Mp3ConverterTask(String inputPath, String outputPath, int beginTime, int speedFactor, FfmpgeCMD.ProgressCallback listener) {
        command = " -y -ss " + beginTime + " -i \"" + inputPath + "\" -vn -filter:a atempo=" + speedFactor + " -c:a libmp3lame -q:a 2 \"" + outputPath + "\"";
        this.listener = listener;
        start();
    }
}
