// Stand-in for iFlytek's mp3 decoder com.iflytts.codec.AdTracker (native codec library, not
// served): decodes the input stream to raw 16-bit little-endian PCM at the source's rate and
// channel count by piping it through Debian's ffmpeg.
package com.iflytts.codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AdTracker {
    private InputStream input;
    private OutputStream output;

    public void setInput(InputStream input) {
        this.input = input;
    }

    public void setOutput(OutputStream output) {
        this.output = output;
    }

    /**
     * Returns 0 on success, else ffmpeg's exit code or -1.
     */
    public int process() {
        try {
            final Process p = new ProcessBuilder("ffmpeg", "-loglevel", "error", "-i", "pipe:0",
                    "-f", "s16le", "-acodec", "pcm_s16le", "pipe:1")
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            Thread feeder = new Thread(new Runnable() {
                @Override
                public void run() {
                    try (OutputStream stdin = p.getOutputStream()) {
                        copy(input, stdin);
                    } catch (IOException ignored) {
                        // ffmpeg stopped reading; its exit code tells the result
                    }
                }
            });
            feeder.start();
            copy(p.getInputStream(), output);
            feeder.join();
            return p.waitFor();
        } catch (Exception e) {
            return -1;
        }
    }

    public void close() throws IOException {
        input.close();
        output.close();
    }

    /**
     * Frees the native decoder; the process-based stand-in holds nothing.
     */
    public void release() {
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
    }
}
