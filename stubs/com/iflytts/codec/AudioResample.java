// Stand-in for iFlytek's com.iflytts.codec.AudioResample (native codec library, not served):
// resamples WAV input to raw 16-bit mono PCM at the given rate with Debian's ffmpeg.
package com.iflytts.codec;

public class AudioResample {

    /**
     * Returns 0 on success.
     */
    public static int resampleMono(String inWav, int sampleRate, String outPcm) {
        return run("ffmpeg", "-y", "-loglevel", "error", "-i", inWav,
                "-f", "s16le", "-ar", String.valueOf(sampleRate), "-ac", "1", outPcm);
    }

    /**
     * Joins the left and right channel WAVs and mixes them down to mono. Returns 0 on success.
     */
    public static int resampleStereo(String leftWav, String rightWav, int sampleRate, String outPcm) {
        return run("ffmpeg", "-y", "-loglevel", "error", "-i", leftWav, "-i", rightWav,
                "-filter_complex", "[0:a][1:a]amerge=inputs=2[a]", "-map", "[a]",
                "-f", "s16le", "-ar", String.valueOf(sampleRate), "-ac", "1", outPcm);
    }

    private static int run(String... cmd) {
        try {
            return new ProcessBuilder(cmd).redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
        } catch (Exception e) {
            return -1;
        }
    }
}
