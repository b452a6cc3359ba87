/*
 * Sends SSML text to a speech-synthesis endpoint and returns the MP3 bytes through a DataCallback,
 * and separately asks the business backend for a text quota. synthesize runs each request on a new
 * background thread, reads the bearer token from SpCache and buffers the whole response in memory.
 * cancel shares the volatile connection and cancelled fields with that thread, so it can
 * disconnect a request that is still running and suppress its callbacks. A second synthesize call
 * before the first one ends resets cancelled and replaces the shared connection, so cancel then
 * reaches only the latest request.
 */
package com.my.peiyin.bl.bizinterface;

import android.content.Context;

import com.fenvero.jni.curl.JniCurl;
import com.my.peiyin.R;
import com.my.peiyin.PermissionChecker;
import com.my.peiyin.network.callback.CallbackHelper;
import com.my.peiyin.network.callback.DataCallback;
import com.my.peiyin.network.callback.ResultCallback;

import app.utils.common.SpCache;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class AzureTtsClient {

    Context context;
    /**
     * The worker thread writes this field and cancel reads it from another thread; volatile lets
     * cancel see the newest connection.
     */
    private volatile HttpURLConnection connection;
    /**
     * Set by cancel and cleared at the start of every synthesize call.
     */
    private volatile Boolean cancelled = false;
    public AzureTtsClient(Context context) {
        this.context = context;
    }

    /**
     * xmlBody becomes the UTF-8 request body; both callbacks are invoked on the worker thread, not
     * on the caller's thread.
     */
    public void synthesize(DataCallback callback, String xmlBody) {
        cancelled = false;
        new Thread(new Runnable() {
            public void run() {
                HttpURLConnection conn = null;
                OutputStreamWriter writer = null;
                InputStream inputStream = null;
                try {
                    URL url = new URL(JniCurl.serverUrl() + "/cognitiveservices/v1");
                    connection = (HttpURLConnection) url.openConnection();
                    // The local copy lets the finally block disconnect this request's own
                    // connection even if a later call replaces the shared field.
                    conn = connection;
                    // If cancel ran between openConnection and here, the method returns before any
                    // traffic, and the finally block still disconnects.
                    if (cancelled) {
                        return;
                    }
                    connection.setConnectTimeout(20000);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setDoInput(true);

                    // The token is read again on every call, so a token refreshed in SpCache
                    // applies to the next request.
                    String token = (String) SpCache.get(context, "microsoft_token", "");

                    connection.setRequestProperty("host", "chinaeast2.tts.speech.azure.cn");
                    connection.setRequestProperty("Authorization", "Bearer " + token);
                    connection.setRequestProperty("X-Microsoft-OutputFormat", "audio-16khz-128kbitrate-mono-mp3");
                    connection.setRequestProperty("Content-Type", "application/ssml+xml");
                    connection.setRequestProperty("User-Agent", "peiyinapp");

                    connection.connect();

                    // 发送 SSML 数据
                    writer = new OutputStreamWriter(connection.getOutputStream(), "UTF-8");
                    writer.write(xmlBody);
                    writer.flush();

                    // 读取返回的音频数据到内存
                    inputStream = connection.getInputStream();
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int bytesRead;
                    // Reads up to 1 KB per pass until end of stream; a 60-second clip at 128
                    // kbit/s grows the buffer to about 960 KB.
                    while ((bytesRead = inputStream.read(buffer)) != -1) {
                        byteArrayOutputStream.write(buffer, 0, bytesRead);
                    }
                    byte[] audioData = byteArrayOutputStream.toByteArray();
                    inputStream.close();
                    byteArrayOutputStream.close();
                    // A cancel that lands during the download drops the audio here instead of
                    // delivering it.
                    if (!cancelled && callback != null) {
                        callback.onDataLoaded(audioData);
                    }

                } catch (Exception e) {
                    // Any failure, including the IOException that cancel causes by disconnecting
                    // mid-read, maps to the generic network error unless the request was
                    // cancelled.
                    if (!cancelled && callback != null) {
                        callback.onFailed(context.getString(R.string.network_error));
                    }
                } finally {
                    // Each close is guarded on its own so that a failure in one still lets the
                    // next close and the disconnect run.
                    try {
                        if (writer != null) {
                            writer.close();
                        }
                    } catch (Exception ignored) {
                    }
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (Exception ignored) {
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }

    public void cancel() {
        cancelled = true;
        HttpURLConnection current = connection;
        if (current != null) {
            try {
                current.disconnect();
            } catch (Exception error) {
                error.printStackTrace();
            }
        }
    }

    /**
     * The body carries viptype "2" for a VIP and "1" otherwise, plus textlength: a 250-character
     * text from a non-VIP gives {"viptype":"1","textlength":"250"}, key order not fixed. No thread
     * is started here, and results pass straight through to callback.
     */
    public void queryTextQuota(String text, ResultCallback callback) {
        HashMap<String, String> dataMap = new HashMap<>();
        if (!PermissionChecker.getInstance(context).isVip()) {
            dataMap.put("viptype", "1");
        }else{
            dataMap.put("viptype", "2");
        }
        dataMap.put("textlength", text.length() + "");
        Gson gson = new Gson();
        BizPurchaseHelper.requestTts(context, "1111", gson.toJson(dataMap), new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailed(String error) {
                callback.onFailed(error);
            }

            @Override
            public void onFailed(String error, String text) {
                // CallbackHelper receives this inner callback, not the caller's.
                CallbackHelper.notifyFailed(this, error, text);
            }
        });
    }





}
