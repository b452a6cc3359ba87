/*
 * Joins several audio files into one MP3 by building a single ffmpeg concat command from the input
 * list. With no callback, the command goes straight to a static library call. Otherwise execute()
 * first registers a progress hook. A message posted to the main looper then runs the command and
 * maps its return code onto the ResultCallback.
 */
package com.my.peiyin.audio.ffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.u5871u6080u90e9u52f5u58c8u66a0u6855u5234u6cb5u4e1e;
import com.arthenica.mobileffmpeg.u6e8cu930cu5a73u5137u85d4u582bu6ef7u9bfau94a0u7e70u9710u5194;
import com.arthenica.mobileffmpeg.u7105u8a16u9185u5d7fu7be7u501cu79ae;
import com.arthenica.mobileffmpeg.u92d2u65eeu528bu81ebu766du5664u5649u4f9bu7170;
import com.my.peiyin.network.callback.ResultCallback;

import java.util.ArrayList;

/**
 * 用来将多个音频文件拼接为一个MP3文件
 */
public class ConcatMp3Task extends FfmpegTask{
    public ConcatMp3Task(ArrayList<String> paths, String outputPath,ResultCallback callback){
        
        // Counts the inputs for the concat filter's n= value, so it always ends equal to
        // paths.size(). For example, two paths append " -i a.mp3 -i b.mp3" and give n=2.
        int size = 0;
        
        for (int i = 0; i < paths.size(); i++) {
            size++;
            command += " -i " + paths.get(i);
        }

        command += " -filter_complex [0:0]concat=n="+size+":v=0:a=1[out] -map [out]  -c:a libmp3lame -q:a 2 " + outputPath;

        // A null callback skips both the progress hook and the return-code check.
        if(callback==null){
            u6e8cu930cu5a73u5137u85d4u582bu6ef7u9bfau94a0u7e70u9710u5194.婡锉窦(command);
        }else {
            execute();

            new Handler(Looper.getMainLooper()) {

                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    run(new u92d2u65eeu528bu81ebu766du5664u5649u4f9bu7170.u5657u8db1u657cu640du54f3_2() {
                        @Override
                        public void 鼾觛项塘灅荩钭蘸烞愯堣(int returnCode, String executeOutput) {

                            // Only return code 0 counts as success, and onSuccess receives an
                            // empty string.
                            if (returnCode == 0) {

                                callback.onSuccess("");

                            } else {

                                callback.onFailed("导出MP4文件失败");

                            }

                        }
                    }, command);
                }
            }.sendEmptyMessage(0);
        }
    }

    @Override
    public void execute() {
        super.execute();
        Config.噗趱敼損哳(new u7105u8a16u9185u5d7fu7be7u501cu79ae() {
            @Override
            public void 鼾觛项塘灅荩钭蘸烞愯堣(u5871u6080u90e9u52f5u58c8u66a0u6855u5234u6cb5u4e1e message) {
                message.棞佹掰檅嬚挋戸澀景鑯琿();

                if (listener != null) {
                    // Every call of the registered hook sends the fixed value 1, so the listener
                    // sees one tick per call rather than a percentage.
                    listener.onProgress(Integer.parseInt("1"));
                }

            }

        });
    }
}
