/*
 * Downloads one URL into one file on a worker thread and reports progress, success or failure
 * through a DownloadCallback called on that same thread. getInstance lazily creates the one shared
 * manager. Each download call queues its own task on a cached pool, so several downloads run side
 * by side in no set order. The task creates the folder, checks for HTTP 200, streams the body to
 * disk while reporting whole-percent changes, and deletes the partial file when an IOException
 * occurs.
 */
package com.my.peiyin.base.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads one URL into a file, for one-off files such as a work's mp3 or a parsed video. Unlike
 * DownloadManage it keeps no task list. The callback is called on the download thread.
 */
public class DownloadManager {
    private static DownloadManager instance;

    /**
     * A cached pool makes new threads as needed and reuses idle ones, so the number of downloads
     * running at once has no limit.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public interface DownloadCallback {
        void onDownloadSuccess(File file);

        /** progress: percent done, 0 to 100 */
        void onDownloading(int progress);

        void onDownloadFailed(Exception e);
    }

    /**
     * Synchronized so that two first callers racing here cannot create two managers.
     */
    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /**
     * Downloads url to dir + name. dir ends with a separator, as the DownloadDirs paths do. An
     * existing file of that name is replaced.
     */
    public void download(final URL url, final String dir, final String name, final DownloadCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                File folder = new File(dir);
                if (!folder.exists()) {
                    // The result of mkdirs is not checked; if the folder still cannot be made, the
                    // FileOutputStream below throws and the download ends in onDownloadFailed.
                    folder.mkdirs();
                }
                File file = new File(folder, name);
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(30000);
                    int code = connection.getResponseCode();
                    // Any status other than 200, such as 206 or 404, counts as a failure and goes
                    // through the catch below.
                    if (code != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + code);
                    }
                    // getContentLength returns -1 when the length is unknown; total is then not
                    // positive and no progress is reported, only the final success.
                    long total = connection.getContentLength();
                    long done = 0;
                    int lastPercent = -1;
                    try (InputStream in = connection.getInputStream();
                         FileOutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            done += n;
                            if (total > 0) {
                                // done is a long, so done * 100 cannot overflow; for example, 4096
                                // of 10000 bytes gives 40.
                                int percent = (int) (done * 100 / total);
                                // Reports only when the whole percent changes, so there are at
                                // most 101 progress calls whatever the buffer count.
                                if (percent != lastPercent) {
                                    lastPercent = percent;
                                    callback.onDownloading(percent);
                                }
                            }
                        }
                    }
                    // Runs after try-with-resources has closed both streams, so the file on disk
                    // is complete when the callback sees it.
                    callback.onDownloadSuccess(file);
                } catch (IOException e) {
                    // Removes the partly written file so a failed download leaves nothing behind
                    // under that name.
                    file.delete();
                    callback.onDownloadFailed(e);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }
}
