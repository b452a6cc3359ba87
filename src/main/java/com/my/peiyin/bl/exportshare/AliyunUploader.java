/*
 * Each upload runs on its own new thread and streams the file by HTTP PUT in 8 KB chunks. Only the
 * upload started last can be cancelled: upload swaps in a fresh flag, cancel sets it, and the
 * worker checks its own flag before each write. A response other than 200 or 201, a cancel or any
 * I/O error all end in one failure callback posted to the main thread.
 */
package com.my.peiyin.bl.exportshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fenvero.jni.curl.JniCurl;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Puts a local file into the object storage ("OSS") as &lt;dir&gt;/&lt;objectName&gt;.&lt;suffix&gt;
 * and reports the file's public URL. The storage is reached at the backend's address under
 * "/oss/". Progress (0..1) is reported on the upload thread, the result on the main thread as
 * (success, error message, url).
 */
public class AliyunUploader {
    private static AliyunUploader instance;

    /**
     * Bound to the main looper so every finish callback runs on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;
    /**
     * Points at the flag of the upload started last; volatile so the thread calling cancel sees
     * the newest flag.
     */
    private volatile AtomicBoolean currentCancel = new AtomicBoolean();

    private AliyunUploader() {
    }

    /**
     * The context is not used; every call gets the same instance.
     */
    public static synchronized AliyunUploader getInstance(Context context) {
        if (instance == null) {
            instance = new AliyunUploader();
        }
        return instance;
    }

    /**
     * Stops the upload that is running; it ends with a failure.
     */
    public void cancel() {
        // The running upload notices this before its next chunk. A cancel before any upload starts
        // sets a flag that the next upload replaces.
        currentCancel.set(true);
    }

    /**
     * Uploads a share page's file into the "share" folder.
     */
    public void uploadShare(String localPath, String objectName, String suffix, UploadCallback callback) {
        upload(localPath, "share", objectName, suffix, null, callback);
    }

    /**
     * contentType may be null or empty; the storage then serves the file by its suffix.
     */
    public void upload(final String localPath, final String dir, final String objectName, final String suffix,
                       final String contentType, final UploadCallback callback) {
        // A new flag for each upload, so a cancel meant for an earlier upload never stops this
        // one.
        final AtomicBoolean cancelFlag = new AtomicBoolean();
        currentCancel = cancelFlag;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null or empty suffix adds no dot: objectName "a" with suffix "mp3" becomes
                // "a.mp3", and with "" stays "a".
                String name = objectName + (suffix == null || suffix.isEmpty() ? "" : "." + suffix);
                String url = JniCurl.serverUrl() + "/oss/" + dir + "/" + name;
                File file = new File(localPath);
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(60000);
                    connection.setRequestMethod("PUT");
                    connection.setDoOutput(true);
                    // Fixed-length mode sends the body unbuffered, with Content-Length set to the
                    // file size read here.
                    connection.setFixedLengthStreamingMode(file.length());
                    if (contentType != null && !contentType.isEmpty()) {
                        connection.setRequestProperty("Content-Type", contentType);
                    }
                    long total = file.length();
                    long done = 0;
                    try (InputStream in = new FileInputStream(file);
                         OutputStream out = connection.getOutputStream()) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            if (cancelFlag.get()) {
                                throw new IOException("上传已取消");
                            }
                            out.write(buffer, 0, n);
                            done += n;
                            // Fraction of bytes written: after the first 8192-byte chunk of a
                            // 32768-byte file this reports 0.25.
                            callback.onProgress(total > 0 ? (float) done / total : 1f);
                        }
                    }
                    // Reading the response code completes the request; only 200 and 201 count as
                    // success.
                    int code = connection.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_CREATED) {
                        throw new IOException("上传失败(" + code + ")");
                    }
                    finish(callback, true, "", url);
                } catch (IOException e) {
                    // A cancel arrives here as the IOException thrown in the loop, so the caller
                    // sees it as an ordinary failure with the cancel message and an empty url.
                    finish(callback, false, e.getMessage() == null ? "上传失败" : e.getMessage(), "");
                } finally {
                    if (connection != null) {
                        // Runs after success, failure and cancel alike.
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    private void finish(final UploadCallback callback, final boolean success, final String message, final String url) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onUploadFinish(success, message, url);
            }
        });
    }
}
