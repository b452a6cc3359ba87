/*
 * Writes a description tag into a media file with ffmpeg and copies every stream unchanged. With
 * no output path, it writes metadata.mp4 beside the source and then replaces the source with that
 * file. The source path, output path and a base name taken from the source are stored on the
 * shared task fields. The run is then posted to the main looper, and the return code and output go
 * to the listener.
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
 *   @className: MetadataWriter
 *  写入`描述信息`的工具类
 */
public class MetadataWriter extends FfmpegTask {

    String commandTemplate = "-i \"%s\" -metadata \"description=%s\" -c copy \"%s\"";
    private int counter = 0;

    public MetadataWriter(String sourcePath, String description, String output, FfmpgeCMD.ProgressCallback callback) {
        super.sourcePath = sourcePath;
        super.outputPath = output;
        if(output == null){
            outputPath = MediaUtils.getParentDir(sourcePath) + "metadata.mp4";
            super.useTemp = true;
        }
        super.listener = callback;
        super.baseName = com.arthenica.mobileffmpeg.u68deu4f79u63b0u6a85u5b1au630bu6238u6f80u666fu946fu743f.溌錌婳儷藔堫滷鯺钠繰霐冔(sourcePath);
        String command = String.format(commandTemplate, sourcePath, description, outputPath);
        super.command = command;
        setupStatistics();

        new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                runCommand(new u92d2u65eeu528bu81ebu766du5664u5649u4f9bu7170.u5657u8db1u657cu640du54f3_2() {
                    @Override
                    public void 鼾觛项塘灅荩钭蘸烞愯堣(int rc, String output) {
                        // The swap needs both useTemp and code 0, so a failed run leaves the
                        // source as it was and the temporary file in place.
                        if(useTemp && rc == 0){
                            MediaUtils.deleteFile(sourcePath);
                            MediaUtils.moveFile(outputPath,sourcePath);
                        }
                        if (listener != null) {
                            listener.onOutput(rc, output);
                        }
                    }
                }, MetadataWriter.this.command);
            }
        }.sendEmptyMessage(0);

    }

    /**
     * Keeps the base setup, then registers with Config a statistics callback whose body is empty,
     * so statistics updates do nothing here.
     */
    @Override
    public void setupStatistics() {
        super.setupStatistics();
        Config.噗趱敼損哳(new u7105u8a16u9185u5d7fu7be7u501cu79ae() {
            @Override
            public void 鼾觛项塘灅荩钭蘸烞愯堣(u5871u6080u90e9u52f5u58c8u66a0u6855u5234u6cb5u4e1e statistics) {
                // 不处理进度回调
            }
        });
    }

}
