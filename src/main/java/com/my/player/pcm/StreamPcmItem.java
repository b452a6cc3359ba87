package com.my.player.pcm;

import com.my.player.PlayableItem;
import com.my.player.PlayerType;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 顺序读取的pcm数据
 */
public class StreamPcmItem extends PcmItem {
    private InputStream stream;
    private Format format = new Format();
    private int length = 0;
    private boolean loaded = false;
    private byte[] data = null;
    private String filePath = null;
    private String key = null;
    private boolean fileBased;
    private int startOffset = 0;

    /**
     * Byte count skipped when a file source is opened. It is not applied to loadBytes data.
     */
    public StreamPcmItem(int offset) {
        this.startOffset = offset;
    }

    /**
     * Opens at most once until prepare clears loaded. The file source takes precedence over data.
     * If neither is set, stream is left as it was.
     */
    private synchronized void openStream() throws FileNotFoundException {
        if (!loaded) {
            loaded = true;
            if (filePath != null) {
                File file = new File(filePath);
                // Length is the full file size, not reduced by startOffset.
                length = (int) file.length();
                stream = new FileInputStream(file);
                try {
                    stream.skip(startOffset);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (data != null) {
                length = data.length;
                stream = new ByteArrayInputStream(data);
            }
        }
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setBitsPerSample(int bitsPerSample) {
        format.bitsPerSample = bitsPerSample;
    }

    @Override
    public boolean isSeekable() {
        // Only true after loadFile; loadBytes and a new item report false.
        return fileBased;
    }

    public void setChannels(int channels) {
        format.channels = channels;
    }

    @Override
    public PlayerType getPlayerType() {
        return PlayerType.TypePCM;
    }

    /**
     * Only affects the next open of a file. loadFile reads it at call time.
     */
    public void setStartOffset(int offset) {
        this.startOffset = offset;
    }

    @Override
    public int readBytes(byte[] result) throws IOException {
        // IOException is printed and turned into -1, so callers see it as end of stream. readRange
        // lets it propagate instead.
        try {
            openStream();
            return stream.read(result);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public PlayableItemType getType() {
        return PlayableItemType.Type_PCM;
    }

    public void setSampleRate(int sampleRate) {
        format.sampleRate = sampleRate;
    }

    public String getKey() {
        return key;
    }

    public void loadBytes(byte[] data) {
        try {
            // Closes any previous stream before switching source. Setting loaded stops openStream
            // from replacing the new stream.
            prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.fileBased = false;
        this.data = data;
        this.filePath = null;
        this.loaded = true;
        stream = new ByteArrayInputStream(data);
        length = data.length;
    }

    /** 获得音频长度 */
    @Override
    public int getLength() {
        return length;
    }

    /** 获取格式 */
    @Override
    public Format getFormat() {
        return format;
    }

    @Override
    protected boolean matchesItem(PlayableItem other) {
        StreamPcmItem item = (StreamPcmItem) other;
        // A null key never matches, not even the same item.
        return key != null && key.equals(item.getKey());
    }

    public void loadFile(String path) {
        try {
            prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        fileBased = true;
        try {
            data = null;
            filePath = path;
            loaded = true;
            File file = new File(path);
            length = (int) file.length();
            // Opens eagerly, unlike the lazy openStream path.
            stream = new FileInputStream(file);
            try {
                stream.skip(startOffset);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int readRange(byte[] destination, int offset, int length) throws IOException {
        openStream();
        return stream.read(destination, offset, length);
    }

    @Override
    public void prepare() throws IOException {
        synchronized (this) {
            // Clearing loaded makes the next read reopen from the source: a file re-skips
            // startOffset, data restarts at zero.
            loaded = false;
            if (stream != null) {
                stream.close();
            }
        }
        // Stays -1 until the source is opened again.
        length = -1;
    }
}
