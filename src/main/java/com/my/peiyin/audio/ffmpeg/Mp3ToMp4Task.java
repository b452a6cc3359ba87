/*
 * Builds an ffmpeg command that turns an audio file into an MP4, either by stream-copying the
 * input as is or by looping a still image over the audio. Each constructor sets the inherited
 * command field, calls run(), and then posts the inherited execute call. Results go to a
 * ResultCallback: return code 0 yields the output path, and any other code yields a fixed
 * export-failure message.
 */
package com.my.peiyin.audio.ffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.core.log.Logger;
import com.arthenica.mobileffmpeg.u92d2u65eeu528bu81ebu766du5664u5649u4f9bu7170.u5657u8db1u657cu640du54f3_2;
import com.my.peiyin.network.callback.ResultCallback;

public class Mp3ToMp4Task extends FfmpegTask {


    public Mp3ToMp4Task(String inputPath, String outputPath, ResultCallback callback) {
        // Both streams are copied, so nothing is re-encoded. The quotes keep paths that contain
        // spaces as single arguments, and -y overwrites an existing output file.
        command = " -i "+"\""+inputPath+"\""+" -c:v copy -c:a copy -y "+"\""+outputPath+"\"";
        run();
        // The empty message makes execute run from the main looper's queue rather than inside this
        // constructor's own call.
        new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                execute(new u5657u8db1u657cu640du54f3_2(){
                    @Override
                    public void 鼾觛项塘灅荩钭蘸烞愯堣(int returnCode, String executeOutput) {
                        if(returnCode==0){
                            callback.onSuccess(outputPath);
                        }else {
                            callback.onFailed("导出MP4文件失败");
                        }
                    }
                },command);

            }
        }.sendEmptyMessage(0);

    }
    public Mp3ToMp4Task(String srcImage, String inputPath, String outputPath, ResultCallback callback) {
        // Loops a still image over the audio track to produce a video
        command = "-loop 1 -i "+srcImage+" -i "+"\""+inputPath+"\""+" -s  \"640*480\" -pix_fmt yuv420p -shortest -y "+"\""+outputPath+"\"";
        Logger.log("Mp3ToMp4  command=="+command);
        run();
        new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                execute(new u5657u8db1u657cu640du54f3_2(){
                    @Override
                    public void 鼾觛项塘灅荩钭蘸烞愯堣(int returnCode, String executeOutput) {
                        Logger.log("Mp3ToMp4  returnCode=="+returnCode);
                        Logger.log("Mp3ToMp4  executeOutput=="+executeOutput);

                        if(returnCode==0){
                            callback.onSuccess(outputPath);
                        }else {
                            callback.onFailed("导出MP4文件失败");
                        }
                    }
                },command);

            }
        }.sendEmptyMessage(0);

    }
}
