/*
 * Cuts a segment from a media file into the shared temporary MP3 path from DownloadDirs. Success
 * is reported with an empty string and failure with the trim-failure message, so callers read the
 * result from that temporary file themselves.
 */
package com.my.peiyin.audio.ffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.u92d2u65eeu528bu81ebu766du5664u5649u4f9bu7170.u5657u8db1u657cu640du54f3_2;
import com.my.peiyin.audio.storage.DownloadDirs;
import com.my.peiyin.network.callback.ResultCallback;

public class TrimMediaTask extends FfmpegTask {


    public TrimMediaTask(String inputPath,String start,String duration,ResultCallback callback) {
        // -ss comes after -i, so it applies as an output option. For example, start "5" and
        // duration "10" keep seconds 5 through 15. -y lets each trim overwrite the previous
        // temporary file.
        command = " -y -i "+"\""+inputPath+"\""+" -ss "+start+" -t "+duration +" " + DownloadDirs.getTmpMp3File();
        run();
        new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                execute(new u5657u8db1u657cu640du54f3_2(){
                    @Override
                    public void 鼾觛项塘灅荩钭蘸烞愯堣(int returnCode, String executeOutput) {
                        if(returnCode==0){
                            callback.onSuccess("");
                        }else {
                            callback.onFailed("裁剪失败");
                        }
                    }
                },command);

            }
        }.sendEmptyMessage(0);


    }
}
