/*
 * Fetches text samples on a new background thread using request code 1025 and an empty body, and
 * turns the reply into a TextSamples object or a failure message. A status of "0" means success,
 * and Gson maps the whole reply. Status "100027" yields a fixed message, and any other status
 * passes the server's descinfo on. Nothing here posts to a Handler, so the callback runs on
 * whatever thread requestTts reports back on.
 */
package com.my.peiyin.bl.bizinterface;

import android.content.Context;

import com.google.gson.Gson;
import com.my.peiyin.R;
import com.my.peiyin.bl.bizinterface.model.TextSamples;
import com.my.peiyin.network.callback.CallbackHelper;
import com.my.peiyin.network.callback.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class TextSampleFetcher extends BaseContextHolder {
    public interface TextSamplesCallback {
        void onSuccess(TextSamples result);

        void onFailed(String msg);
    }

    public TextSampleFetcher(Context context) {
        this.context = context;
    }

    public void fetchSamples(final TextSamplesCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BizPurchaseHelper.requestTts(context, "1025", "", new ResultCallback() {
                        @Override
                        public void onSuccess(String result) {
                            // A reply that is not JSON, or that lacks status (or descinfo on the
                            // error path), lands in the catch and is reported as the generic
                            // network error.
                            try {
                                JSONObject ret = new JSONObject(result);
                                String status = ret.getString("status");
                                if (status.equals("0")) {
                                    callback.onSuccess(new Gson().fromJson(result, TextSamples.class));
                                } else {
                                    if (status.equals("100027")) {
                                        callback.onFailed("\u8bf7\u68c0\u67e5\u6743\u9650\u6216\u5347\u7ea7\u7248\u672c");
                                    } else {
                                        callback.onFailed(ret.getString("descinfo"));
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                callback.onFailed(context.getString(R.string.network_error));
                            }
                        }

                        @Override
                        public void onFailed(String msg) {
                            callback.onFailed(msg);
                        }

                        @Override
                        public void onFailed(String errorCode, String errorMessage) {
                            CallbackHelper.notifyFailed(this, errorCode, errorMessage);
                        }
                    });
                } catch (Exception e) {
                    // Catches anything requestTts throws synchronously on this thread; JSON errors
                    // inside the callback are handled above instead.
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }
}
