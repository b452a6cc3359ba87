/*
 * Requests command 1212 with no parameters and hands the raw JSON of a status "0" answer to
 * onSuccess. Any error status, unparsable answer or transport failure goes to onFailed with a
 * message.
 */
package com.my.peiyin.bl.bizinterface;

import android.content.Context;

import com.my.peiyin.network.callback.ResultCallback;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Loads the logged-in user's valid coupons (command 1212); onSuccess gets the whole JSON, whose
 * "coupo" lists them.
 */
public class CouponLoader {

    private final Context context;

    public CouponLoader(Context context) {
        this.context = context;
    }

    public void load(final ResultCallback callback) {
        BizPurchaseHelper.request(context, "1212", new HashMap<String, String>(), new BizPurchaseHelper.Answer() {
            @Override
            public void onOk(JSONObject json, String raw) {
                callback.onSuccess(raw);
            }

            @Override
            public void onFail(String message) {
                callback.onFailed(message);
            }
        });
    }
}
