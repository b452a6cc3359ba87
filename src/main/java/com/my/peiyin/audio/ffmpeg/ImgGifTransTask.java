/*
 * Converts a file to another format, reporting the outcome as a ResultCallback instead of a
 * ProgressCallback.
 */
package com.my.peiyin.audio.ffmpeg;

import com.my.peiyin.network.callback.ResultCallback;

/**
 * Converts a file to the given format (an ffmpeg format name such as mp3 or wav).
 */
public class ImgGifTransTask extends FfmpegTask {

    public ImgGifTransTask(String inputPath, String fileType, final String outputPath, final ResultCallback callback) {
        command = " -y -i \"" + inputPath + "\" -f " + fileType + " \"" + outputPath + "\"";
        // Because a listener is always set, start defers the command to the main looper, and this
        // adapter turns its single onOutput into the result.
        listener = new FfmpgeCMD.ProgressCallback() {
            @Override
            public void onOutput(int resultCodeInt, String resultCode) {
                // Return code 0 hands the output path to onSuccess; any other code passes ffmpeg's
                // output text to onFailed.
                if (resultCodeInt == 0) {
                    callback.onSuccess(outputPath);
                } else {
                    callback.onFailed(resultCode);
                }
            }

            // Progress updates are ignored; callers only get the final result.
            @Override
            public void onProgress(int progress) {
            }
        };
        start();
    }
}
