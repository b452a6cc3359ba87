/*
 * Changes the speed of a media file by formatting one filter command that scales video timestamps
 * by 1/speed and audio tempo by speed. The constructor does everything: it derives the expected
 * output length from media info, registers a progress listener in execute(), then posts a
 * main-looper message whose handler hands the command to runWithCallback and forwards the result
 * to onOutput.
 */
package com.my.peiyin.audio.ffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.Config;

import java.math.BigDecimal;

public class SpeedTask extends FfmpegTask {
    private String inputPath;
    private String outputPath;
    private float speed;
    private int totalDuration = 0;

    /**
     * With speed 2.0 this becomes "-i in.mp4 -filter_complex
     * [0:v]setpts=0.5*PTS[v];[0:a]atempo=2.0[a] -map [v] -map [a] out.mp4"; the float arguments
     * are formatted through toString.
     */
    String commandTemplate =   "-i %s -filter_complex [0:v]setpts=%s*PTS[v];[0:a]atempo=%s[a] -map [v] -map [a] %s";

    public SpeedTask(String inputPath, String outputPath, float speed, FfmpgeCMD.ProgressCallback callback) {
        this.inputPath = inputPath;
        this.outputPath = outputPath;
        this.speed = speed;
        this.callback = callback;
        //获取视频时长
        this.mediaInfo = com.arthenica.mobileffmpeg.u68deu4f79u63b0u6a85u5b1au630bu6238u6f80u666fu946fu743f.溌錌婳儷藔堫滷鯺钠繰霐冔(inputPath);
        // A value of 10000 at speed 2.0 gives 5000, and the int cast truncates any fraction.
        totalDuration = (int) (mediaInfo.棞佹掰檅嬚挋戸澀景鑯琿().intValue() / speed);
        command =  String.format(commandTemplate, inputPath, 1.0f / speed, speed, outputPath);
        execute();
        // The message is handled later on the main thread, so the listener from execute() is
        // already registered when runWithCallback is called.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                runWithCallback(new com.arthenica.mobileffmpeg.u92d2u65eeu528bu81ebu766du5664u5649u4f9bu7170.u5657u8db1u657cu640du54f3_2() {
                    @Override
                    public void 鼾觛项塘灅荩钭蘸烞愯堣(int resultCodeInt, String resultCode) {
                        if (SpeedTask.this.callback != null) {
                            SpeedTask.this.callback.onOutput(resultCodeInt, resultCode);
                        }

                    }
                }, command);
            }
        };


        handler.sendEmptyMessage(0);

    }

   

    @Override
    public void execute() {
        super.execute();
        Config.噗趱敼損哳(new com.arthenica.mobileffmpeg.u7105u8a16u9185u5d7fu7be7u501cu79ae() {
            @Override
            public void 鼾觛项塘灅荩钭蘸烞愯堣(com.arthenica.mobileffmpeg.u5871u6080u90e9u52f5u58c8u66a0u6855u5234u6cb5u4e1e statistics) {
                 int processedFrame = statistics.棞佹掰檅嬚挋戸澀景鑯琿();
                BigDecimal progress = new BigDecimal(processedFrame)
                        .multiply(new BigDecimal(100))
                        .divide(new BigDecimal(totalDuration), 0, 4);
                if (callback != null) {
                    callback.onProgress(Integer.parseInt(progress.toString()));
                }
            }
        });
    }
}
