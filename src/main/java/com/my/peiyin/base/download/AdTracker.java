package com.my.peiyin.base.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Resumable download of one URL to a local file, run by DownloadManage. Bytes go to
 * "&lt;localPath&gt;.tmp" and the file is renamed to localPath when complete, so a stopped
 * download resumes from the bytes already there (HTTP Range). The listener is called on the main
 * thread.
 */
public class AdTracker {

    public interface DownloadStateListener {
        void onFailed(String url);

        void onSuccess(String url);

        void onPaused(String url);

        /** downloadedLength: bytes written so far. */
        void onProgress(String url, float downloadedLength);

        /** totalLength: size of the whole file in bytes; extension: the URL's file extension. */
        void onInfoReady(String url, int totalLength, String extension);
    }

    private static final int BUFFER_SIZE = 8192;

    private final String url;
    private final String localPath;
    private final Context context;
    private final DownloadStateListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private volatile boolean stopped;
    private Thread worker;

    public AdTracker(String url, String localPath, Context context, DownloadStateListener listener) {
        this.url = url;
        this.localPath = localPath;
        this.context = context;
        this.listener = listener;
    }

    /**
     * Starts the download, or resumes it after stop(). Does nothing while it is already running.
     */
    public synchronized void start() {
        if (worker != null && worker.isAlive()) {
            return;
        }
        stopped = false;
        worker = new Thread(this::download, "download");
        worker.start();
    }

    /**
     * Stops the download; the listener gets onPaused once the transfer has stopped.
     */
    public void stop() {
        stopped = true;
    }

    /**
     * Stops the download of url and removes the bytes received so far.
     */
    public void delete(String url) {
        stopped = true;
        new File(localPath + ".tmp").delete();
    }

    private void download() {
        File tmp = new File(localPath + ".tmp");
        File parent = tmp.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        long done = tmp.length();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (done > 0) {
                connection.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                post(() -> listener.onFailed(url));
                return;
            }
            // A server that ignores the range sends the whole file again.
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            if (!append) {
                done = 0;
            }
            final int total = (int) (done + connection.getContentLength());
            post(() -> listener.onInfoReady(url, total, extensionOf(url)));

            try (InputStream in = connection.getInputStream();
                 FileOutputStream out = new FileOutputStream(tmp, append)) {
                byte[] buffer = new byte[BUFFER_SIZE];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (stopped) {
                        post(() -> listener.onPaused(url));
                        return;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    final float progress = done;
                    post(() -> listener.onProgress(url, progress));
                }
            }
            File target = new File(localPath);
            target.delete();
            if (!tmp.renameTo(target)) {
                post(() -> listener.onFailed(url));
                return;
            }
            post(() -> listener.onSuccess(url));
        } catch (IOException e) {
            e.printStackTrace();
            if (stopped) {
                post(() -> listener.onPaused(url));
            } else {
                post(() -> listener.onFailed(url));
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String extensionOf(String url) {
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        return dot > slash ? path.substring(dot + 1) : "";
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
