/*
 * Sends the email address with command 1204. The server's descinfo goes back as the success
 * message, and every failure goes back as a message.
 */
package com.my.peiyin.bl.bizinterface;

import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Asks the backend to mail a new password to the account's email address (command 1204).
 */
public class FindPasswordApi {

    public interface FindPasswordCallback {
        void onSuccess(String message);

        void onFailed(String message);
    }

    private final Context context;

    public FindPasswordApi(Context context) {
        this.context = context;
    }

    public void resetPassword(final FindPasswordCallback callback, String mail) {
        HashMap<String, String> params = new HashMap<>();
        // The address is sent as given; this class does not check its format.
        params.put("email", mail);
        BizPurchaseHelper.request(context, "1204", params, new BizPurchaseHelper.Answer() {
            @Override
            public void onOk(JSONObject json, String raw) {
                // Empty when the answer carries no descinfo.
                callback.onSuccess(json.optString("descinfo"));
            }

            @Override
            public void onFail(String message) {
                callback.onFailed(message);
            }
        });
    }
}
