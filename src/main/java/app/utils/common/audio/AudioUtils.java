package app.utils.common.audio;

/**
 * Figures for headerless mono PCM.
 */
public class AudioUtils {

    /**
     * Play length in milliseconds of byteCount bytes of mono PCM; for example 32000 bytes at 16
     * bits and 16000 Hz give 1000.
     */
    public static long computeDuration(long byteCount, int bitsPerSample, int sampleRate) {
        long bytesPerSecond = (long) sampleRate * bitsPerSample / 8;
        return byteCount * 1000 / bytesPerSecond;
    }
}
