// Stand-in for com.demon.fmodsound.FmodSound (DeMon-FmodSound, a Kotlin wrapper around the FMOD
// native engine, which can't be had here): each voice effect is an ffmpeg filter chain run by
// Debian's ffmpeg binary; a preview plays the processed audio through AudioTrack, a save writes
// the processed audio as mp3 and as 16 kHz mono 16-bit PCM.
package com.demon.fmodsound;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FmodSound {

    /** The Kotlin object's instance. */
    public static final FmodSound 鼾觛项塘灅荩钭蘸烞愯堣 = new FmodSound();

    /** Result of a save: onError with a message, or success with the pcm file, the mp3 file and the seconds. */
    public interface ISaveSoundListener {
        void onError(String errMsg);

        void 鼾觛项塘灅荩钭蘸烞愯堣(String pcmFile, String mp3File, int second);
    }

    /**
     * Filter chain per effect type, in the library's order: 0 normal, 1 funny (搞笑, faster and
     * higher), 2 uncle (大叔, lower pitch), 3 lolita (萝莉, higher pitch), 4 robot (机器人), 5
     * ethereal (空灵, long echo), 6 chorus (混合), 7 horror (恐怖, tremolo and vibrato).
     */
    private static final String[] FILTERS = {
            "anull",
            "aresample=44100,asetrate=70560,aresample=44100",
            "aresample=44100,asetrate=35280,aresample=44100,atempo=1.25",
            "aresample=44100,asetrate=79380,aresample=44100,atempo=0.5556",
            "afftfilt=real='hypot(re,im)*sin(0)':imag='hypot(re,im)*cos(0)':win_size=512:overlap=0.75",
            "aecho=0.8:0.88:300|600:0.4|0.25",
            "chorus=0.5:0.9:50|60|40:0.4|0.32|0.3:0.25|0.4|0.3:2|2.3|1.3",
            "tremolo=f=5:d=0.8,vibrato=f=7:d=0.5"
    };

    private static final int PCM_RATE = 16000;

    private volatile boolean playing;
    private volatile Process process;
    private AudioTrack track;

    private FmodSound() {
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Stops a preview: ends its ffmpeg run or its playback. */
    public void stopPlay() {
        playing = false;
        Process p = process;
        if (p != null) {
            p.destroy();
        }
        synchronized (this) {
            if (track != null) {
                track.stop();
            }
        }
    }

    /** Plays the file with the effect; blocks until the preview ends or stopPlay is called. */
    public void playSound(String path, int type) {
        playing = true;
        File pcm = null;
        try {
            pcm = File.createTempFile("fmod", ".pcm");
            String[] out = new String[1];
            if (run(path, Arrays.asList("-af", FILTERS[type], "-f", "s16le", "-ar", String.valueOf(PCM_RATE),
                    "-ac", "1", pcm.getPath()), out) == 0 && playing) {
                play(pcm);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            playing = false;
            if (pcm != null) {
                pcm.delete();
            }
        }
    }

    /** Saves the file with the effect to savePath (mp3) and next to it as .pcm; the listener is called on the main thread. */
    public void 婡锉窦(String path, int type, final String savePath, final ISaveSoundListener listener) {
        final String pcmPath = savePath.replaceAll("\\.[^./]*$", "") + ".pcm";
        final String[] out = new String[1];
        int rc = run(path, Arrays.asList("-af", FILTERS[type], savePath,
                "-af", FILTERS[type], "-f", "s16le", "-ar", String.valueOf(PCM_RATE), "-ac", "1", pcmPath), out);
        Handler main = new Handler(Looper.getMainLooper());
        if (rc != 0) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(out[0]);
                }
            });
            return;
        }
        final int second = (int) Math.round(new File(pcmPath).length() / (PCM_RATE * 2.0));
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.鼾觛项塘灅荩钭蘸烞愯堣(pcmPath, savePath, second);
            }
        });
    }

    /** Runs ffmpeg on the input with the given output arguments; out[0] gets its last output line. */
    private int run(String input, List<String> outputArgs, String[] out) {
        List<String> args = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-y", "-hide_banner",
                "-loglevel", "error", "-i", input));
        args.addAll(outputArgs);
        try {
            Process p = new ProcessBuilder(args).redirectErrorStream(true).start();
            process = p;
            BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream(), "UTF-8"));
            String line;
            out[0] = "ffmpeg";
            while ((line = reader.readLine()) != null) {
                out[0] = line;
            }
            return p.waitFor();
        } catch (IOException | InterruptedException e) {
            out[0] = String.valueOf(e);
            return 1;
        } finally {
            process = null;
        }
    }

    private void play(File pcm) throws IOException {
        int bufferSize = AudioTrack.getMinBufferSize(PCM_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        AudioTrack t = new AudioTrack(AudioManager.STREAM_MUSIC, PCM_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
        synchronized (this) {
            track = t;
        }
        try (InputStream in = new FileInputStream(pcm)) {
            t.play();
            byte[] buffer = new byte[bufferSize];
            int len;
            while (playing && (len = in.read(buffer)) > 0) {
                t.write(buffer, 0, len);
            }
            if (playing) {
                // In stream mode stop() lets the last written buffer play out; wait for it.
                t.stop();
                Thread.sleep(bufferSize * 1000L / (PCM_RATE * 2));
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            synchronized (this) {
                track = null;
                t.release();
            }
        }
    }
}
