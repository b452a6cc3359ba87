package com.my.peiyin.audio.ffmpeg;

/**
 * Re-encodes audio to mp3: "quality" at high quality (44.1 kHz stereo), "down" at 16 kHz mono.
 */
public class Mp4TranscodeTask extends FfmpegTask {

    public Mp4TranscodeTask(String mode, String inputPath, String outputPath, FfmpgeCMD.ProgressCallback listener) {
        String format = "down".equals(mode) ? " -ar 16000 -ac 1 -c:a libmp3lame -q:a 5" : " -ar 44100 -ac 2 -c:a libmp3lame -q:a 2";
        command = " -y -i \"" + inputPath + "\"" + format + " \"" + outputPath + "\"";
        this.listener = listener;
        start();
    }
}
