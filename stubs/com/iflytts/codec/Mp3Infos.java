// Stand-in for iFlytek's com.iflytts.codec.Mp3Infos (native codec library, not served):
// the stream facts parsed from an mp3. getSampleBit() holds the sample rate, as callers read it.
package com.iflytts.codec;

public class Mp3Infos {
    private final int sampleRate;
    private final int channelCount;

    public Mp3Infos(int sampleRate, int channelCount) {
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
    }

    public int getSampleBit() {
        return sampleRate;
    }

    public int getChannelCount() {
        return channelCount;
    }
}
