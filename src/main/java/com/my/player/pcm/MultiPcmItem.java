/*
 * Reads one raw PCM file from a chosen start time. The constructor checks that the file exists,
 * records its size in bytes and stores the sample format, and setStartMs turns a millisecond
 * position into a byte offset. The file is opened on the first readBytes or readRange call, which
 * skips that offset before reading. Reads then continue in order until prepare or closeFile closes
 * the file, so the next read reopens it at the offset.
 */
package com.my.player.pcm;

import com.my.player.PlayableItem;
import com.my.player.PlayerType;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 支持跳转的pcm数据
 */
public class MultiPcmItem extends PcmItem {
    private int index;
    private RandomAccessFile file;
    private Format format = new Format();

    private long totalLength = 0;
    private String path;
    private int byteOffset;
    private int startMs;

    public MultiPcmItem(String path, int channels, int sampleRate, int bitsPerSample) {
        this.path = path;
        this.totalLength = 0;
        if (this.path == null) {
            throw new IllegalArgumentException("文件：" + this.path + "不存在");
        } else {
            File file = new File(this.path);
            if (!file.exists()) {
                throw new IllegalArgumentException("文件：" + this.path + "不存在");
            } else {
                // The size is taken once here, so getLength reports the whole file in bytes, not
                // counting the start offset.
                totalLength += file.length();
            }
        }
        format.channels = channels;
        format.sampleRate = sampleRate;
        format.bitsPerSample = bitsPerSample;
    }

    public void setStartMs(int ms) {
        this.startMs = ms;
        // Bytes per millisecond are bits times channels times sample rate divided by 8000. For
        // example, 16-bit stereo at 44100 Hz with ms 1000 gives 16*2*44100*1000/8000 = 176400. The
        // new offset only takes effect when the file is next opened.
        this.byteOffset = (int) ((long) ms * (format.bitsPerSample * format.channels * format.sampleRate) / 8000L);
    }

    @Override
    public PlayableItemType getType() {
        return PlayableItemType.Type_MultiPCM;
    }

    @Override
    public PlayerType getPlayerType() {
        return PlayerType.TypePCM;
    }

    @Override
    public int getStartMs() {
        return this.startMs;
    }

    @Override
    public int readBytes(byte[] result) throws IOException {
        if (file == null) {
            file = new RandomAccessFile(path, "r");
            file.skipBytes(byteOffset);
        }
        return file.read(result);
    }

    public void closeFile() throws IOException {
        if (file != null) {
            file.close();
            // Clearing the reference makes the next read reopen the file and apply byteOffset
            // again.
            file = null;
        }
    }

    /** 获得音频长度 */
    @Override
    public int getLength() {
        return (int) totalLength;
    }

    /** 获取格式 */
    @Override
    public Format getFormat() {
        return format;
    }

    @Override
    protected boolean matchesItem(PlayableItem other) {
        // The cast requires other to be a MultiPcmItem.
        return index == ((MultiPcmItem) other).index && path.equals(((MultiPcmItem) other).path);
    }

    @Override
    public int readRange(byte[] destination, int offset, int length) throws IOException {
        if (file == null) {
            file = new RandomAccessFile(path, "r");
            file.skipBytes(byteOffset);
        }
        return file.read(destination, offset, length);
    }

    @Override
    public void prepare() throws IOException {
        closeFile();
    }

    @Override
    public boolean isSeekable() {
        return true;
    }

    @Override
    public boolean isLive() {
        return false;
    }
}
