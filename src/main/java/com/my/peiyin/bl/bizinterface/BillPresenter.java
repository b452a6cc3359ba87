/*
 * Requests the bills with command 1211 and maps the whole successful answer onto Bills with Gson.
 */
package com.my.peiyin.bl.bizinterface;

import android.content.Context;

import com.google.gson.Gson;
import com.my.peiyin.bl.bizinterface.model.Bills;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Loads the logged-in user's bills (command 1211) for a view.
 */
public class BillPresenter {

    public interface Callback {
        void onError(String message);

        void onSuccess(Bills bills);
    }

    private final Context context;

    public BillPresenter(Context context) {
        this.context = context;
    }

    /**
     * The view is not stored; each call sends a new request. The callbacks fire on the main thread
     * when this is called on the main thread, and otherwise on the calling thread.
     */
    public void attachView(final Callback view) {
        BizPurchaseHelper.request(context, "1211", new HashMap<String, String>(), new BizPurchaseHelper.Answer() {
            @Override
            public void onOk(JSONObject json, String raw) {
                // Gson maps the whole answer object, including its status fields, onto Bills.
                view.onSuccess(new Gson().fromJson(raw, Bills.class));
            }

            @Override
            public void onFail(String message) {
                view.onError(message);
            }
        });
    }
}
