/*
 * Sends command 1226 with an empty parameter map and hands the caller a list of RealInfo that Gson
 * builds from the answer's "items" array. A failure message from BizPurchaseHelper reaches
 * onFailed unchanged.
 */
package com.my.peiyin.bl.bizinterface;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.peiyin.bl.bizinterface.model.RealInfo;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;

/**
 * Loads the logged-in user's human-voice (real) dubbing orders from the backend (command 1226),
 * newest first, each with its current status and payment.
 */
public class RealOrderLoader {

    public interface OrderListCallback {
        void onSuccess(List<RealInfo> orders);

        void onFailed(String message);
    }

    private final Context context;

    public RealOrderLoader(Context context) {
        this.context = context;
    }

    public void load(final OrderListCallback callback) {
        BizPurchaseHelper.request(context, "1226", new HashMap<String, String>(), new BizPurchaseHelper.Answer() {
            @Override
            public void onOk(JSONObject json, String raw) {
                // The anonymous TypeToken subclass keeps the generic element type at runtime, so
                // Gson builds RealInfo objects instead of untyped maps. The JSONArray is turned
                // back into text because Gson parses strings, not org.json objects.
                List<RealInfo> orders = new Gson().fromJson(json.optJSONArray("items").toString(),
                        new TypeToken<List<RealInfo>>() {
                        }.getType());
                callback.onSuccess(orders);
            }

            @Override
            public void onFail(String message) {
                callback.onFailed(message);
            }
        });
    }
}
