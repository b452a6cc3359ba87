/*
 * Burns a subtitle file into a video with a single ffmpeg command, re-encoding the video while
 * copying the audio. The command is logged, and the raw return code and output are logged before
 * the outcome is reported to a ResultCallback. Code 0 gives the output path, and any other code
 * gives the export-failure message.
 */
package com.my.peiyin.audio.ffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.core.log.Logger;
import com.arthenica.mobileffmpeg.u92d2u65eeu528bu81ebu766du5664u5649u4f9bu7170.u5657u8db1u657cu640du54f3_2;
import com.my.peiyin.network.callback.ResultCallback;

public class Mp4SubtitleTask extends FfmpegTask {


    public Mp4SubtitleTask(String videoPath, String subtitles, String outputPath, ResultCallback callback) {
        // force_style overrides the subtitle file's own styling. Burning text in forces a video
        // re-encode, whose quality -crf 28 sets, while -c:a copy passes the audio through
        // unchanged.
        command = " -i "+videoPath+" -lavfi \"subtitles="+subtitles+":force_style='Alignment=2,OutlineColour=&H10000FB9F3A,PrimaryColour=&H000FFFFFF,BorderStyle=1,Outline=4,Shadow=0,Fontsize=16,MarginL=5,MarginV=20'\" -crf 28 -c:a copy -y "+outputPath;

        Logger.log("Mp4Subtitles command=="+command);
        run();
        new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                execute(new u5657u8db1u657cu640du54f3_2(){
                    @Override
                    public void 鼾觛项塘灅荩钭蘸烞愯堣(int returnCode, String executeOutput) {
                        Logger.log("Mp4Subtitles returnCode=="+returnCode);
                        Logger.log("Mp4Subtitles executeOutput=="+executeOutput);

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
