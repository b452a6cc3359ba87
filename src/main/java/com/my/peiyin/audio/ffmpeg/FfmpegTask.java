package com.my.peiyin.audio.ffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.MediaInformation;
import com.arthenica.mobileffmpeg.u6e8cu930cu5a73u5137u85d4u582bu6ef7u9bfau94a0u7e70u9710u5194;
import com.arthenica.mobileffmpeg.u92d2u65eeu528bu81ebu766du5664u5649u4f9bu7170;
import com.arthenica.mobileffmpeg.u92d2u65eeu528bu81ebu766du5664u5649u4f9bu7170.u5657u8db1u657cu640du54f3_2;

/**
 * Base of the ffmpeg tasks: a task builds {@link #command} in its constructor and runs it through
 * one of the runners, which deliver the return code and output on the main thread.
 */
public class FfmpegTask {

    protected String command = "";
    protected FfmpgeCMD.ProgressCallback listener;
    protected FfmpgeCMD.ProgressCallback callback;
    protected MediaInformation mediaInfo;
    protected MediaInformation tempPath;
    protected MediaInformation baseName;
    protected boolean outputGenerated;
    protected boolean useTemp;
    protected String sourcePath;
    protected String outputPath;

    /** Registers the statistics callback; tasks that report progress override it. */
    public void setupStatistics() {
    }

    public void execute() {
    }

    public void run() {
    }

    public void execute(u5657u8db1u657cu640du54f3_2 cb, String command) {
        u92d2u65eeu528bu81ebu766du5664u5649u4f9bu7170.executeAsync(command, cb);
    }

    public void run(u5657u8db1u657cu640du54f3_2 cb, String command) {
        execute(cb, command);
    }

    public void runCommand(u5657u8db1u657cu640du54f3_2 cb, String command) {
        execute(cb, command);
    }

    public void runWithCallback(u5657u8db1u657cu640du54f3_2 cb, String command) {
        execute(cb, command);
    }

    /**
     * Runs {@link #command}. Without a listener it runs at once and returns ffmpeg's code; with one
     * it runs after the constructor has returned and reports to the listener: onProgress(1) on each
     * statistics update, then onOutput(returnCode, output).
     */
    protected int start() {
        if (listener == null) {
            return u6e8cu930cu5a73u5137u85d4u582bu6ef7u9bfau94a0u7e70u9710u5194.婡锉窦(command);
        }
        com.arthenica.mobileffmpeg.Config.噗趱敼損哳(statistics -> {
            if (listener != null) {
                listener.onProgress(1);
            }
        });
        new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                execute((returnCode, output) -> {
                    if (listener != null) {
                        listener.onOutput(returnCode, output);
                    }
                }, command);
            }
        }.sendEmptyMessage(0);
        return 0;
    }
}
