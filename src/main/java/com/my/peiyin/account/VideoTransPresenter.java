/*
 * Sends a media file to a remote service as an asynchronous job, then polls until the job
 * finishes, fails or times out. prepareMedia is the entry point: it may first convert the file to
 * MP3 with FfmpgeCMD, then extractAudio passes it to NetShareExporter, and the path that comes
 * back goes to submitTask. submitTask posts an encrypted job request on a ThreadPool thread and
 * hands the returned taskId to queryResult. queryResult polls on that same thread every 5 seconds.
 * The outcome reaches the ItemListener as code 2 with the result or code 3 with a message. The
 * state shared along this path is videoPath and retryCount, and the HandlerHost methods only
 * delegate to HandlerUtil.
 */
package com.my.peiyin.account;

import android.app.Activity;
import android.os.Handler;

import com.alibaba.fastjson.JSONObject;
import com.fenvero.jni.curl.JniCurl;
import com.my.peiyin.bl.exportshare.NetShareExporter;
import com.my.peiyin.audio.ffmpeg.FfmpgeCMD;
import com.my.peiyin.network.callback.CallbackHelper;
import com.my.peiyin.network.callback.ItemListener;
import com.my.peiyin.network.callback.ResultCallback;
import com.my.peiyin.net.request.RemoteConfigManager;
import com.my.peiyin.audio.storage.AppUtils;
import com.my.peiyin.audio.storage.PrefsRoot;
import com.my.peiyin.audio.storage.DownloadDirs;
import com.my.peiyin.common.util.ThreadPool;
import com.my.peiyin.handler.HandlerHost;
import com.my.peiyin.handler.HandlerUtil;
import app.core.log.Logger;
import app.utils.common.IdGenerator;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

public class VideoTransPresenter implements HandlerHost {
    OkHttpClient httpClient;
    Activity activity;
    /**
     * Upper bound on status requests per task, read once from RemoteConfigManager when the
     * presenter is built.
     */
    private final int maxRetry;

    /**
     * Counts status requests for the current task; submitTask resets it and queryResult increments
     * it.
     */
    private int retryCount;

    ItemListener callback;

    public VideoTransPresenter(Activity activity, ItemListener callback) {
        // Every request here blocks its pool thread with execute(), so the long 180 s timeouts
        // only delay that worker thread.
        this.httpClient = new OkHttpClient.Builder()
                .connectTimeout(180, TimeUnit.SECONDS)
                .readTimeout(180, TimeUnit.SECONDS)
                .writeTimeout(180, TimeUnit.SECONDS) // 设置写超时
                .connectionPool(new ConnectionPool(20, 5, TimeUnit.MINUTES))
                .build();
        maxRetry = RemoteConfigManager.getInstance().getMaxExtractCopyRequestNum();
        retryCount = 0;
        this.callback = callback;
        this.activity = activity;
    }


    /**
     * All network work runs on a ThreadPool thread, including every queryResult poll and its
     * sleeps, so the caller is never blocked.
     */
    private void submitTask(String videoPath) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The request code 1054 in the URL is the same string passed to encrypt and
                // decrypt below, and t carries a freshly generated id per request.
                String url = JniCurl.serverUrl() + "/tuiwen/tts/api/c=1054&v=3.0&t=" + IdGenerator.generateId() + "&a=YOUR_APP_ID";
                HashMap<String, Object> param = new HashMap<>();
                param.put("videoPath", videoPath);
                JSONObject json = new JSONObject();
                json.put("cmd", "videoTrans");
                json.put("base", AppUtils.buildBaseInfo());
                json.put("param", param);
                String body = json.toJSONString();
                // The JSON body is sent encrypted under key argument "1054"; the "data" field of
                // the reply is decrypted with the same argument.
                String encryptedMessage = PrefsRoot.encrypt(body, "1054");
                Logger.logDebug(url);
                Logger.logDebug(body);
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), encryptedMessage);
                okhttp3.Request request = new okhttp3.Request.Builder()
                        .url(url)
                        .addHeader("Content-Type", "application/json; charset=utf-8")
                        .post(requestBody)
                        .build();
                try {
                    okhttp3.Response response = httpClient.newCall(request).execute();
                    String result = response.body().string();
                    // If the activity has gone or is finishing, it returns quietly and the
                    // listener hears nothing.
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    Logger.logInfo("1054  result==" + result);
                    org.json.JSONObject responseJson = new org.json.JSONObject(result);
                    if (responseJson.getString("code").equals("200")) {
                        String data = responseJson.getString("data");
                        String decrypt = PrefsRoot.decrypt(data, "1054");
                        org.json.JSONObject jsonObject = new org.json.JSONObject(decrypt);
                        String taskId = jsonObject.getString("taskId");
                        Logger.logInfo("decryptString==" + decrypt);
                        // The counter is reset before polling, so each newly submitted task gets
                        // the full maxRetry budget.
                        retryCount = 0;
                        queryResult(taskId);
                    } else {
                        // A missing "data" field is tolerated here, so the server message below
                        // is still reported.
                        responseJson.optString("data");
                        try {
                            // If the error reply has no "message", getString throws and the
                            // generic failure text is reported instead.
                            String message = responseJson.getString("message");
                            callback.onItemSelected(3, message);
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onItemSelected(3, "提取失败!");
                        }
                    }
                    response.close();

                } catch (Exception e) {
                    // This catches any failure, such as a network error, a body that is not JSON,
                    // or a decrypted payload without taskId, and reports it as code 3.
                    if (callback != null) {
                        callback.onItemSelected(3, "提取失败!");
                    }
                    e.printStackTrace();
                }
            }
        });
    }

    // Polls the task status until it finishes or the retry limit is reached
    private void queryResult(String taskId) {
        // With maxRetry = 3, calls one to three raise the count to 3 and send a request, and the
        // fourth call reports a timeout. That allows at most maxRetry requests, about 5 s apart.
        // If maxRetry is 0, the first call times out at once.
        if (retryCount < maxRetry) {
            retryCount++;
        } else {
            if (callback != null)
                callback.onItemSelected(3, "提取超时!");
            return;
        }
        String url = JniCurl.serverUrl() + "/tuiwen/tts/api/c=1053&v=3.0&t=" + IdGenerator.generateId() + "&a=YOUR_APP_ID";
        HashMap<String, Object> param = new HashMap<>();
        param.put("taskId", taskId);
        JSONObject json = new JSONObject();
        json.put("cmd", "getTransResult");
        json.put("base", AppUtils.buildBaseInfo());
        json.put("param", param);
        String body = json.toJSONString();
        String encryptedMessage = PrefsRoot.encrypt(body, "1053");
        Logger.logDebug(url);
        Logger.logDebug(body);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), encryptedMessage);
        okhttp3.Request request = new okhttp3.Request.Builder()
                .url(url)
                .addHeader("Content-Type", "application/json; charset=utf-8")
                .post(requestBody)
                .build();
        try {
            okhttp3.Response response = httpClient.newCall(request).execute();
            String result = response.body().string();
            // The body is fully read into result first, so the response can be closed before the
            // checks below.
            response.close();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            Logger.logInfo("1053  result==" + result);
            org.json.JSONObject responseJson = new org.json.JSONObject(result);
            String code = responseJson.getString("code");
            if ("200".equals(code)) {
                String data = responseJson.getString("data");
                String decrypt = PrefsRoot.decrypt(data, "1053");
                Logger.logInfo("1053  decryptString==" + decrypt);
                org.json.JSONObject jsonObject = new org.json.JSONObject(decrypt);
                String status = jsonObject.getString("status");
                // Status "2" means done and "3" means failed. Any other value is treated as still
                // running: the thread sleeps 5 s and recurses, and the recursion depth stays
                // bounded by maxRetry.
                if (status.equals("2")) {
                    String transResult = jsonObject.getString("result");
                    callback.onItemSelected(2, transResult);
                } else if (status.equals("3")) {
                    callback.onItemSelected(3, "提取失败!");
                } else {
                    Thread.sleep(5000);
                    queryResult(taskId);
                }
            } else {
                callback.onItemSelected(3, "提取失败!");
            }

        } catch (Exception e) {
            // Exceptions during the sleep or parsing end polling with a code 3 failure, not
            // another retry.
            e.printStackTrace();
            if (callback != null) {
                callback.onItemSelected(3, "提取失败!");
            }
        }
    }

    /**
     * Reads the videoPath field rather than a parameter, so videoPath must already be set, as
     * prepareMedia does. The exported name looks like extract_<epoch seconds>.mp3.
     */
    public void extractAudio(String extension) {

        NetShareExporter.getInstance(activity).shareWork(activity, videoPath, "extract_" + System.currentTimeMillis() / 1000 + "." + extension, new ResultCallback() {
            @Override
            public void onSuccess(String path) {
                // The path returned by the exporter, not videoPath, is what gets submitted as the
                // job.
                submitTask(path);
            }

            @Override
            public void onFailed(String errorMessage) {
                if (callback != null) {
                    callback.onItemSelected(3, errorMessage);
                }
            }

            @Override
            public void onFailed(String errorMessage, String path) {
                if (callback != null) {
                    callback.onItemSelected(3, errorMessage);
                }

            }
        });

    }

    /**
     * The suffix test is case-sensitive, so "clip.WAV" does not match and goes through the FFmpeg
     * conversion branch. Paths that are not video skip export and are submitted directly.
     */
    public void prepareMedia(String path, boolean isVideo) {
        if (isVideo) {
            videoPath = path;
            if (path.endsWith("wav")) {
                extractAudio("wav");
            } else if (path.endsWith("mp3")) {
                extractAudio("mp3");
            } else {
                // Other formats are converted into one fixed temp file, extract.mp3, so a later
                // conversion overwrites an earlier one.
                FfmpgeCMD.setBitrate(path, DownloadDirs.getFilesTmpDir() + "extract.mp3", new ResultCallback() {
                    @Override
                    public void onSuccess(String path) {
                        // videoPath must point at the converted file before extractAudio reads it;
                        // otherwise the original video would be exported.
                        videoPath = DownloadDirs.getFilesTmpDir() + "extract.mp3";
                        extractAudio("mp3");
                    }

                    @Override
                    public void onFailed(String errorMessage) {
                        if (callback != null) {
                            callback.onItemSelected(3, errorMessage);
                        }
                    }

                    @Override
                    public void onFailed(String errorMessage, String path) {
                        if (callback != null) {
                            callback.onItemSelected(3, errorMessage);
                        }

                    }
                });

            }

        } else {
            // videoPath is still recorded for the non-video path even though submitTask gets the
            // path directly.
            videoPath = path;
            submitTask(path);
        }

    }

    /**
     * Holds the file extractAudio exports; it is written by prepareMedia and by the conversion
     * callback.
     */
    String videoPath;

    /**
     * These HandlerHost methods all delegate to HandlerUtil, keyed by this presenter instance.
     */
    @Override
    public Handler getHandler() {
        return HandlerUtil.getHandler(this);
    }

    @Override
    public boolean postDelayed(Runnable runnable, long millisecond) {
        return HandlerUtil.postDelayed(this, runnable, millisecond);
    }

    @Override
    public boolean post(Runnable runnable) {
        return HandlerUtil.post(this, runnable);
    }

    @Override
    public void removeCallbacks(Runnable runnable) {
        HandlerUtil.removeCallbacks(this, runnable);
    }

    @Override
    public boolean postAtTime(Runnable runnable, long timeDelay) {
        return HandlerUtil.postAtTime(this, runnable, timeDelay);
    }

    @Override
    public void detach() {
        // Releases whatever HandlerUtil holds for this instance; it does not stop a poll already
        // running on the pool thread.
        HandlerUtil.release(this);
    }
}
