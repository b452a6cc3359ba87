/*
 * Publishes a finished work from a new thread. The audio and lyric URLs and descriptive fields are
 * sent as a JSON string map with request code 1015. On success the caller gets a share URL built
 * from the remote-configured prefix and the returned ID. Status handling matches
 * TextSampleFetcher: "0" succeeds, "100027" gives a fixed message, and anything else passes
 * descinfo on.
 */
package com.my.peiyin.bl.bizinterface;

import android.content.Context;

import com.google.gson.Gson;
import com.my.peiyin.R;
import com.my.peiyin.network.callback.CallbackHelper;
import com.my.peiyin.network.callback.ResultCallback;
import com.my.peiyin.net.request.RemoteConfigManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkSubmitter extends BaseContextHolder {
    /**
     * Set by the constructor and used only to load the network error string.
     */
    Context context;

    public interface StringCallback {
        void onSuccess(String result);

        void onFailed(String msg);
    }

    public WorkSubmitter(Context context) {
        this.context = context;
    }

    /**
     * Each argument except the callback becomes one map entry. The two ints are sent as decimal
     * strings, so a totalTime of 95 becomes "95".
     */
    public void submit(final String audioUrl, final String lrcUrl, final String title, final String description, final int textlength, final String voicename, final String bgmusic, final String creator, final int totalTime, final StringCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> parameter = new HashMap<String, String>();
                    parameter.put("audiourl", audioUrl);
                    parameter.put("lrcurl", lrcUrl);
                    parameter.put("title", title);
                    parameter.put("creator", creator);
                    parameter.put("totaltime", String.format("%d", totalTime));
                    parameter.put("description", description);
                    parameter.put("voicename", voicename);
                    parameter.put("bgmusic", bgmusic);
                    parameter.put("textlength", String.format("%d", textlength));
                    BizPurchaseHelper.requestTts(context, "1015", new Gson().toJson(parameter), new ResultCallback() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject ret = new JSONObject(result);
                                String status = ret.getString("status");
                                if (status.equals("0")) {
                                    // Yields prefix + "?id=" + ID, so prefix P and ID 42 give
                                    // "P?id=42". Because the prefix is part of the format pattern,
                                    // it must not contain %.
                                    callback.onSuccess(String.format(RemoteConfigManager.getInstance().getPrefixShareUrl() + "?id=%s", ret.getString("ID")));
                                } else {
                                    if (status.equals("100027")) {
                                        callback.onFailed("\u8bf7\u68c0\u67e5\u6743\u9650\u6216\u5347\u7ea7\u7248\u672c");
                                    } else {
                                        callback.onFailed(ret.getString("descinfo"));
                                    }
                                }
                            } catch (JSONException e) {
                                // Replies that are not JSON, or that lack status, ID on success or
                                // descinfo on error, end here as the network error.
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
                            // Forwards only the message, not the error code.
                            callback.onFailed(errorMessage);
                        }
                    });
                } catch (Exception e) {
                    // Catches failures thrown while building or sending the request on this
                    // thread.
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }
}
