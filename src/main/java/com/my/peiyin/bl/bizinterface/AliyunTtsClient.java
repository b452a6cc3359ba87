/*
 * Submits a text-to-speech job over HTTP and then polls for its result until an audio address
 * appears, an error code comes back, or cancel() is called. submitTask builds the JSON body and
 * POSTs it with a blocking OkHttp execute. On error_code 20000000 it passes the task_id and
 * request_id to pollTaskResult, which GETs the same path every four seconds. All of this blocks
 * the calling thread, so callers run it off the Android main thread. The two Response fields and
 * the volatile cancelled flag are shared with cancel(), which may run on another thread to close
 * the open responses and end the loop.
 */
package com.my.peiyin.bl.bizinterface;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvero.jni.curl.JniCurl;
import com.my.peiyin.network.callback.ResultCallback;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class AliyunTtsClient {
    Context context;
    /**
     * Latest submit response, kept only so cancel() can close it.
     */
    private Response call;
    /**
     * Latest poll response; it is replaced on every iteration, so cancel() closes only the newest
     * one.
     */
    private Response pollingCall;
    /**
     * volatile so that a cancel() made on another thread is seen by the poll loop at its next
     * check.
     */
    private volatile Boolean cancelled = false;

    public AliyunTtsClient(Context context) {
        this.context = context;
    }

    /**
     * 轮询
     */
    private void pollTaskResult(String url, String appKey, String token, String taskId, String requestId, ResultCallback callback) {
        // Cleared at the start of each poll run so one client can run tasks one after another; a
        // cancel() that lands before this line does not stop the new loop.
        cancelled = false;
        // Example: appKey k, taskId t, token x and requestId r append
        // ?appkey=k&task_id=t&token=x&request_id=r to the same path the job was POSTed to.
        url += "?appkey=" + appKey + "&task_id=" + taskId + "&token=" + token + "&request_id=" + requestId;
        while (!cancelled) {
            Request pollRequest = new Request.Builder().url(url).get().build();
            try {
                pollingCall = new OkHttpClient().newCall(pollRequest).execute();
                String pollBodyString = pollingCall.body().string();
                pollingCall.close();
                JSONObject pollResponseJson = JSON.parseObject(pollBodyString);
                // The loop ends on error_code 20000000 with a non-null data.audio_address, on any other
                // error_code, or on cancel(). Any other reply waits and then polls again.
                if (pollResponseJson.containsKey("error_code") && 20000000 == pollResponseJson.getIntValue("error_code")) {
                    if (pollResponseJson.containsKey("data")) {
                        JSONObject dataObject = pollResponseJson.getJSONObject("data");
                        String audioUrl = dataObject.getString("audio_address");
                        if (audioUrl != null) {
                            // Checked again because cancel() may have run while the GET was in
                            // flight; a cancelled task never gets onSuccess.
                            if (!cancelled && callback != null) {
                                callback.onSuccess(pollResponseJson.getJSONObject("data").getString("audio_address"));
                            }
                            break;
                        }
                    }
                }
                if (pollResponseJson.containsKey("error_code") && 20000000 != pollResponseJson.getIntValue("error_code")) {
                    break;
                }
                // Fixed 4000 ms between polls; an exception thrown earlier in the loop body skips
                // this wait, and the next GET is sent at once.
                Thread.sleep(4000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 提交
     */
    public void submitTask(String appKey, String token, String text, String voiceId, String speechRate, ResultCallback callback) {
        // The body nests context, header and payload, with the voice settings under
        // payload.tts_request; appKey and token go in here and again in the poll query.
        JSONObject contextObject = new JSONObject();
        contextObject.put("device_id", "my_device_id");

        JSONObject headerObject = new JSONObject();
        headerObject.put("appkey", appKey);
        headerObject.put("token", token);

        JSONObject ttsRequestObject = new JSONObject();
        ttsRequestObject.put("text", text);
        ttsRequestObject.put("voice", voiceId);
        ttsRequestObject.put("format", "mp3");
        ttsRequestObject.put("sample_rate", "16000");
        ttsRequestObject.put("speech_rate", speechRate);
        ttsRequestObject.put("enable_subtitle", true);

        JSONObject payloadObject = new JSONObject();
        payloadObject.put("enable_notify", false);
        payloadObject.put("notify_url", "http://123.com");
        payloadObject.put("tts_request", ttsRequestObject);

        JSONObject bodyObject = new JSONObject();
        bodyObject.put("context", contextObject);
        bodyObject.put("header", headerObject);
        bodyObject.put("payload", payloadObject);

        String bodyString = bodyObject.toJSONString();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), bodyString);

            Request request = new Request.Builder()
                .url(JniCurl.serverUrl() + "/rest/v1/tts/async")
                .addHeader("Content-Type", "application/json")
                .post(requestBody)
                .build();
        try {
            // Blocking call; on any other error_code or on an exception the callback is never
            // called, so a caller sees failure only as the absence of onSuccess.
            call = new OkHttpClient().newCall(request).execute();
            call.header("Content-Type");
            String responseBody = call.body().string();
            call.close();
            JSONObject responseJson = JSON.parseObject(responseBody);
            if (responseJson.containsKey("error_code") && 20000000 == responseJson.getIntValue("error_code")) {
                // task_id sits under data, while request_id is read from the top level of the
                // reply.
                String taskId = responseJson.getJSONObject("data").getString("task_id");
                String requestId = responseJson.getString("request_id");
                String url = JniCurl.serverUrl() + "/rest/v1/tts/async";
                // Runs on the same thread, so submitTask returns only after polling has finished
                // or been cancelled.
                pollTaskResult(url, appKey, token, taskId, requestId, callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes whichever responses are held, then sets the flag that the poll loop checks before
     * each round and before it calls onSuccess.
     */
    public void cancel()
    {
        try {
            if (call!=null)
                call.close();
            if (pollingCall!=null)
                pollingCall.close();
            cancelled = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
