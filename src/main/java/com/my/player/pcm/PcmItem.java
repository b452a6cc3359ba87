/*
 * Defines what a PCM source provides: its length and sample format, sequential reads into a whole
 * buffer or a range of it, and prepare to release open data.
 */
package com.my.player.pcm;

import com.my.player.PlayableItem;

import java.io.IOException;

public abstract class PcmItem extends PlayableItem {
    public static class Format {
        /**
         * A value of -1 means the field has not been set.
         */
        public int channels = -1;
        public int sampleRate = -1;
        public int bitsPerSample = -1;
    }

    /** 得到pcm长度 */
    public abstract int getLength();

    /** 获得起播位置 */
    public int getStartMs() { return 0; }

    /** 获得pcm格式 */
    public abstract Format getFormat();

    /** 关闭已打开的数据 */
    @Override
    public abstract void prepare() throws IOException;

    /** 读取数据 */
    public abstract int readBytes(byte[] result) throws IOException;

    /** 读取数据到指定位置 */
    public abstract int readRange(byte[] destination, int offset, int length) throws IOException;
}
