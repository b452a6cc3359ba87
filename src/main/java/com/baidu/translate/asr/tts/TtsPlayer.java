/*
 * Plays synthesized speech through one shared instance by downloading audio for a text into a
 * cache folder and playing it with MediaPlayer. When speak is called on the main looper, it reruns
 * itself on a new thread. It then either plays a cached file or downloads the file first.
 * activeKey marks the newest request so that older requests finish without playing or calling
 * back. pendingKey makes a repeated call for a key that is already downloading return at once.
 * reportError and reset clear the callback after using it, so each callback that is set hears
 * either an error or completion.
 */
package com.baidu.translate.asr.tts;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.translate.asr.http.HttpClient;
import com.baidu.translate.asr.http.HttpRequest;
import com.baidu.translate.asr.http.HttpResponse2;
import com.baidu.translate.asr.util.Logger;
import com.baidu.translate.asr.util.StoragePaths;

import java.io.File;
import java.util.List;
import java.util.Map;

class TtsPlayer {
    /**
     * Created on the first getInstance call and dropped by release.
     */
    private static TtsPlayer instance;
    private BaseSynthesizer2.Callback callback;
    private String cacheDir;
    private MediaPlayer mediaPlayer;
    /**
     * Key of the newest speak call; results for any other key are dropped.
     */
    private String activeKey;
    /**
     * Key whose download is under way, used to ignore a repeated speak with the same text and
     * options.
     */
    private String pendingKey;
    private String utteranceId;

    /**
     * The status is appended only when nonzero: kind 1030 with status 404 gives the TtsErrors
     * message followed by "(status: 404)". The reset afterwards passes false, so onComplete never
     * follows an error.
     */
    private synchronized void reportError(int kind, int status) {
        String s = TtsErrors.messageFor(kind);
        if (status != 0) {
            s = s + "(status: " + status + ")";
        }
        if (callback != null) {
            callback.onError(utteranceId, kind, s);
            callback = null;
        }
        reset(false);
    }

    private static String cacheFileName(String key, HttpRequest request) {
        return HttpClient.buildFileName(key, request);
    }

    private void failWithCode(int kind) {
        reportError(kind, 0);
    }

    private void onPlaybackComplete(MediaPlayer mp) {
        reset(true);
    }

    private void speakOnWorker(final String text, final Map<String, String> extra, final String utteranceId) {
        speak(text, extra, utteranceId);
    }
    /**
     * Releases any earlier player before making a new one. On any failure the file is deleted so
     * the next request downloads it again, and error 1050 is reported. Playback completion resets
     * with finished true, which fires onComplete.
     */
    private synchronized void playFile(final String path) {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        try {
            Logger.info("TTSPlayer", "正在播放TTS MP3：" + path);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(mp -> onPlaybackComplete(mp));
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            new File(path).delete();
            failWithCode(1050);
            Logger.debug("TTSPlayer", "TTS文件播放失败：" + path);
        }
    }
    private TtsPlayer(Context context) {
        cacheDir = StoragePaths.getTtsDir(context);
    }

    static TtsPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new TtsPlayer(context);
        }
        return instance;
    }

    /**
     * Only finished resets fire onComplete. Every reset clears both keys, so a download still
     * running finds activeKey changed and returns without playing.
     */
    synchronized void reset(boolean finished) {
        if (callback != null && finished) {
            callback.onComplete(utteranceId);
        }
        pendingKey = null;
        activeKey = null;
        utteranceId = null;
        callback = null;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    synchronized void setCallback(BaseSynthesizer2.Callback callback) {
        this.callback = callback;
    }

    /**
     * Fires onComplete for any callback still set, then drops the shared instance so the next
     * getInstance builds a new one.
     */
    public synchronized void release() {
        reset(true);
        instance = null;
    }
    void speak(final String text,
               final Map<String, String> extra,
               final String utteranceId) {

        // On the main thread the whole call is handed to a new thread, because the download and
        // MediaPlayer.prepare block.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Thread worker = new Thread(() -> speakOnWorker(text, extra, utteranceId));
            worker.setName("play-tts-" + Math.random()); // 设置线程名称
            worker.start(); // 启动线程
            return;
        }

        // Null or empty text fails with 1040 before any key is recorded.
        if (TextUtils.isEmpty(text)) {
            failWithCode(1040);
            return;
        }

        HttpRequest req = new HttpRequest(extra);
        String currentKey = HttpClient.buildKey(text, req);
        // Setting activeKey here makes this the newest request, which supersedes any earlier
        // download still in flight.
        synchronized (this) {
            activeKey = currentKey;
            this.utteranceId = utteranceId;
        }
        File targetFile = new File(cacheDir, cacheFileName(text, req));

        String path;

        if (!targetFile.exists()) {
            Logger.info("TTSPlayer", "音频文件未下载：" + targetFile.getName());
            synchronized (this) {
                if (currentKey.equals(pendingKey)) {
                    // 相同 payload 的请求已在下载中，忽略重复调用
                    return;
                }
                // 记录正在下载的 payload
                pendingKey = currentKey;
            }
            // If the folder cannot be made, 1060 is reported, and the reset inside reportError
            // also clears pendingKey.
            if (!targetFile.getParentFile().exists()) {
                try {
                    if (!targetFile.getParentFile().mkdirs()) {
                        failWithCode(1060);
                        return;
                    }
                } catch (Exception e) {
                    failWithCode(1060);
                    return;
                }
            }
            HttpClient hc = new HttpClient();
            req.setOutputPath(targetFile.getAbsolutePath());
            HttpResponse2 resp = hc.send(null, currentKey, req);
            boolean success = resp.isSuccess();

            if (!success) {
                // A failed download's file is deleted so a later call does not mistake it for
                // cached audio.
                if (targetFile.exists()) {
                    targetFile.delete();
                }
                synchronized (this) {
                    if (!currentKey.equals(activeKey)) {
                        // The failed download is over, so a later request for this text may retry.
                        if (currentKey.equals(pendingKey)) {
                            pendingKey = null;
                        }
                        return;
                    }
                    // Only the newest request reports 1030, with the HTTP status attached.
                    reportError(1030, resp.statusCode);
                }
                Logger.debug("TTSPlayer", "TTS文件下载失败：" + currentKey);
                return;
            }
            String contentType = null;
            if (resp.headers != null) {
                // Only the first Content-Type value is used, looked up under this exact header
                // name.
                List<String> values = resp.headers.get("Content-Type");
                if (values != null && values.size() > 0) {
                    contentType = values.get(0);
                }
            }
            boolean audio = true;
            // 仅接受未知类型、audio/* 或非 json 的 application/*，其余视为错误
            Logger.info("TTSPlayer", "TTS Content-Type: " + contentType);
            // Worked cases: null or audio/mpeg stays audio, application/octet-stream stays audio,
            // and application/json or text/html is rejected with the file deleted.
            if (contentType != null && !contentType.startsWith("audio/")) {
                if (contentType.startsWith("application/") && !contentType.equals("application/json")) {
                    audio = true;
                } else {
                    audio = false;
                    targetFile.delete();
                }
            }
            // A superseded request returns without callback or reset; the downloaded audio file stays
            // in the cache.
            synchronized (this) {
                if (!currentKey.equals(activeKey)) {
                    // 已有更新的请求，忽略本次结果
                    if (!audio && currentKey.equals(pendingKey)) {
                        pendingKey = null;
                    }
                    return;
                }
                if (!audio) {
                    reportError(1050, resp.statusCode);
                    Logger.debug("TTSPlayer", "TTS文件不是音频：" + contentType + "  " + currentKey);
                    return;
                }
            }
            path = targetFile.getAbsolutePath();
        } else {
            Logger.info("TTSPlayer", "直接从缓存播放TTS：" + targetFile.getPath());
            path = targetFile.getPath();
        }
        // Checked again under the lock so that a request superseded during the download or the
        // cache lookup never plays.
        synchronized (this) {
            if (currentKey.equals(activeKey)) {
                playFile(path);
            }
        }
    }

}
