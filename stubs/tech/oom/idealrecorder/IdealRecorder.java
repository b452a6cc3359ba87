// Stand-in for the IdealRecorder audio-recording library (tech.oom.idealrecorder.IdealRecorder, not
// served here): records 16-bit PCM through android.media.AudioRecord on a worker thread into a wav
// file (44-byte header) and feeds the StatusListener on the main thread.
package tech.oom.idealrecorder;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

/**
 * start() copies the settings and the listener and hands them to a single worker thread, so
 * changes made while a recording runs apply only to the next one. The worker writes a blank
 * 44-byte header, appends each chunk as little-endian 16-bit samples, and fills in the header when
 * recording ends unless a file operation failed. Listener calls are posted to the main thread in
 * order, and once recording has started they end with onStopRecording followed by one save result.
 */
public class IdealRecorder {

    private static final IdealRecorder INSTANCE = new IdealRecorder();

    private Context context;
    private RecordConfig config = new RecordConfig(MediaRecorder.AudioSource.MIC, 16000,
            AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
    private String recordFilePath;
    private long maxRecordTime = 6000;
    private long volumeInterval = 200;
    private StatusListener statusListener;
    private volatile boolean recording;
    private Thread thread;

    private IdealRecorder() {
    }

    public static IdealRecorder getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The wav file the next recording is written to. */
    public void setRecordFilePath(String path) {
        this.recordFilePath = path;
    }

    public IdealRecorder setRecordConfig(RecordConfig config) {
        this.config = config;
        return this;
    }

    /** Recording stops by itself after this many milliseconds. */
    public IdealRecorder setMaxRecordTime(long maxRecordTime) {
        this.maxRecordTime = maxRecordTime;
        return this;
    }

    /** onVoiceVolume is called at most once per this many milliseconds. */
    public IdealRecorder setVolumeInterval(long volumeInterval) {
        this.volumeInterval = volumeInterval;
        return this;
    }

    public void setStatusListener(StatusListener statusListener) {
        this.statusListener = statusListener;
    }

    /** Starts recording unless a recording is running already. */
    public synchronized void start() {
        if (recording) {
            return;
        }
        recording = true;
        final RecordConfig cfg = config;
        final String path = recordFilePath;
        final long maxTime = maxRecordTime;
        final long interval = volumeInterval;
        final StatusListener listener = statusListener;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                record(cfg, path, maxTime, interval, listener);
            }
        }, "IdealRecorder");
        thread.start();
    }

    /** Stops recording and waits until the file is complete. */
    public void stop() {
        Thread t;
        synchronized (this) {
            recording = false;
            t = thread;
            thread = null;
        }
        if (t != null) {
            try {
                t.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private void record(RecordConfig cfg, final String path, long maxTime, long interval, final StatusListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        int channels = cfg.channelConfig == AudioFormat.CHANNEL_IN_STEREO ? 2 : 1;
        int bufferSize = AudioRecord.getMinBufferSize(cfg.sampleRate, cfg.channelConfig, cfg.audioFormat);
        final AudioRecord audioRecord = new AudioRecord(cfg.audioSource, cfg.sampleRate, cfg.channelConfig,
                cfg.audioFormat, bufferSize);
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            audioRecord.release();
            recording = false;
            post(main, listener, new Call() {
                @Override
                public void on(StatusListener l) {
                    l.onRecordError(AudioRecord.ERROR, "AudioRecord init failed");
                }
            });
            return;
        }
        RandomAccessFile file = null;
        final String[] saveError = new String[1];
        try {
            file = new RandomAccessFile(path, "rw");
            file.setLength(0);
            file.write(new byte[44]);
        } catch (IOException e) {
            saveError[0] = e.toString();
        }
        audioRecord.startRecording();
        post(main, listener, new Call() {
            @Override
            public void on(StatusListener l) {
                l.onStartRecording();
            }
        });
        short[] buffer = new short[bufferSize / 2];
        long start = System.nanoTime() / 1000000;
        long lastVolume = start;
        long samples = 0;
        while (recording) {
            final int len = audioRecord.read(buffer, 0, buffer.length);
            if (len <= 0) {
                post(main, listener, new Call() {
                    @Override
                    public void on(StatusListener l) {
                        l.onRecordError(len, "AudioRecord read failed");
                    }
                });
                break;
            }
            final short[] chunk = Arrays.copyOf(buffer, len);
            if (file != null && saveError[0] == null) {
                byte[] bytes = new byte[len * 2];
                for (int i = 0; i < len; i++) {
                    bytes[2 * i] = (byte) chunk[i];
                    bytes[2 * i + 1] = (byte) (chunk[i] >> 8);
                }
                try {
                    file.write(bytes);
                } catch (IOException e) {
                    saveError[0] = e.toString();
                }
            }
            samples += len;
            post(main, listener, new Call() {
                @Override
                public void on(StatusListener l) {
                    l.onRecordData(chunk, len);
                }
            });
            long now = System.nanoTime() / 1000000;
            if (now - lastVolume >= interval) {
                lastVolume = now;
                final int volume = volume(chunk);
                post(main, listener, new Call() {
                    @Override
                    public void on(StatusListener l) {
                        l.onVoiceVolume(volume);
                    }
                });
            }
            if (now - start >= maxTime) {
                break;
            }
            // A blocking microphone read keeps real time by itself; a source that answers at once
            // (an emulated one) is held to the sample rate here.
            long ahead = samples * 1000 / ((long) cfg.sampleRate * channels) - (now - start);
            if (ahead > 0) {
                try {
                    Thread.sleep(ahead);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
        recording = false;
        audioRecord.stop();
        audioRecord.release();
        if (file != null) {
            try {
                if (saveError[0] == null) {
                    file.seek(0);
                    file.write(wavHeader(samples * 2, cfg.sampleRate, channels));
                }
                file.close();
            } catch (IOException e) {
                saveError[0] = e.toString();
            }
        }
        post(main, listener, new Call() {
            @Override
            public void on(StatusListener l) {
                l.onStopRecording();
                if (saveError[0] == null) {
                    l.onFileSaveSuccess(path);
                } else {
                    l.onFileSaveFailed(saveError[0]);
                }
            }
        });
    }

    private interface Call {
        void on(StatusListener listener);
    }

    private static void post(Handler main, final StatusListener listener, final Call call) {
        if (listener == null) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                call.on(listener);
            }
        });
    }

    /** Loudness of a chunk in decibels of its mean square. */
    private static int volume(short[] chunk) {
        double sum = 0;
        for (short s : chunk) {
            sum += s * s;
        }
        return chunk.length == 0 || sum == 0 ? 0 : (int) (10 * Math.log10(sum / chunk.length));
    }

    private static byte[] wavHeader(long dataLength, int sampleRate, int channels) {
        long byteRate = (long) sampleRate * channels * 2;
        long riffLength = dataLength + 36;
        return new byte[]{'R', 'I', 'F', 'F',
                (byte) riffLength, (byte) (riffLength >> 8), (byte) (riffLength >> 16), (byte) (riffLength >> 24),
                'W', 'A', 'V', 'E', 'f', 'm', 't', ' ', 16, 0, 0, 0, 1, 0, (byte) channels, 0,
                (byte) sampleRate, (byte) (sampleRate >> 8), (byte) (sampleRate >> 16), (byte) (sampleRate >> 24),
                (byte) byteRate, (byte) (byteRate >> 8), (byte) (byteRate >> 16), (byte) (byteRate >> 24),
                (byte) (channels * 2), 0, 16, 0, 'd', 'a', 't', 'a',
                (byte) dataLength, (byte) (dataLength >> 8), (byte) (dataLength >> 16), (byte) (dataLength >> 24)};
    }

    /** Audio source, sample rate, channel config and encoding, as AudioRecord takes them. */
    public static class RecordConfig {
        private final int audioSource;
        private final int sampleRate;
        private final int channelConfig;
        private final int audioFormat;

        public RecordConfig(int audioSource, int sampleRate, int channelConfig, int audioFormat) {
            this.audioSource = audioSource;
            this.sampleRate = sampleRate;
            this.channelConfig = channelConfig;
            this.audioFormat = audioFormat;
        }
    }
}
