/*
 * Mixes two audio inputs into one MP3 through a single filter graph: the first input is looped and
 * then trimmed, each input gets its own volume, and amix joins the two streams. As in
 * AigcMarkTask, a null listener runs the command directly through 婡锉窦. Otherwise, the statistics
 * callback is installed and execute is called from a main-thread Handler, and the outcome goes to
 * onOutput.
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

public class AudioLoopMixTask extends FfmpegTask {


    /**
     * trimStart, vocalVolume and musicVolume are placed in the filter text verbatim, so they must
     * not contain spaces or the graph separators ; [ ] and ,. The graph itself is unquoted and
     * stays one argument only while it has no spaces. adelay=1.0|1.0 delays both channels of the
     * music input by one millisecond.
     */
    public AudioLoopMixTask(String vocalPath, String musicPath, String trimStart, String vocalVolume, String musicVolume, String outputPath, FfmpgeCMD.ProgressCallback listener) {

        /**
         *  参数介绍：
         *  -vn 忽略输入文件中的视频数据
         *  aloop=loop=-1:size=2e+09 第一路音频无限循环
         *  atrim 截取循环后的第一路音频
         *  volume=...:eval=frame 按帧计算音量
         *  amix=2:duration=longest 两路音频混合，时长取较长者
          */
        command = " -i  \""+ vocalPath+"\" -vn -i \""+ musicPath+"\" -vn -y  -filter_complex" +
                " [0:a]volume=1.0[d0];[d0]aloop=loop=-1:size=2e+09[aconcat];" +
                "[aconcat]atrim="+trimStart+",volume="+vocalVolume+":eval=frame[acut];[1]adelay=1.0|1.0,volume="+musicVolume+"[del1];" +
                "[acut][del1]amix=2:duration=longest  -c:a libmp3lame -q:a 2 \""+outputPath+"\"";
        // The listener is stored before setupStatistics runs, because its callback reads this
        // field.
        this.listener = listener;
        if (this.listener == null){
            // The return code is discarded here, so a caller without a listener gets no result at
            // all.
            u6e8cu930cu5a73u5137u85d4u582bu6ef7u9bfau94a0u7e70u9710u5194.婡锉窦(command);
        }else {
            // The callback is installed before the launch is posted.
            setupStatistics();

            // Posting to a main-looper Handler makes execute run on the main thread.
            new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    execute(new u92d2u65eeu528bu81ebu766du5664u5649u4f9bu7170.u5657u8db1u657cu640du54f3_2() {
                        @Override
                        public void 鼾觛项塘灅荩钭蘸烞愯堣(int returnCode, String executeOutput) {
                            // The field is checked again when the run ends, because it is not
                            // final.
                            if (AudioLoopMixTask.this.listener != null) {
                                AudioLoopMixTask.this.listener.onOutput(returnCode, executeOutput);
                            }
                        }
                    },command);
                }
            }.sendEmptyMessage(0);
        }
    }

    @Override
    public void setupStatistics() {
        super.setupStatistics();
        //设置监听回调
        Config.噗趱敼損哳(new u7105u8a16u9185u5d7fu7be7u501cu79ae() {
            @Override
            public void 鼾觛项塘灅荩钭蘸烞愯堣(u5871u6080u90e9u52f5u58c8u66a0u6855u5234u6cb5u4e1e newStatistics) {
                if (listener != null) {
                    // The progress value is always 1, which marks activity and not completion.
                    listener.onProgress(Integer.parseInt("1"));
                }
            }
        });

    }
}
