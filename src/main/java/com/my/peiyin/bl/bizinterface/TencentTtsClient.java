/*
 * Sends one text-to-speech request directly over HttpURLConnection, using TextToVoice action
 * headers, and returns the Audio string from the JSON reply. The caller supplies the precomputed
 * Authorization value, timestamp and session id; this class only builds the body, sets the headers
 * and reads the reply. synthesize runs on a new thread and stores its open connection in a field.
 * cancel disconnects that connection and sets a flag that suppresses the success callback and the
 * failure callback. Failures are logged to AnalyticsHelper along with JniCurl's time offset.
 */
package com.my.peiyin.bl.bizinterface;

import android.content.Context;

import com.fenvero.jni.curl.JniCurl;
import com.my.peiyin.R;
import com.my.peiyin.network.callback.ResultCallback;
import com.my.peiyin.net.request.AnalyticsHelper;
import com.my.peiyin.audio.storage.AppUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class TencentTtsClient extends BaseContextHolder {

    /**
     * Set only by cancel and never reset, so once cancelled, an instance suppresses callbacks for
     * every later synthesize call as well.
     */
    private Boolean cancelled = false;
    /**
     * Holds the connection from the most recent synthesize call; a second call overwrites it, so
     * cancel reaches only the newest request.
     */
    private HttpURLConnection connection;
    /**
     * Used for string resources and analytics in place of the inherited context field.
     */
    Context appContext;

    public TencentTtsClient(Context context) {
        this.appContext = context;
    }

    /**
     * 语音合成接口请求
     */
    public void synthesize(ResultCallback callback, final String text, final float speed, final int voicetype,
                           final int primaryLanguage, final String formattedDate, final String authorization, final String sessionId) {
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The endpoint is JniCurl.serverUrl() with "/" appended, while the Host header
                    // below is set explicitly.
                    URL url = new URL(JniCurl.serverUrl() + "/");
                    JSONObject body = new JSONObject();
                    body.put("Text", text);
                    body.put("SessionId", sessionId);
                    body.put("ModelType", 1);
                    body.put("Volume", 1.5);
                    // Speed passes through AppUtils.roundToTwoDecimals; ModelType, Volume,
                    // ProjectId, SampleRate 16000 and Codec mp3 are the same for every request.
                    body.put("Speed", AppUtils.roundToTwoDecimals(speed));
                    body.put("ProjectId", 0);
                    body.put("VoiceType", voicetype);
                    body.put("PrimaryLanguage", primaryLanguage);
                    body.put("SampleRate", 16000);
                    body.put("Codec", "mp3");
                    String payload = body.toString();
                    // Strips every backslash from the serialised JSON, so an escaped slash such as
                    // \/ written by JSONObject becomes /; this applies to the whole payload,
                    // including the text.
                    payload = payload.replaceAll("\\\\", "");

                    connection = (HttpURLConnection) url.openConnection();

                    // Only the connect phase gets the explicit 20-second limit; reading the reply
                    // uses the connection's default timeout.
                    connection.setConnectTimeout(20000);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.setRequestProperty("host", "tts.tencentcloudapi.com");
                    connection.setRequestProperty("Authorization", authorization);
                    connection.setRequestProperty("X-TC-Action", "TextToVoice");
                    connection.setRequestProperty("X-TC-Timestamp", formattedDate);
                    connection.setRequestProperty("X-TC-Version", "2019-08-23");
                    connection.setRequestProperty("X-TC-Region", "ap-shanghai");

                    // 连接并发送HTTP请求
                    connection.connect();

                    OutputStreamWriter out = new OutputStreamWriter(connection.getOutputStream(), "UTF-8");
                    out.write(payload);
                    out.flush();

                    // 获取输入流
                    InputStream inputStream = connection.getInputStream();

                    // 通过输入流获取HTTP请求返回的数据
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    String line;
                    String message = "";
                    // Lines are joined without separators, which is harmless for JSON because
                    // newlines between tokens are only whitespace.
                    while ((line = reader.readLine()) != null) {
                        message += line;
                    }

                    reader.close();
                    connection.disconnect();
                    JSONObject jsonResponse = new JSONObject(message);
                    // A reply that lacks Response or its Audio key throws JSONException and so
                    // ends in the failure path.
                    JSONObject response = jsonResponse.getJSONObject("Response");
                    String audio = response.getString("Audio");

                    // A cancel that arrives after the reply has been read still suppresses the
                    // success callback.
                    if (!cancelled) {
                        if (callback != null)
                            callback.onSuccess(audio);
                    }
                } catch (Exception e) {
                    // The event is logged even after a cancel, so an exception caused by cancel's
                    // disconnect also appears in analytics.
                    AnalyticsHelper.logEventWithValue(appContext, "Synthesize_ErrorCode", "diffTime==" + JniCurl.getTimeOffset() + "BizTencentSycnRequest===" + e.getMessage());
                    if (!cancelled && callback != null)
                        callback.onFailed(appContext.getString(R.string.network_error));
                }
            }
        });
        thread.start();
    }

    /**
     * Has an effect only after the worker has assigned connection. Disconnecting makes a pending
     * connect, write or read on the worker throw, and the flag is set right after that so later
     * callbacks are skipped.
     */
    public void cancel() {
        if (connection != null) {
            try {
                connection.disconnect();
                cancelled = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
