/*
 * Carries a block of 16-bit samples plus an int across the bus on the RECORD tag; RecordService
 * fills the int from its recorder callback, or with a fixed value in processSamples.
 */
package com.my.peiyin.bl.rxbus;

public class AudioChunk {
    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    private int offset;

    public void setSamples(short[] samples) {
        this.samples = samples;
    }

    public short[] getSamples() {
        return samples;
    }

    private short[] samples;

    public AudioChunk(short[] samples, int offset) {
        this.samples = samples;
        this.offset = offset;
    }
}
