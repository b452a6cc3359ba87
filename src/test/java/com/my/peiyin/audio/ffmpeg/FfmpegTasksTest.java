/*
 * Tests FfmpgeCMD's cut, concat, reverse and PCM-extract tasks on real audio made on the fly with
 * the ffmpeg command line and measured with ffprobe. Each asynchronous task reports through a
 * callback that writes into the shared one-slot result array. await then pumps the Robolectric
 * main looper until that slot is filled. The concat test clears the slot before its second call,
 * because await returns as soon as the slot holds a value.
 */
package com.my.peiyin.audio.ffmpeg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.my.peiyin.network.callback.ResultCallback;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;

/** The facade's tasks run Debian's ffmpeg through the mobile-ffmpeg stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FfmpegTasksTest {

    /**
     * A fresh directory per test, removed afterwards, so the tone files and outputs of one test
     * never meet another's.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * One-element array so the anonymous callbacks can write to it; null means no answer has
     * arrived yet.
     */
    private final String[] result = new String[1];

    @Test
    public void cutKeepsTheChosenRange() throws Exception {
        String in = tone(2);
        String out = dir.getRoot() + "/cut.mp3";
        // The test reads the last two arguments as start and end in milliseconds: 1500 - 500 =
        // 1000 ms, which is the 1.0 s duration asserted below.
        FfmpgeCMD.resizeVideo(in, out, 500, 1500, new FfmpgeCMD.ProgressCallback() {
            @Override
            public void onOutput(int resultCodeInt, String resultCode) {
                // The numeric code is stored as text so await can return it; "0" is the value
                // expected on success.
                result[0] = String.valueOf(resultCodeInt);
            }

            @Override
            public void onProgress(int progress) {
            }
        });
        assertEquals("0", await());
        assertEquals(1.0, duration(out), 0.1);
    }

    @Test
    public void concatJoinsTheFilesAndAFailureReachesOnFailed() throws Exception {
        String in = tone(1);
        String out = dir.getRoot() + "/concat.mp3";
        // Three copies of a 1 s tone should give 3 × 1.0 = 3.0 s, within 0.15 s.
        FfmpgeCMD.concatArrayList(new ArrayList<>(Arrays.asList(in, in, in)), out, callback());
        assertEquals("ok", await());
        assertEquals(3.0, duration(out), 0.15);

        // Without this reset await would return the earlier "ok" at once.
        result[0] = null;
        // The input string puts a file that doesn't exist before the real tone, joined by '|'; the
        // task is expected to fail and deliver the fixed message below through onFailed.
        FfmpgeCMD.reverseAudio(dir.getRoot() + "/none.mp3|" + in, dir.getRoot() + "/bad.mp3", callback());
        assertEquals("导出MP4文件失败", await());
    }

    @Test
    public void extractAudioWithoutCallbackRunsAtOnce() throws Exception {
        String in = tone(1);
        String pcm = dir.getRoot() + "/tone.pcm";
        // With a null callback the file is checked right after the call returns, so this test
        // expects the extraction to finish before the call returns.
        FfmpgeCMD.extractAudio(in, pcm, null);
        // 16 kHz mono s16le: 32000 bytes a second.
        assertEquals(32000, new File(pcm).length(), 2000);
    }

    /**
     * Maps success to "ok" and both onFailed overloads to their message, so await can tell the
     * outcomes apart.
     */
    private ResultCallback callback() {
        return new ResultCallback() {
            @Override
            public void onSuccess(String message) {
                result[0] = "ok";
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                result[0] = errorMessage;
            }

            @Override
            public void onFailed(String errorMessage) {
                result[0] = errorMessage;
            }
        };
    }

    /**
     * Up to 600 rounds of 50 ms, about 30 s; each round idles the main looper so callbacks posted
     * to the main thread run. On timeout it returns null, which fails the caller's assertEquals.
     */
    private String await() throws InterruptedException {
        for (int i = 0; i < 600 && result[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return result[0];
    }

    /**
     * Generates a sine tone of the given length as MP3; stderr is merged and fully read so the
     * process can't stall on a full pipe, and a non-zero exit fails the test.
     */
    private String tone(int seconds) throws Exception {
        File file = dir.newFile("tone" + seconds + ".mp3");
        Process p = new ProcessBuilder("ffmpeg", "-nostdin", "-y", "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds,
                "-c:a", "libmp3lame", file.getPath()).redirectErrorStream(true).start();
        p.getInputStream().readAllBytes();
        assertEquals(0, p.waitFor());
        return file.getPath();
    }

    /**
     * ffprobe prints only the container duration in seconds as a bare number; the first line is
     * parsed.
     */
    static double duration(String path) throws Exception {
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", path).start();
        String line = new BufferedReader(new InputStreamReader(p.getInputStream())).readLine();
        assertTrue(p.waitFor() == 0 && line != null);
        return Double.parseDouble(line.trim());
    }
}
