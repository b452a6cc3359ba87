/*
 * Mixes a background track with a second track that starts after a delay, producing one output
 * file through a single ffmpeg filter graph. The constructor formats the command and registers a
 * progress hook via execute(). It then posts a main-looper message whose handler runs the command
 * and forwards the return code and output to the listener's onOutput.
 */
package com.my.peiyin.audio.ffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.u5871u6080u90e9u52f5u58c8u66a0u6855u5234u6cb5u4e1e;
import com.arthenica.mobileffmpeg.u7105u8a16u9185u5d7fu7be7u501cu79ae;
import com.arthenica.mobileffmpeg.u92d2u65eeu528bu81ebu766du5664u5649u4f9bu7170;
import com.my.peiyin.bl.bizinterface.model.Mp3Info;

import java.util.List;

/**
 * @ClassName: DelayMixTask
 * @Description: 调节两个音轨的音量，做混音操作
 */
public class DelayMixTask extends FfmpegTask {
    String filterFormat = "[%d]adelay=%s|%s,volume=%f[a%d];";
    String cutFormat = "-i %s -af atrim=%s:%s,volume=%s %scut%s.mp3 -y";
    /**
     * Arguments in order are source path, delayed path, source volume, duration, delay twice (once
     * per channel of adelay), delay volume and output path. The source is looped without end and
     * then trimmed to the duration, so it covers the whole mix even when the file is shorter. For
     * example, duration 30 and delay 500 give atrim=00:30 and adelay=500|500.
     */
    String mixFormat = " -i  \"%s\" -i \"%s\"  -y  -filter_complex [0:a]volume=%s[d0];[d0]aloop=loop=-1:size=2e+09[aconcat];[aconcat]atrim=00:%d[acut];[1]adelay=%s|%s,volume=%s[del1];[acut][del1]amix=2:duration=longest %s";
    private List<Mp3Info> mp3Infos;
    private String sourcePath;

    private int offset = 0;
    private String extraArgs = "";

    /**
     * 调节两个音轨，做混音操作
     *
     * @param delayVolume  混音音轨的音量
     * @param delay        混音音轨延迟时间
     */
    public DelayMixTask(String sourcePath, String delayPath, String sourcevolume, String delayVolume,
                        int delay, int duration, String outputPath, FfmpgeCMD.ProgressCallback listener) {

        this.listener = listener;
        command = String.format(mixFormat, sourcePath, delayPath, sourcevolume, duration,
                delay, delay, delayVolume,
                outputPath);

        execute();

        new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                run(new u92d2u65eeu528bu81ebu766du5664u5649u4f9bu7170.u5657u8db1u657cu640du54f3_2() {
                    @Override
                    public void 鼾觛项塘灅荩钭蘸烞愯堣(int returnCode, String executeOutput) {
                        // The listener is read only when the command finishes, so a null listener
                        // just drops the result.
                        FfmpgeCMD.ProgressCallback callback = DelayMixTask.this.listener;
                        if (callback != null) {
                            callback.onOutput(returnCode, executeOutput);
                        }
                    }
                }, command);
            }
        }.sendEmptyMessage(0);
    }

    @Override
    public void execute() {
        super.execute();

        Config.噗趱敼損哳(new u7105u8a16u9185u5d7fu7be7u501cu79ae() {
            @Override
            public void 鼾觛项塘灅荩钭蘸烞愯堣(u5871u6080u90e9u52f5u58c8u66a0u6855u5234u6cb5u4e1e message) {
                message.棞佹掰檅嬚挋戸澀景鑯琿();

                if (listener != null) {
                    listener.onProgress(Integer.parseInt("1"));
                }
            }

        });
    }

}
