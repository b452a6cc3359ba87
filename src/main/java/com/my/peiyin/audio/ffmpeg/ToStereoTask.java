/*
 * Converts a media file to two output channels with ffmpeg's -ac 2. The raw return code and ffmpeg
 * output go to a ProgressCallback without being interpreted, so the caller decides what counts as
 * success.
 */
package com.my.peiyin.audio.ffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.u92d2u65eeu528bu81ebu766du5664u5649u4f9bu7170.u5657u8db1u657cu640du54f3_2;

public class ToStereoTask extends FfmpegTask {


    public ToStereoTask(String inputPath, String outputPath, FfmpgeCMD.ProgressCallback callback) {
        command = " -i "+inputPath+" -ac 2 "+outputPath;
        run();
        // As in the other tasks, execute is posted to the main looper's queue after run() rather
        // than being called directly.
        new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                execute(new u5657u8db1u657cu640du54f3_2(){
                    @Override
                    public void 鼾觛项塘灅荩钭蘸烞愯堣(int returnCode, String executeOutput) {
                        callback.onOutput(returnCode,executeOutput);
                    }
                },command);

            }
        }.sendEmptyMessage(0);
    }
}
