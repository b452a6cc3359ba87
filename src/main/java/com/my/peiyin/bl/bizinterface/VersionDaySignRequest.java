/*
 * Sends command 1219 with no parameters and passes only the answer's "date" field, as text, to
 * onSuccess. Failures pass their message to onFailed.
 */
package com.my.peiyin.bl.bizinterface;

import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * The first-launch-of-the-day report (command 1219), answered with the server's date.
 */
public class VersionDaySignRequest {

    public interface RequestCallback2 {
        void onSuccess(String response);

        void onFailed(String message);
    }

    private final Context context;

    public VersionDaySignRequest(Context context) {
        this.context = context;
    }

    public void request(final RequestCallback2 callback) {
        BizPurchaseHelper.request(context, "1219", new HashMap<String, String>(), new BizPurchaseHelper.Answer() {
            @Override
            public void onOk(JSONObject json, String raw) {
                // optString returns an empty string rather than null when the answer has no date,
                // so onSuccess never receives null from this line.
                callback.onSuccess(json.optString("date"));
            }

            @Override
            public void onFail(String message) {
                callback.onFailed(message);
            }
        });
    }
}
