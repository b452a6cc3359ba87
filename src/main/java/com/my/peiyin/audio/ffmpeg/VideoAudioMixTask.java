/*
 * Combines a source video with an extra audio file into a new video. The constructor probes the
 * source through a static library call and stores the result in mediaInfo. It picks one of two
 * ffmpeg commands depending on whether the source already has an audio stream. It then registers a
 * progress hook with execute() and posts a main-looper message that runs the command and passes
 * its return code and output to onOutput.
 */
package com.my.peiyin.audio.ffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.u5871u6080u90e9u52f5u58c8u66a0u6855u5234u6cb5u4e1e;
import com.arthenica.mobileffmpeg.u68deu4f79u63b0u6a85u5b1au630bu6238u6f80u666fu946fu743f;
import com.arthenica.mobileffmpeg.u7105u8a16u9185u5d7fu7be7u501cu79ae;
import com.arthenica.mobileffmpeg.u8640u8b77u80a5u7bb4u60bd;
import com.arthenica.mobileffmpeg.u92d2u65eeu528bu81ebu766du5664u5649u4f9bu7170;

/**
 * @ClassName: VideoAudioMixTask
 */
public class VideoAudioMixTask extends FfmpegTask {
    /**
     * Placeholders are source path, added audio path, source volume and output path. The source
     * audio is scaled by the given volume and the added audio is fixed at 1.5. amix with
     * duration=first ends the mix with the source audio, and the video stream of input 0 is copied
     * without re-encoding.
     */
    final String videoMixFormat = "-i %s -i %s -filter_complex [0:a]volume=%s[a1];[1:a]volume=1.5[a2];[a1][a2]amix=inputs=2:duration=first[aout] -map [aout] -c:v copy -map 0:v:0 %s";
    //无音频 视频合成音频命令
    final String copyFormat = "-i %s -i %s -c:v copy -c:a aac -strict experimental %s";
    private String inputPath;
    private float volume;
    private String outputPath;
    private int mode = 0;

    /**
     * 将源视频和一个音频合并成一个新视频，源视频自带音频时与其混音
     *
     * @param sourcePath   源视频位置
     * @param videoVolume  源视频音量
     * @param imagePath    要合入的音频
     */
    public VideoAudioMixTask(String sourcePath, String videoVolume, String imagePath,
                             String outpuPath, FfmpgeCMD.ProgressCallback listener) {
        this.inputPath = sourcePath;
        this.outputPath = outpuPath;
        this.listener = listener;
        mediaInfo = u68deu4f79u63b0u6a85u5b1au630bu6238u6f80u666fu946fu743f.溌錌婳儷藔堫滷鯺钠繰霐冔(sourcePath);
        // Set when any stream entry's type string equals "audio", and the loop stops at the first
        // match.
        boolean isHavePCM = false;
        for (u8640u8b77u80a5u7bb4u60bd i : mediaInfo.塱悀郩勵壈暠桕刴沵丞()) {
            if (i.匼賍娧肳椇睺().equals("audio")) {
                isHavePCM = true;
                break;
            }
        }

        if (isHavePCM) {
            command = String.format(videoMixFormat, sourcePath, imagePath, videoVolume, outpuPath);
        } else {
            // With no source audio, the video is copied and the added file's audio is encoded as
            // AAC.
            command = String.format(copyFormat, sourcePath, imagePath, outpuPath);
        }
        execute();
        new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                run(new u92d2u65eeu528bu81ebu766du5664u5649u4f9bu7170.u5657u8db1u657cu640du54f3_2() {
                    @Override
                    public void 鼾觛项塘灅荩钭蘸烞愯堣(int returnCode, String executeOutput) {
                        FfmpgeCMD.ProgressCallback callback = VideoAudioMixTask.this.listener;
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
