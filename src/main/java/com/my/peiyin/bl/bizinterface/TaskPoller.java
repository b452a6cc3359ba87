/*
 * Turns a file link into text through two remote calls. Request code 1116 submits the link and
 * returns a task id. Request code 1117 is then polled with that id every 5 seconds until it
 * returns non-empty text or the poll budget runs out. Polls are scheduled on the Handler that
 * HandlerUtil supplies for this instance, which the HandlerHost methods expose. The poll count is
 * an instance field, so every submission made on one poller shares it.
 */
package com.my.peiyin.bl.bizinterface;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.my.peiyin.bl.bizinterface.model.AcsResponseTxBean;
import com.my.peiyin.handler.HandlerHost;
import com.my.peiyin.handler.HandlerUtil;
import com.my.peiyin.network.callback.ResultCallback;
import com.my.peiyin.network.callback.CallbackHelper;
import com.my.utils.strings.StringUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class TaskPoller extends BaseContextHolder implements HandlerHost{

    public TaskPoller(Context context){
        this.context = context;
    }

    /**
     * Starts a job whose callback receives the cleaned text, "timeout" once the budget is spent,
     * or a failure message. The submit reply must carry a taskId string; if it does not, the JSON
     * error message goes to the callback and no poll starts.
     */
    public void submitFileLink(String filelink, ResultCallback callback) {
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("fileLink", filelink);
        BizPurchaseHelper.requestTts(context, "1116", new Gson().toJson(parameters), new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                // Resets the budget here, so each new task id gets the full ten polls.
                retryCount = 0;
                try {
                    JSONObject ret = new JSONObject(result);
                    String taskId = ret.getString("taskId");
                    // Reuses the same map as the poll body, now holding only the taskId.
                    parameters.clear();
                    parameters.put("taskId", taskId);
                    scheduleRetry(parameters, callback);
                } catch (JSONException e) {
                    callback.onFailed(e.getMessage());
                }
            }

            @Override
            public void onFailed(String s) {
                callback.onFailed(s);
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                CallbackHelper.notifyFailed(this, errorCode, errorMessage);
            }
        });
    }

    private final int maxRetries = 10;
    private int retryCount = 0;

    private void scheduleRetry(final HashMap<String, String> parameters, final ResultCallback callback) {
        // This check runs before posting, and each 1117 response raises the count. After ten empty
        // or failed polls the count is 10, so the caller gets "timeout" instead of an eleventh
        // poll, about 50 seconds of delays in all.
        if (retryCount >= maxRetries) {
            callback.onFailed("timeout");
            return;
        }
        postDelayed( () -> requestText(parameters, callback), 5000) ;
    }

    private void requestText(HashMap parameters, ResultCallback callback) {
        BizPurchaseHelper.requestTts(context, "1117", new Gson().toJson(parameters), new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                retryCount++;
                // result是一个json字符串，通过Gson将其解析成bean对象
                AcsResponseTxBean acsResponseBean = new Gson().fromJson(result, AcsResponseTxBean.class);
                if (acsResponseBean != null && !StringUtil.isEmpty(acsResponseBean.getText())) {
                    // Strips every bracketed segment with at least one character inside. For
                    // example, "[00:01]hello [x]world" becomes "hello world", while an empty "[]"
                    // is kept.
                    String text = acsResponseBean.getText().replaceAll("\\[[^\\]]+\\]", "");
                    callback.onSuccess(text);
                } else {
                    scheduleRetry(parameters, callback);
                }
            }

            @Override
            public void onFailed(String s) {
                // A plain failure counts against the budget and polls again rather than ending the
                // job.
                retryCount++;
                scheduleRetry(parameters, callback);
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                CallbackHelper.notifyFailed(this, errorCode, errorMessage);
            }
        });
    }

    @Override
    public void removeAllCallbacks() {
        // Passes this instance to HandlerUtil.release; the other HandlerHost methods below
        // likewise pass this instance to the matching HandlerUtil call.
        HandlerUtil.release(this);
    }

    @Override
    public Handler getHandler() {
        return HandlerUtil.getHandler(this);
    }

    @Override
    public boolean postAtTime(Runnable runnable, long time) {
        return HandlerUtil.postAtTime(this, runnable, time);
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
    public boolean postDelayed(Runnable runnable, long delay) {
        return HandlerUtil.postDelayed(this, runnable, delay);
    }
}
