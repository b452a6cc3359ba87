package com.my.peiyin.bl.bizinterface;

import android.content.Context;

import com.my.peiyin.network.callback.ResultCallback;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Submits a form of the logged-in user to the backend (command 1213): an invoice request or a
 * satisfaction rating, as title, kind, content, contact phone and an extra field.
 */
public class InvoiceService {

    private final Context context;

    public InvoiceService(Context context) {
        this.context = context;
    }

    public void requestInvoice(String title, String type, String content, String phone, String extra, final ResultCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("title", title);
        params.put("type", type);
        params.put("content", content);
        params.put("phone", phone);
        params.put("extra", extra);
        BizPurchaseHelper.request(context, "1213", params, new BizPurchaseHelper.Answer() {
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
