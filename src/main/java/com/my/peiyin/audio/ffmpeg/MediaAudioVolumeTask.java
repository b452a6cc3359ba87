package com.my.peiyin.audio.ffmpeg;

/**
 * Decodes audio to headerless PCM, 16 kHz mono s16le.
 */
public class MediaAudioVolumeTask extends FfmpegTask {

    public MediaAudioVolumeTask(String inputPath, String outputPath, FfmpgeCMD.ProgressCallback listener) {
        command = " -y -i \"" + inputPath + "\" -f s16le -acodec pcm_s16le -ac 1 -ar 16000 \"" + outputPath + "\"";
        this.listener = listener;
        start();
    }
}
