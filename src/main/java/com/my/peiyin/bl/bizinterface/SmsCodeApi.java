package com.my.peiyin.bl.bizinterface;

import android.content.Context;

import com.my.peiyin.network.callback.ResultCallback;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Has the backend send an SMS verification code to a phone (command 1203). The code comes back to
 * onSuccess, and the screens compare the user's input with it.
 */
public class SmsCodeApi {

    private final Context context;

    public SmsCodeApi(Context context) {
        this.context = context;
    }

    public void sendCode(final ResultCallback callback, String phone) {
        HashMap<String, String> params = new HashMap<>();
        params.put("telephone", phone);
        BizPurchaseHelper.request(context, "1203", params, new BizPurchaseHelper.Answer() {
            @Override
            public void onOk(JSONObject json, String raw) {
                callback.onSuccess(json.optString("code"));
            }

            @Override
            public void onFail(String message) {
                callback.onFailed(message);
            }
        });
    }
}
