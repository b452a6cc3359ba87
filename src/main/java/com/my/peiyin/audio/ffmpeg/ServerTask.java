package com.my.peiyin.audio.ffmpeg;

import com.my.peiyin.audio.storage.MediaUtils;

/**
 * Changes the tempo of a file in place: the result replaces the input.
 */
public class ServerTask extends FfmpegTask {

    public ServerTask(String inputPath, float speed) {
        String ext = MediaUtils.getExtension(inputPath);
        String tmp = inputPath + ".tempo." + (ext.isEmpty() ? "mp3" : ext);
        command = " -y -i \"" + inputPath + "\" -filter:a atempo=" + speed + " \"" + tmp + "\"";
        if (start() == 0) {
            MediaUtils.deleteFile(inputPath);
            MediaUtils.moveFile(tmp, inputPath);
        }
    }
}
