// Stand-in for iFlytek's com.iflytts.codec.WavHeader (native codec library, not served): writes
// the 44-byte PCM WAV header at the start of a file.
package com.iflytts.codec;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class WavHeader {

    /**
     * len is the size of the PCM data in bytes.
     */
    public static void writeHeader(RandomAccessFile file, int len, int channels, int sampleRate, int bits)
            throws IOException {
        ByteBuffer b = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + len).put("WAVE".getBytes());
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) channels)
                .putInt(sampleRate).putInt(sampleRate * channels * bits / 8)
                .putShort((short) (channels * bits / 8)).putShort((short) bits);
        b.put("data".getBytes()).putInt(len);
        file.seek(0);
        file.write(b.array());
    }
}
