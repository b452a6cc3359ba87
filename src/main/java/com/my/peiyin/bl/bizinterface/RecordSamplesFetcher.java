/*
 * Fetches the record samples under request code "1024", with an empty request body, on a
 * background thread, and delivers them as a RecordSamples object through its own two-method
 * callback. On status "0" the whole reply text is mapped by Gson onto RecordSamples. "100027"
 * gives a fixed permission-or-upgrade message, other statuses pass descinfo, and a reply that is
 * not valid JSON or lacks a needed key is reported as the network_error resource.
 */
package com.my.peiyin.bl.bizinterface;

import android.content.Context;

import com.google.gson.Gson;
import com.my.peiyin.R;
import com.my.peiyin.bl.bizinterface.model.RecordSamples;
import com.my.peiyin.network.callback.CallbackHelper;
import com.my.peiyin.network.callback.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordSamplesFetcher extends BaseContextHolder {

    public RecordSamplesFetcher(Context context) {
        this.context = context;
    }

    /**
     * Receives either the parsed samples or an error text; this class does not move these calls
     * onto the UI thread.
     */
    public interface RecordSamplesCallback {
        void onSuccess(RecordSamples recordSamples);

        void onFailed(String errorMsg);
    }

    /**
     * callback is captured by the anonymous classes and called without a null check in every
     * reporting branch, so it must be non-null.
     */
    public void fetchRecordSamples(RecordSamplesCallback callback) {
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BizPurchaseHelper.requestTts(context, "1024", "", new ResultCallback() {
                        @Override
                        public void onSuccess(final String content) {
                            try {
                                JSONObject jsonObject = new JSONObject(content);
                                String status = jsonObject.getString("status");
                                if (status.equals("0")) {
                                    // The whole reply, status included, is mapped onto
                                    // RecordSamples, so fields the JSON lacks keep Gson's default
                                    // values.
                                    callback.onSuccess(new Gson().fromJson(content, RecordSamples.class));
                                } else if (status.equals("100027")) {
                                    callback.onFailed("请检查权限或升级版本");
                                } else {
                                    callback.onFailed(jsonObject.getString("descinfo"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                callback.onFailed(context.getString(R.string.network_error));
                            }
                        }

                        @Override
                        public void onFailed(String errorMessage) {
                            // Plain failures from requestTts are forwarded to the caller
                            // unchanged.
                            callback.onFailed(errorMessage);
                        }

                        @Override
                        public void onFailed(String errorTag, String errorMessage) {
                            CallbackHelper.notifyFailed(this, errorTag, errorMessage);
                        }
                    });
                } catch (Exception e) {
                    // Covers exceptions thrown synchronously while the request is being started.
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        });
        thread.start();
    }
}
