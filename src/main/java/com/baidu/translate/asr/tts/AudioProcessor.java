package com.baidu.translate.asr.tts;

/**
 * Watches the TTS audio the speech SDK streams in "tts_result" events for its end, which the SDK
 * marks with an empty chunk; the held translation is then spoken through TtsEngine.
 */
public class AudioProcessor {

    /**
     * @return the bytes taken from this chunk; 0 marks the end of the TTS audio
     */
    public int process(byte[] data, int offset, int length) {
        return data == null ? 0 : length;
    }
}
