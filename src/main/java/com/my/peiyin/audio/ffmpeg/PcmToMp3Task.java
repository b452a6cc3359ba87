/*
 * Converts raw PCM audio to another file with ffmpeg, using one of two constructors. The first
 * builds an MP3 command with a volume filter and registers a progress hook through execute(). It
 * runs the command from a main-looper message and reports the result through onOutput. The second
 * builds a plain conversion command and logs it. With no callback it hands the command to a static
 * library call; otherwise it runs it the same way but without the progress hook.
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

import app.core.log.Logger;

/**
 * PcmToMp3Task
 *
 * 用来将pcm文件通过ffmpeg转换为mp3文件
 */

public class PcmToMp3Task extends FfmpegTask {
    /**
     * Reads the input as mono 16 kHz signed 16-bit little-endian raw samples, skips the first 0.1
     * s, scales the volume and encodes MP3 at quality 2, while -y overwrites the output.
     * Placeholders are filled with input path, volume and output path.
     */
    String commandTemplate = "-hide_banner -y -ac 1 -ar 16000 -f s16le -ss 0.1 -i %s -filter:a volume=%s -c:a libmp3lame -q:a 2 %s";
    private String inputPath;
    private String volume;
    private String outputPath;
    private int stage = 0;

    public PcmToMp3Task(String inputPath, String volume, String outputPath, FfmpgeCMD.ProgressCallback listener) {
        this.inputPath = inputPath;
        this.volume = volume;
        this.outputPath = outputPath;
        this.listener = listener;
        command = String.format(commandTemplate, inputPath, volume, outputPath);
        execute();
        new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                PcmToMp3Task.this.run(new u92d2u65eeu528bu81ebu766du5664u5649u4f9bu7170.u5657u8db1u657cu640du54f3_2() {
                    @Override
                    public void 鼾觛项塘灅荩钭蘸烞愯堣(int returnCode, String executeOutput) {
                        FfmpgeCMD.ProgressCallback callback = PcmToMp3Task.this.listener;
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

                // 每次回调都通知一次进度
                if (listener != null) {
                    listener.onProgress(Integer.parseInt("1"));
                }
            }

        });
    }

    /**
     * 将pcm转mp3
     *
     */
    public PcmToMp3Task(String srcPath, String dstPath, FfmpgeCMD.ProgressCallback callback) {
        // Both paths are wrapped in double quotes, and the output format follows from dstPath's
        // extension because no output options are given.
        String command = " -y -f s16be -ac 1 -ar 16000 -acodec pcm_s16le -i \"" + srcPath + "\" \"" + dstPath + "\"";
        Logger.log("PcmToMp3  command==" + command);
        this.listener = callback;
        // The local command shadows the field, so it is copied to this.command, which the handler
        // reads later.
        this.command = command;
        // This constructor never calls execute(), so no progress ticks arrive, only onOutput.
        if(callback==null){
            u6e8cu930cu5a73u5137u85d4u582bu6ef7u9bfau94a0u7e70u9710u5194.婡锉窦(command);
        }else {
            new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    PcmToMp3Task.this.run(new u92d2u65eeu528bu81ebu766du5664u5649u4f9bu7170.u5657u8db1u657cu640du54f3_2() {
                        @Override
                        public void 鼾觛项塘灅荩钭蘸烞愯堣(int returnCode, String executeOutput) {
                            // The return code and output are logged before forwarding, even when
                            // listener is null.
                            Logger.log("PcmToMp3  returnCode==" + returnCode + "  executeOutput==" + executeOutput);
                            if (listener != null) {
                                listener.onOutput(returnCode, executeOutput);
                            }
                        }
                    }, PcmToMp3Task.this.command);
                }
            }.sendEmptyMessage(0);
        }

    }
}
