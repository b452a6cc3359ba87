/*
 * Generates a silent audio file of a given length with ffmpeg's anullsrc source through the lavfi
 * input format. The duration string goes straight into -t, so it takes ffmpeg time syntax such as
 * 5 or 00:00:05. Statistics are set up before the run is posted to the main looper, and the return
 * code and output are forwarded to the listener.
 */
package com.my.peiyin.audio.ffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.u5871u6080u90e9u52f5u58c8u66a0u6855u5234u6cb5u4e1e;
import com.arthenica.mobileffmpeg.u7105u8a16u9185u5d7fu7be7u501cu79ae;
import com.arthenica.mobileffmpeg.u92d2u65eeu528bu81ebu766du5664u5649u4f9bu7170;

/**
 *   @className: SilenceGenerator
 *
 */
public class SilenceGenerator extends FfmpegTask {

    String commandTemplate = "-f lavfi -t %s -i anullsrc %s";
    private float level;
    private int counter = 0;

    private String outputFile;
    private String tag = sourcePath;

    public SilenceGenerator(String silence, String output, FfmpgeCMD.ProgressCallback callback) {
        this.outputFile = output;
        super.listener = callback;
        // For example, silence "3" and output a.mp3 give "-f lavfi -t 3 -i anullsrc a.mp3".
        String command = String.format(commandTemplate, silence, outputFile);
        this.command = command;
        setupStatistics();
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

                    },SilenceGenerator.this.command);
            }

        }.sendEmptyMessage(0);

    }

    /**
     * Adds a statistics callback through Config. On each update, it calls into the statistics
     * object and reports a fixed progress of 1 to the listener, whatever the real position.
     */
    @Override
    public void setupStatistics() {
        super.setupStatistics();
        Config.噗趱敼損哳(new u7105u8a16u9185u5d7fu7be7u501cu79ae(){
            @Override
            public void 鼾觛项塘灅荩钭蘸烞愯堣(u5871u6080u90e9u52f5u58c8u66a0u6855u5234u6cb5u4e1e statistics) {
                statistics.棞佹掰檅嬚挋戸澀景鑯琿();
                if(listener != null){
                    listener.onProgress(Integer.parseInt("1"));
                }
            }
        });
    }
}
