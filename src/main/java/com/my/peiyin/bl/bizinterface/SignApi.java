/*
 * Sends a coin count and a description as strings under command 1214, then passes the answer's
 * "descinfo" text to onSuccess, or the failure message to onFailed.
 */
package com.my.peiyin.bl.bizinterface;

import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Daily sign-in (command 1214): credits the day's coins to the logged-in user, once a day.
 */
public class SignApi {

    public interface SignCallback {
        void onSuccess(String message);

        void onFailed(String message);
    }

    private final Context context;

    public SignApi(Context context) {
        this.context = context;
    }

    /**
     * coins goes out as its decimal text, so 5 is sent as "5", and desc is sent as given.
     * optString gives an empty string, not null, when the answer has no descinfo.
     */
    public void requestSign(final SignCallback callback, int coins, String desc) {
        HashMap<String, String> params = new HashMap<>();
        params.put("coins", String.valueOf(coins));
        params.put("desc", desc);
        BizPurchaseHelper.request(context, "1214", params, new BizPurchaseHelper.Answer() {
            @Override
            public void onOk(JSONObject json, String raw) {
                callback.onSuccess(json.optString("descinfo"));
            }

            @Override
            public void onFail(String message) {
                callback.onFailed(message);
            }
        });
    }
}
