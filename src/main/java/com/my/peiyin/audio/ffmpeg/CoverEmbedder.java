/*
 * Builds an ffmpeg command that takes the first stream of the source audio and the first stream of
 * the cover image, copies both unchanged and tags the image stream as the front album cover in
 * ID3v2.3. Without a callback, the command goes straight to a library call. With one, statistics
 * are set up and the run is posted to the main looper, and the return code and output are
 * forwarded to the listener.
 */
package com.my.peiyin.audio.ffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.u92d2u65eeu528bu81ebu766du5664u5649u4f9bu7170;

/**
 *   @className: CoverEmbedder
 *  给音频嵌入专辑封面
 */
public class CoverEmbedder extends FfmpegTask {

    public CoverEmbedder(String cover, String source, String output, FfmpgeCMD.ProgressCallback callback){
        String command = " -i " + source + " -i " + cover + " -map 0:0 -map 1:0 -c copy -id3v2_version 3 -metadata:s:v title=\"Album cover\" -metadata:s:v comment=\"Cover (Front)\" " + output;
        super.command = command;
        super.listener = callback;
        if(listener == null){
            com.arthenica.mobileffmpeg.u6e8cu930cu5a73u5137u85d4u582bu6ef7u9bfau94a0u7e70u9710u5194.婡锉窦(command);
        }else{
            setupStatistics();
            // Sending message 0 makes handleMessage run later on the main thread, so runCommand
            // starts only after the constructor has returned.
            new Handler(Looper.getMainLooper()) {
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    runCommand(new u92d2u65eeu528bu81ebu766du5664u5649u4f9bu7170.u5657u8db1u657cu640du54f3_2(){
                        @Override
                        public void 鼾觛项塘灅荩钭蘸烞愯堣(int rc, String output) {
                            if(listener != null){
                                listener.onOutput(rc,output);
                            }
                        }

                    },CoverEmbedder.this.command);
                 }
            }.sendEmptyMessage(0);
        }
    }
}
