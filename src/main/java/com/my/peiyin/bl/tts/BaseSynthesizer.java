/*
 * Holds one listener slot for synthesizers; the nested interface lists the callbacks it receives
 * for segment files, progress, combining and the final result.
 */
package com.my.peiyin.bl.tts;

import com.my.peiyin.bl.db.TTSData;

import java.io.IOException;

/**
 * 合成器的基类：持有合成过程的监听者。回调都在主线程上发出。
 */
public abstract class BaseSynthesizer {

    /**
     * 合成过程的回调
     */
    public interface SynthesizerManageListener {
        /** 第 index 段（从 0 起）已合成，音频文件为 filename */
        void onSynthesizeFlameEnd(int index, String filename);

        void onSynthesizePlayProgress(int progress);

        void onSynthesizeRange(int start, int end);

        /** 第一段已合成，可以开始试听 */
        void onSynthesizePlaying();

        void onSynthesizePause();

        void onSynthesizeFile(TTSData data, int state) throws IOException;

        /** 合成结束：0 成功；11111 本月试听额度用尽，100055 需购买字符，其他非 0 为合成失败，msg 为提示 */
        void onSynthesizeEnd(int errorCode, String msg);

        /** 服务器拒绝合成，参数为服务器的状态码 */
        void onSynthesizeFailed(String msg);

        /** 1 开始合并各段，0 合并结束 */
        void onSynthesizeCombine(int type);

        /** 已合成的百分比 */
        void onSynthesizeBufferProgress(int progress);
    }

    /**
     * Null until setSynthesizerManageListener is called; each call replaces the previous listener
     * rather than adding one.
     */
    protected SynthesizerManageListener mListener;

    public void setSynthesizerManageListener(SynthesizerManageListener listener) {
        mListener = listener;
    }
}
