/*
 * Re-encodes an audio file to MP3 at 16 kHz with two channels, using LAME variable-bitrate quality
 * 4. The -y flag overwrites any existing output. The run is posted to the main looper, and the
 * result goes to a ResultCallback rather than a progress listener.
 */
package com.my.peiyin.audio.ffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.u92d2u65eeu528bu81ebu766du5664u5649u4f9bu7170;
import com.my.peiyin.network.callback.ResultCallback;

/**
 *   @className: Mp3Converter
 *   音频转换为MP3
 */
public class Mp3Converter extends FfmpegTask {

    public Mp3Converter(String sourcePath, String outputPath, ResultCallback callback) {
        String command = " -i \"" + sourcePath + "\" -ar 16000 -ac 2 -acodec libmp3lame -q:a 4 -y \"" + outputPath + "\"";
        super.command = command;
        setupStatistics();
        new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                runCommand(new u92d2u65eeu528bu81ebu766du5664u5649u4f9bu7170.u5657u8db1u657cu640du54f3_2(){
                    @Override
                    public void 鼾觛项塘灅荩钭蘸烞愯堣(int rc, String output) {
                        // Only code 0 counts as success, and the callback then receives the source
                        // path. Any other code yields a fixed failure text.
                        if(rc == 0){
                            callback.onSuccess(sourcePath);
                        }else{
                            callback.onFailed("导出MP4文件失败");
                        }
                    }
                },Mp3Converter.this.command);
            }
        }.sendEmptyMessage(0);

    }

}
