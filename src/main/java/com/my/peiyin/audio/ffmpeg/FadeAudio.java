/*
 * Applies a fade-in from time zero and a fade-out from a given start point to an audio file with
 * ffmpeg, and drops any video stream. When no output path is given, it writes to a temporary file
 * beside the input and replaces the input with that file on success. The run is posted to the main
 * looper, and the return code becomes a status message for the listener.
 */
package com.my.peiyin.audio.ffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.u92d2u65eeu528bu81ebu766du5664u5649u4f9bu7170;
import com.my.peiyin.audio.storage.MediaUtils;

/**
 *   @className: FadeAudio
 *
 */
public class FadeAudio extends FfmpegTask {
    /**
     * The %d slots take whole seconds. For example, 2, 10 and 3 give a fade-in over 0–2 s and a
     * fade-out from 10 s to 13 s.
     */
    String commandTemplate = "-i \"%s\" -vn -filter: afade=in:st=0:d=%d,afade=out:st=%d:d=%d,volume=1 %s";
    // 输入路径，输出路径
    private String inputPath, outputFile;
    // 淡入时长
    private int fadeInDuration = 0;
    // 开始淡出的时间点
    private int fadeOutStart = 0;
    // 淡出时长
    private int fadeOutDuration = 0;
    private int counter = 0;

    public FadeAudio(String input, String output, int fadeInDuration, int fadeOutStart, int fadeOutDuration, FfmpgeCMD.ProgressCallback callback) {
        this.inputPath = input;
        this.outputFile = output;
        this.fadeInDuration = fadeInDuration;
        this.fadeOutStart = fadeOutStart;
        this.fadeOutDuration = fadeOutDuration;
        super.listener = callback;
        // With a null output, the temporary path is getParentDir of the input joined with
        // fifo.mp3, and useTemp tells the completion handler to swap it in.
        if(output == null){
            outputFile = MediaUtils.getParentDir(input) + "fifo.mp3";
            super.useTemp = true;
        }
        String command = String.format(commandTemplate, input, fadeInDuration, fadeOutStart, fadeOutDuration, outputFile);
        super.command = command;

        new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                runCommand(new u92d2u65eeu528bu81ebu766du5664u5649u4f9bu7170.u5657u8db1u657cu640du54f3_2(){
                    @Override
                    public void 鼾觛项塘灅荩钭蘸烞愯堣(int rc, String output) {
                        if(rc == 0){
                            // The input is deleted first so that the temporary file can be moved
                            // into its path.
                            if(useTemp) {
                                MediaUtils.deleteFile(inputPath);
                                MediaUtils.moveFile(outputFile, inputPath);
                            }
                            if(listener != null){
                                listener.onOutput(rc,"已完成！");
                            }
                        }else if(rc ==  255){
                            if(listener != null){
                                listener.onOutput(rc,"已完成！");
                            }
                        }else{
                            if(listener != null){
                                listener.onOutput(rc,"执行失败，失败码："+rc);
                            }
                        }
                    }
                },FadeAudio.this.command);
            }
        }.sendEmptyMessage(0);

    }

}
