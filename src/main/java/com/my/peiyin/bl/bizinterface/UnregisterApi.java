/*
 * Sends the four authentication fields under command 1206, then reports the answer's "descinfo" to
 * onSuccess or the failure message to onFailed. The callback is the only way the caller learns the
 * result.
 */
package com.my.peiyin.bl.bizinterface;

import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Deletes the logged-in account on the backend (command 1206); the account's credentials must
 * match it.
 */
public class UnregisterApi {

    public interface UnregisterCallback {
        void onFailed(String message);

        void onSuccess(String message);
    }

    private final Context context;

    public UnregisterApi(Context context) {
        this.context = context;
    }

    /**
     * All four values go into the map as passed, null ones included, so the caller must supply the
     * credentials of the account being deleted. optString yields "" when the answer lacks
     * descinfo.
     */
    public void unregister(final UnregisterCallback callback, String authtype, String authname, String authpassword, String authunionid) {
        HashMap<String, String> params = new HashMap<>();
        params.put("authtype", authtype);
        params.put("authname", authname);
        params.put("authpassword", authpassword);
        params.put("authunionid", authunionid);
        BizPurchaseHelper.request(context, "1206", params, new BizPurchaseHelper.Answer() {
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
