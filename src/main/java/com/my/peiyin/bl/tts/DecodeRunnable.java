/*
 * Checks the input file's MD5 against an expected value and decodes the MP3 to raw PCM with
 * AdTracker. When the stream is not 16000 and mono, it resamples the output in place to 16000. For
 * mono data resample adds a WAV header and calls resampleMono. For stereo data it splits the
 * samples into left and right files, gives each a header, calls resampleStereo, and then puts the
 * result at the output path. A single cancel flag, which cancel() can set at any time, is checked
 * between steps and mutes every listener callback once set.
 */
package com.my.peiyin.bl.tts;

import android.os.Environment;
import android.os.Handler;

import com.iflytts.codec.AdTracker;
import com.iflytts.codec.AudioResample;
import com.iflytts.codec.IdKeys;
import com.iflytts.codec.Mp3Infos;
import com.iflytts.codec.WavHeader;
import com.my.peiyin.audio.storage.MediaUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

import app.utils.common.CommonDialog;
import app.utils.common.SdCardUtil;

/**
 * 解码线程
 * 将mp3解码为raw格式的pcm，若不是16k单声道则加上wav头后重新采样为16k。
 */
public class DecodeRunnable implements Runnable {

    /**
     * onRunComplete receives the output path as its first argument, and the tag passed to every
     * callback is mType.
     */
    public interface OnAudioRunListener {
        /**
         * 解码线程完成回调
         *
         * @param tag 线程标识
         */
        void onRunComplete(String format, int tag);

        /**
         * 解码线程进度回调
         *
         * @param progress
         * @param tag      线程标识
         */
        void onRunProgress(int progress, int max, int tag);

        /**
         * 解码线程出错回调
         *
         * @param error
         * @param tag   线程标识
         */
        void onRunError(int error, int tag);
    }

    /**
     * 一般性错误
     */
    public static final int ERR_NORMAL = -1;
    /**
     * 空间不够
     */
    public static final int ERR_NO_SPACE = -2;
    /**
     * MD5校验失败或文件无效
     */
    public static final int ERR_INVALID = -3;
    /**
     * 重新采样失败
     */
    public static final int ERR_DECODE = -4;

    /**
     * mOutPath holds the raw PCM after decoding and, if resampling succeeds, is replaced in place
     * by the resampled data.
     */
    private String mInPath;
    private String mOutPath;
    /**
     * Expected checksum of the input; null skips the comparison in run.
     */
    private String md5;
    private OnAudioRunListener mListener;
    private Mp3Infos mp3Infos;
    private boolean mNotifyProgress = false;
    private Handler mHandler = null;
    private AdTracker mWrapper;
    /**
     * Set by cancel() or by a space shortage in addWavHeader; each stage checks it and stops
     * early, and the notify methods stay silent once it is true.
     */
    private boolean mCancel = false;
    private int mType;

    public DecodeRunnable(String inPath, String outPath, OnAudioRunListener runner, String md5) {
        mInPath = inPath;
        mOutPath = outPath;
        mListener = runner;
        this.md5 = md5;
    }

    /**
     * 解码mp3
     */
    private void decodeMp3() {
        try {
            File inFile = new File(mInPath);
            IdKeys mp3 = new IdKeys();
            // A null parse result means the header could not be read, which is reported as
            // ERR_INVALID before any output file is created.
            mp3Infos = mp3.parse(inFile);
            if (mp3Infos == null) {
                notifyError(ERR_INVALID);
                return;
            }
            if (mCancel) {
                return;
            }
            // The first progress report is 5 out of 100, sent once the header has been parsed.
            notifyProgress(5);
            mWrapper = new AdTracker();
            FileOutputStream outStream = new FileOutputStream(mOutPath);
            FileInputStream inStream = new FileInputStream(inFile);
            mWrapper.setInput(inStream);
            mWrapper.setOutput(outStream);
            if (mNotifyProgress) {
                mHandler.sendEmptyMessageDelayed(0, 1000);
            }

            // Runs the whole decode from the input stream to the output stream before returning; 0
            // means success.
            int ret = mWrapper.process();

            // A cancel during decoding returns without a callback, but the finally block below
            // still closes and releases the wrapper.
            if (mCancel){
                return;
            }
            if (ret == 0) {
                // Resampling is needed when either value differs: 44100 stereo goes through the
                // split path, 16000 stereo too, while 16000 mono skips it with ret still 0.
                if(mp3Infos.getSampleBit()!=16000 || mp3Infos.getChannelCount() !=1){
                    ret = resample();
                }
                // A failed resample deletes the output, so the listener is never given a
                // half-converted file.
                if (ret != 0){
                    MediaUtils.deleteFile(mOutPath);
                    notifyError(ERR_DECODE);
                    return;
                }
                notifyComplete();
            } else {
                if (!mCancel) {
                    notifyError(ERR_NORMAL);
                }
            }
            if (!mCancel) {
                mWrapper.release();
            }
        } catch (IOException e) {
            // The exception message is matched against the usual out-of-space text to choose
            // ERR_NO_SPACE over ERR_NORMAL.
            if ("No space left on device".equalsIgnoreCase(e.getMessage())) {
                notifyError(ERR_NO_SPACE);
            } else {
                notifyError(ERR_NORMAL);
            }
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            notifyError(ERR_NORMAL);
        } finally {
            // Cleanup runs on every path; its own exceptions are swallowed so they cannot replace
            // the error already reported.
            try {
                if (null != mWrapper) {
                    mWrapper.close();
                    mWrapper.release();
                    mWrapper = null;
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Copies the PCM into path + ".wav" after a header, deletes the original and renames the WAV
     * to the original name, so path keeps its name but now holds WAV data.
     */
    private void addWavHeader(String path) throws Exception {
        int len = 40960;
        byte[] buf = new byte[len];
        long availabeSpace = SdCardUtil.getAvailableSize(Environment.getExternalStorageDirectory().getAbsolutePath());
        File pcmFile = new File(path);
        // Needs more free space than the file plus the 44 header bytes; for example, a
        // 1,000,000-byte PCM needs more than 1,000,044 bytes free.
        if (availabeSpace <= pcmFile.length() + 44) {
            // The error is sent before mCancel is set, because once the flag is true notifyError
            // stays silent; setting the flag also stops resample from going on.
            notifyError(ERR_NO_SPACE);
            mCancel = true;
            return;
        }
        FileInputStream inStream = new FileInputStream(path);
        RandomAccessFile outWav = new RandomAccessFile(path + ".wav", "rw");
        WavHeader.writeHeader(outWav, (int) outWav.length(), 1, mp3Infos.getSampleBit(), 16);
        int readCount;
        int nextCount = inStream.read(buf);
        while (nextCount > 0 && !mCancel) {
            readCount = nextCount;
            // Seeking to the end makes each chunk go after the header and all earlier chunks.
            outWav.seek(outWav.length());
            outWav.write(buf, 0, readCount);
            if (mCancel) {
                break;
            }
            nextCount = inStream.read(buf);
        }
        inStream.close();
        outWav.close();
        File wavFile = new File(path + ".wav");
        pcmFile.delete();
        wavFile.renameTo(pcmFile);
    }

    /**
     * 重新采样
     *
     * @return 0表示成功
     */
    private int resample() {
        // Starts as -1, so cancellation or an exception returns non-zero; decodeMp3 then deletes
        // the output and reports ERR_DECODE if not cancelled.
        int ret = -1;
        String resample = mOutPath + ".resample";
        FileInputStream inStream = null;
        FileOutputStream leftOut = null;
        try {
            // Mono output already has the right layout; it only needs a header before resampleMono
            // reads it.
            if (mp3Infos.getChannelCount() == 1) {
                addWavHeader(mOutPath);
                ret = AudioResample.resampleMono(mOutPath, 16000, resample);
            } else {
                String left = mOutPath + ".left";
                String right = mOutPath + ".right";
                int len = 40960;
                int index = 0;
                int frames = 0;
                byte[] buf = new byte[len];
                byte[] leftBuf = new byte[len / 2];
                byte[] rightBuf = new byte[len / 2];
                inStream = new FileInputStream(mOutPath);
                leftOut = new FileOutputStream(left);
                FileOutputStream rightOut = new FileOutputStream(right);
                int pcmLen = inStream.read(buf);
                do {
                    // Each stereo frame is 4 bytes, 2 for the left sample and 2 for the right. A
                    // full read of 40960 bytes gives 10240 frames and 20480 bytes per channel. An
                    // empty file gives a read of -1, which yields 0 frames and 0 bytes, since -1/2
                    // is 0 in Java.
                    frames = pcmLen / 4;
                    pcmLen = pcmLen / 2;
                    for (int i = 0; i < frames; i++) {
                        index = i * 2;
                        leftBuf[index] = buf[i * 4];
                        leftBuf[index + 1] = buf[i * 4 + 1];
                        rightBuf[index] = buf[i * 4 + 2];
                        rightBuf[index + 1] = buf[i * 4 + 3];
                    }
                    leftOut.write(leftBuf, 0, pcmLen);
                    rightOut.write(rightBuf, 0, pcmLen);
                    pcmLen = inStream.read(buf);
                } while (pcmLen > 0 && !mCancel);
                // Both channel files get headers before resampling; if either runs out of space,
                // mCancel is set and resampleStereo is skipped.
                addWavHeader(left);
                addWavHeader(right);
                if (!mCancel) {
                    ret = AudioResample.resampleStereo(left, right, 16000, resample);
                }
                leftOut.close();
                inStream.close();
                //删除临时文件
                File tolDir = new File(left);
                if (tolDir.exists()) {
                    tolDir.delete();
                }
                tolDir = new File(right);
                if (tolDir.exists()) {
                    tolDir.delete();
                }
            }
            // On success the resampled file replaces the decoded output, so mOutPath ends up
            // holding 16000 data.
            if (ret == 0 && !mCancel) {
                File src = new File(mOutPath);
                File res = new File(resample);
                src.delete();
                res.renameTo(src);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != inStream) {
                    inStream.close();
                }
                if (null != leftOut) {
                    leftOut.close();
                }
                // When cancelled, both the output and any partial resample file are removed.
                if (mCancel) {
                    File out = new File(mOutPath);
                    if (out.exists()) {
                        out.delete();
                    }
                    out = new File(resample);
                    if (out.exists()) {
                        out.delete();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Only sets the flag; running work notices it at its next check, and AdTracker.process is not
     * interrupted by it.
     */
    public void cancel() {
        mCancel = true;
    }

    /**
     * 线程完成回调
     */
    protected void notifyComplete() {
        // A listener is optional; with none set, or after cancel, completion goes unreported.
        if (mListener != null && !mCancel) {
            mListener.onRunComplete(mOutPath, mType);
        }
    }

    /**
     * 线程出错回调
     */
    protected void notifyError(int error) {
        if (mListener != null && !mCancel) {
            mListener.onRunError(error, mType);
        }
    }

    /**
     * 线程进度回调
     */
    protected void notifyProgress(int progress) {
        if (mListener != null && !mCancel) {
            mListener.onRunProgress(progress, 100, mType);
        }
    }

    @Override
    public void run() {
        // A null MD5 means the input could not be hashed, so it falls through to ERR_INVALID.
        String md5 = CommonDialog.getMd5(mInPath);
        if (md5 != null) {
            // With no expected checksum, any readable file is decoded; otherwise the two hex
            // strings must match, ignoring case.
            if (null == this.md5 || md5.equalsIgnoreCase(this.md5)) {
                decodeMp3();
                return;
            }
        }
        // Reached when the input cannot be hashed or its checksum does not match.
        notifyError(ERR_INVALID);
    }


}
