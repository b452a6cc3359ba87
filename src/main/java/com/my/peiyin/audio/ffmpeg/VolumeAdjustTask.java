/*
 * Re-encodes audio to MP3 with its volume changed, using a single FFmpeg command. When no output
 * path is given, a file named volume.mp4 in the input's directory is used and outputGenerated is
 * set. The run is always posted to a main-thread Handler that calls the inherited execute, and
 * every statistics update reports a progress of 1.
 */
package com.my.peiyin.audio.ffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.u5871u6080u90e9u52f5u58c8u66a0u6855u5234u6cb5u4e1e;
import com.arthenica.mobileffmpeg.u7105u8a16u9185u5d7fu7be7u501cu79ae;
import com.arthenica.mobileffmpeg.u92d2u65eeu528bu81ebu766du5664u5649u4f9bu7170;
import com.my.peiyin.audio.storage.MediaUtils;

/**
 * 调整音频音量
 */
public class VolumeAdjustTask extends FfmpegTask {

    /**
     * The three %s are the input path, the volume text and the output path. For example,
     * "/a/b.mp3", "0.5" and "/a/c.mp3" give -i "/a/b.mp3" -af: volume=0.5 -c:a libmp3lame -q:a 2
     * -y /a/c.mp3 with a trailing space.
     */
    String commandFormat ="-i \"%s\" -af: volume=%s -c:a libmp3lame -q:a 2 -y %s ";
    private String volume;

    private String inputPath;
    private String outputPath;

    private int progressValue = 0;

    public VolumeAdjustTask(String inputPath, String outputPath, String volume, FfmpgeCMD.ProgressCallback listener) {
        this.inputPath = inputPath;
        this.outputPath = outputPath;
        this.volume = volume;
        this.listener = listener;

        // The name is appended directly to what getParentDir returns, with no separator added.
        // Every call without an output path in the same directory targets the same file, and -y
        // overwrites it.
        if (outputPath == null){
            this.outputPath=MediaUtils.getParentDir(inputPath)+"volume.mp4";
            outputGenerated = true;
        }

        // this.outputPath is used instead of the parameter, so a generated path takes effect.
        command = String.format(commandFormat, inputPath, volume,  this.outputPath);

        setupStatistics();

        // The run is posted even when the listener is null, and onOutput is called only if a
        // listener is present.
        new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                execute(new u92d2u65eeu528bu81ebu766du5664u5649u4f9bu7170.u5657u8db1u657cu640du54f3_2() {
                    @Override
                    public void 鼾觛项塘灅荩钭蘸烞愯堣(int returnCode, String executeOutput) {
                        if (VolumeAdjustTask.this.listener != null) {
                            VolumeAdjustTask.this.listener.onOutput(returnCode, executeOutput);
                        }
                    }
                },command);
            }
        }.sendEmptyMessage(0);
    }

    @Override
    public void setupStatistics() {
        super.setupStatistics();
        //设置监听回调
        Config.噗趱敼損哳(new u7105u8a16u9185u5d7fu7be7u501cu79ae() {
            @Override
            public void 鼾觛项塘灅荩钭蘸烞愯堣(u5871u6080u90e9u52f5u58c8u66a0u6855u5234u6cb5u4e1e newStatistics) {
                newStatistics.棞佹掰檅嬚挋戸澀景鑯琿();

                if (listener != null) {
                    // Integer.parseInt("1") always yields 1, so the callback signals activity and
                    // not a percentage.
                    listener.onProgress(Integer.parseInt("1"));
                }
            }
        });

    }
}
