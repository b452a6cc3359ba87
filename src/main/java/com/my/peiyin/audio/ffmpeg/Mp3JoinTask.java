package com.my.peiyin.audio.ffmpeg;

/**
 * Takes a picture of a video at the given time into coverPicturePath and sets it as the cover of
 * the output, a copy of the video.
 */
public class Mp3JoinTask extends FfmpegTask {

    public Mp3JoinTask(String inputPath, String outputPath, String takePictureTime, String coverPicturePath, FfmpgeCMD.ProgressCallback listener) {
        command = " -y -i \"" + inputPath + "\" -ss " + takePictureTime + " -i \"" + inputPath + "\" -map 1:v:0 -frames:v 1 \""
                + coverPicturePath + "\" -map 0 -map 1:v:0 -c copy -c:v:1 mjpeg -frames:v:1 1 -disposition:v:1 attached_pic \""
                + outputPath + "\"";
        this.listener = listener;
        start();
    }
}
