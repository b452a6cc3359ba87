/*
 * Requests command 1218 with no parameters. Only an answer whose status is "0" reaches onSuccess,
 * as the raw JSON text; other statuses, unparsable JSON and transport errors reach onFailed with a
 * message.
 */
package com.my.peiyin.bl.bizinterface;

import android.content.Context;

import com.my.peiyin.network.callback.ResultCallback;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Loads the human-voice anchor types (command 1218); onSuccess gets the whole JSON, whose "items"
 * list them.
 */
public class AnchorTypeApi {

    private final Context context;

    public AnchorTypeApi(Context context) {
        this.context = context;
    }

    public void load(final ResultCallback callback) {
        // The empty map is still sent, as an empty JSON object for param.
        BizPurchaseHelper.request(context, "1218", new HashMap<String, String>(), new BizPurchaseHelper.Answer() {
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
