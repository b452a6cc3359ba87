/*
 * Re-encodes an audio file with a chosen channel layout and an optional sample rate and bitrate.
 * The command is put together in order: the quoted input, the channel option picked by mode, the
 * rate and bitrate options only when they are positive, and the output path last. Unlike
 * AigcMarkTask and AudioLoopMixTask, it always launches through a main-thread Handler, even with a
 * null listener, and its statistics callback does nothing, so no progress is reported.
 */
package com.my.peiyin.audio.ffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.u5871u6080u90e9u52f5u58c8u66a0u6855u5234u6cb5u4e1e;
import com.arthenica.mobileffmpeg.u68deu4f79u63b0u6a85u5b1au630bu6238u6f80u666fu946fu743f;
import com.arthenica.mobileffmpeg.u7105u8a16u9185u5d7fu7be7u501cu79ae;
import com.arthenica.mobileffmpeg.u92d2u65eeu528bu81ebu766du5664u5649u4f9bu7170;

/**
 * 音频格式及参数转换
 */
public class AudioConvertTask extends FfmpegTask {

    /**
     * The input path is quoted so that paths with spaces stay one argument.
     */
    String inputArgFormat = "-i \"%s\" ";

    /**
     * 仅输出左声道
      */
    String panLeftArgs = " -af pan=stereo|c0=FL ";
    /**
     * Like the left variant, this builds a stereo layout but maps the input's front-right channel
     * to output channel 1.
     */
    String panRightArgs = " -af pan=stereo|c1=FR ";

    /**
     *单声道
     */
    String monoArgs = " -ac 1 ";
    /**
     *双声道
     */
    String stereoArgs = " -ac 2 ";

    /**
     *音频采样率 Hz
     */
    String sampleRateArgs = " -ar %d ";

    /**
     *音频比特率
     */
    String bitrateArgs = " -ab %d ";

    /**
     * These fields are only stored; the command is built from the constructor parameters.
     */
    private String inputPath;
    private String outputPath;


    /**
     * 双声道
     */
    public static final int MODE_STEREO = 1;
    /**
     * 左声道
     */
    public static final int MODE_LEFT = 2;
    /**
     * 右声道
     */
    public static final int MODE_RIGHT = 3;
    /**
     * 单声道
     */
    public static final int MODE_MONO = 4;

    /**
     * channelMode should be one of the MODE_ constants, and any other value adds no channel
     * option. For example, MODE_MONO, 44100 and 128000 give -i "in.mp3"  -ac 1  -ar 44100  -ab
     * 128000 out.mp3.
     */
    public AudioConvertTask(String inputPath, String outPutPath, int channelMode, int sampleRate, int bitrate, FfmpgeCMD.ProgressCallback listener) {
        this.inputPath = inputPath;
        this.outputPath = outPutPath;
        this.listener = listener;

        this.command = String.format(inputArgFormat, inputPath);

        switch (channelMode){
            case MODE_STEREO:
            {
                // The channel strings hold no format specifiers, so String.format returns them
                // unchanged and ignores the extra arguments.
                command += String.format(stereoArgs, inputPath, outputPath);
            }
            break;
            case MODE_LEFT:
            {
                command += String.format(panLeftArgs, inputPath, outputPath);
            }
            break;
            case MODE_RIGHT:
            {
                command += String.format(panRightArgs, inputPath, outputPath);
            }
            break;
            case MODE_MONO:
            {
                command += String.format(monoArgs, inputPath, outputPath);
            }
            break;

        }
        // A zero or negative sampleRate or bitrate leaves that option out of the command.
        if (sampleRate > 0){
            command += String.format(sampleRateArgs, sampleRate);
        }
        if (bitrate > 0){
            command += String.format(bitrateArgs, bitrate);
        }

        // FFmpeg applies output options to the file that follows them, so the path has to come
        // after every option.
        command += outPutPath;

        tempPath = u68deu4f79u63b0u6a85u5b1au630bu6238u6f80u666fu946fu743f.溌錌婳儷藔堫滷鯺钠繰霐冔(inputPath);

        // The callback is installed before the run is posted.
        setupStatistics();

        // The run is posted even when the listener is null, and the callback checks the listener
        // before calling onOutput.
        new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                execute(new u92d2u65eeu528bu81ebu766du5664u5649u4f9bu7170.u5657u8db1u657cu640du54f3_2() {
                    @Override
                    public void 鼾觛项塘灅荩钭蘸烞愯堣(int returnCode, String executeOutput) {
                        if (AudioConvertTask.this.listener != null) {
                            AudioConvertTask.this.listener.onOutput(returnCode, executeOutput);
                        }
                    }
                },command);
            }
        }.sendEmptyMessage(0);
    }

    /**
     * The installed callback ignores every statistics object, so this task never calls onProgress.
     */
    @Override
    public void setupStatistics() {
        super.setupStatistics();
        //设置监听回调
        Config.噗趱敼損哳(new u7105u8a16u9185u5d7fu7be7u501cu79ae() {
            @Override
            public void 鼾觛项塘灅荩钭蘸烞愯堣(u5871u6080u90e9u52f5u58c8u66a0u6855u5234u6cb5u4e1e newStatistics) {
            }
        });

    }
}
