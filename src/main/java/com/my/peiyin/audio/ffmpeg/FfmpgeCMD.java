/*
 * Groups static entry points for media operations and keeps no state beyond two constants. Most
 * public methods pass their arguments to the constructor of a task object and drop the reference,
 * so that object does the work and the reporting; SpeedTask, for example, starts its own run from
 * its constructor. Results reach the caller through the ProgressCallback or ResultCallback passed
 * in, and changeTempo takes neither. Media length is read separately through Android's MediaPlayer
 * in getMediaDuration, which getDurationSeconds exposes.
 */
package com.my.peiyin.audio.ffmpeg;

import android.media.MediaPlayer;

import com.my.peiyin.bl.bizinterface.model.AudioInfo;
import com.my.peiyin.bl.bizinterface.model.Mp3Info;
import com.my.peiyin.network.callback.ResultCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FfmpgeCMD {

    /**
     * Task kinds; runCommand is the only method here that takes one.
     */
    public enum COMMID {//任务类型
        CHANGESPEED, JOINTVIDEO, 
    }

    /**
     * Evaluates to 188, that is 255 minus 67.
     */
    final public static int CANCEL_CODE = 255 - 67;
    /**
     * SpeedTask forwards result codes to onOutput without comparing them to this or CANCEL_CODE.
     */
    final public static int SUCCESS_CODE = 0;

    /**
     * Listener for the task classes: SpeedTask passes the result's int code and text to onOutput,
     * and calls onProgress with a whole-number percentage of its expected output length.
     */
    public interface ProgressCallback {
        public void onOutput(int resultCodeInt, String resultCode);
        public void onProgress(int progress);
    }

    static public void runCommand(final COMMID cmd, final String[] args, ProgressCallback callback) {
    }

    /**
     * 修改音视频速度
     */
    static public void changeSpeed(String inputFile, String outputFile, float speedFactor, ProgressCallback listener) {
        // SpeedTask uses speedFactor both as a divisor and as the audio tempo, so it must be
        // non-zero: 2.0 gives setpts=0.5*PTS with atempo=2.0 and halves the expected length used
        // for progress.
        new SpeedTask(inputFile, outputFile, speedFactor, listener);
    }

    static public void cropVideo(String inputFile, String outputFile, String beginTime, int endTime, int speedFactor, ProgressCallback callback) {
        new TrimTask(inputFile, outputFile, beginTime, endTime, speedFactor, callback);
    }

    static public void trimVideo(String inputFile, String outputFile, int beginTime, int speedFactor, ProgressCallback callback) {
        new Mp3ConverterTask(inputFile, outputFile, beginTime, speedFactor, callback);
    }

    static public void mergeAudio(String inputFiles, List<Mp3Info> command, String outputFile, String beginTime, ProgressCallback listener) {
        // inputFiles is a single String here, with per-file settings in the Mp3Info list;
        // joinAudio has the same shape with AudioInfo.
        new PictureTask(inputFiles, command, outputFile, beginTime, listener);
    }

    static public void convertFormat(String inputFile, String outputFile, ProgressCallback callback) {
        new PictureCommandTask(inputFile, outputFile, callback);
    }

    static public void clipVideo(String inputFile, String outputFile, int beginTime, int endTime, int mode, ProgressCallback callback) {
        new MediaCutTask(inputFile, outputFile, beginTime, endTime, mode, callback);
    }

    static public void addWatermark(String inputFile, String outputFile, String xAxis, String yAxis, String overlayType, String zoom, ProgressCallback callback) {
        new FreeTask(inputFile, outputFile, xAxis, yAxis, overlayType, zoom, callback);
    }

    static public void overlayImage(String inputFile, String outputFile, String fileType, String xAxis, int yAxis, int xAxisNoZoom, String pic, ProgressCallback callback) {
        new DelayMixTask(inputFile, outputFile, fileType, xAxis, yAxis, xAxisNoZoom, pic, callback);
    }

    static public void extractAudio(String inputFile, String outputFile, ProgressCallback callback) {
        new MediaAudioVolumeTask(inputFile, outputFile, callback);
    }

    static public void setVolume(String inputFile, String outputFile, int volumeType, ProgressCallback callback) {
        new AudioTempoTask(inputFile, outputFile, volumeType, callback);
    }

    static public void transcodeVideo(String inputFile, String outputFile, String width, String height, ProgressCallback callback) {
        new TempoCalculatorTask(inputFile, outputFile, width, height, callback);
    }

    static public void concatFiles(List<String> inputFiles, String outputFile, ProgressCallback callback) {
        new ImgGifTask(inputFiles, outputFile, callback);
    }

    static public void fadeAudio(String inputFile, String outputFile, ProgressCallback callback) {
        new AudioRecordTask(inputFile, outputFile, callback);
    }

    static public void encodeQuality(String inputFile, String outputFile, ProgressCallback callback) {
        // The literal "quality" is the only difference from downsample, which hands "down" and the
        // same other arguments to the same Mp4TranscodeTask constructor.
        new Mp4TranscodeTask("quality", inputFile, outputFile, callback);
    }

    static public void changeTempo(String inputFile, float speed) {
        // No output path and no callback go to ServerTask, so nothing is reported back through
        // this call.
        new ServerTask(inputFile, speed);
    }

    static public void reverseVideo(String inputFile, String outputFile, ResultCallback callback) {
        // Builds the same Mp3Converter with the same arguments as setBitrate.
        new Mp3Converter(inputFile, outputFile, callback);
    }

    static public void joinAudio(String inputFiles, List<AudioInfo> volumeType, String outputFile, String offset1, ProgressCallback callback) {
        new PictureProcessingTask(inputFiles, volumeType, outputFile, offset1, callback);
    }

    static public void muteAudio(String inputFile, String outputFile, ProgressCallback callback) {
        new ThumbnailTask(inputFile, outputFile, callback);
    }

    static public void addSubtitle(String inputFile, String subtitleFile, String outputFile, ResultCallback callback) {
        new Mp4SubtitleTask(inputFile, subtitleFile, outputFile, callback);
    }

    static public void downsample(String inputFile, String outputFile, ProgressCallback callback) {
        new Mp4TranscodeTask("down", inputFile, outputFile, callback);
    }

    static public void copyStream(String inputFile, String outputFile, ProgressCallback callback) {
        new PcmToMp3Task(inputFile, outputFile, callback);
    }

    static public void cropScale(String inputFile, String outputFile, float widthPercent, float heightPercent, ProgressCallback callback) {
        new CacheTask(inputFile, outputFile, widthPercent, heightPercent, callback);
    }

    static public void createThumbnail(String inputFile, String outputFile, String takepictureTime, String coverPicturePath, ProgressCallback callback) {
        new Mp3JoinTask(inputFile, outputFile, takepictureTime, coverPicturePath, callback);
    }

    static public void captureScreenshot(String inputFile, String outputFile, String takepictureTime, ProgressCallback callback) {
        new TitleCutTask(inputFile, outputFile, takepictureTime, callback);
    }

    static public void extractSegment(String inputFile, String outputFile, String beginTime, ProgressCallback callback) {
        new AigcMarkTask(inputFile, outputFile, beginTime, callback);
    }

    static public void addTextOverlay(String inputFile, String outputFile, String text, ProgressCallback callback) {
        new VolumeAdjustTask(inputFile, outputFile, text, callback);
    }

    private static long getMediaDuration(String mediaPath) {
        long timeMillis = 0;
        if (null != mediaPath && !mediaPath.isEmpty()) {
            // A new player is made for each call, and prepare() is the blocking form, so the whole
            // lookup runs on the caller's thread.
            MediaPlayer localMediaPlayer = new MediaPlayer();
            // An IOException or RuntimeException from any step is swallowed: timeMillis stays 0,
            // or keeps the length if only stop() failed.
            try {
                localMediaPlayer.setDataSource(mediaPath);
                localMediaPlayer.prepare();
                // getDuration gives an int of milliseconds, widened to long here.
                timeMillis = localMediaPlayer.getDuration();
                localMediaPlayer.stop();
            } catch (IOException e) {
            } catch (RuntimeException e) {
            } finally {
                // Reset and release run in finally, so the player is also freed when an
                // exception was caught.
                localMediaPlayer.reset();
                localMediaPlayer.release();
            }

        }
        // A null or empty path returns 0 without creating a player.
        return timeMillis;
    }

    static public void mixAudioTracks(String inputFiles, String volumeFile2, String outputFile, ProgressCallback callback) {
        new TwoAudioJoinTask(inputFiles, volumeFile2, outputFile, callback);
    }

    static public void resizeVideo(String inputFile, String outputFile, int width, int height, ProgressCallback callback) {
        // Uses TrimTask's five-argument constructor, unlike cropVideo, which uses the six-argument
        // one.
        new TrimTask(inputFile, outputFile, width, height, callback);
    }

    static public void adjustColor(String inputFile, String outputFile, int height, int rotate, int saturation, ProgressCallback callback) {
        new FadeAudio(inputFile, outputFile, height, rotate, saturation, callback);
    }

    static public void applyAtempo(String inputFile, String outputFile, float pitchFactor, ProgressCallback callback) {
        new RemoveTask(inputFile, outputFile, pitchFactor, callback);
    }

    static public void mergeFileList(List<String> inputFiles, String outputFile, ProgressCallback callback) {
        // Takes the same List<String> input as concatFiles, but hands it to Mp3GeneratorTask
        // instead of ImgGifTask.
        new Mp3GeneratorTask(inputFiles, outputFile, callback);
    }

    static public void splitFile(String inputFile, String fileType, String outputFile, ResultCallback callback) {
        new ImgGifTransTask(inputFile, fileType, outputFile, callback);
    }

    // 第二、三个参数以相反顺序传给任务
    static public void rotateVideo(String inputFile, String fileType, String outputFile, ProgressCallback callback) {
        new VideoHandlerTask(inputFile, outputFile, fileType, callback);
    }

    static public void denoiseVideo(String videoPath, String outputPath, int x, int y, int duration, ProgressCallback callback) {
        new AudioConvertTask(videoPath, outputPath, x, y, duration, callback);
    }

    static public void applyEqualizer(String inputFile, String outputFile, int length, float width, float height, ProgressCallback callback) {
        new LogoTask(inputFile, outputFile, length, width, height, callback);
    }

    static public void reverseAudio(String inputFile, String outputFile, ResultCallback callback) {
        // Splits on a literal '|', escaped because split takes a regex: "a.mp3|b.mp3" becomes
        // [a.mp3, b.mp3], and a path without '|' becomes a one-element list; a null inputFile
        // throws NullPointerException here.
        new ConcatMp3Task(new ArrayList<>(Arrays.asList(inputFile.split("\\|"))), outputFile, callback);
    }

    /**
     * 获取时长（毫秒）
     */
    static public int getDurationSeconds(String path) {
        // The value is the milliseconds from getMediaDuration cast to int, so a 3.5 s file gives
        // 3500; "".equals(path) is tested first because it is null-safe, and a failed lookup also
        // gives 0.
        return "".equals(path) || path == null ? 0 : (int) getMediaDuration(path);
    }

    static public void resetLibrary() {
        com.arthenica.mobileffmpeg.u6e8cu930cu5a73u5137u85d4u582bu6ef7u9bfau94a0u7e70u9710u5194.鼾觛项塘灅荩钭蘸烞愯堣();
    }

    static public void concatArrayList(ArrayList<String> inputFiles, String outputFile, ResultCallback callback) {
        // Uses the list as given; reverseAudio builds the same kind of list from one '|'-joined
        // string.
        new ConcatMp3Task(inputFiles, outputFile, callback);
    }

    static public void setBitrate(String inputFile, String outputFile, ResultCallback callback) {
        new Mp3Converter(inputFile, outputFile, callback);
    }
}
