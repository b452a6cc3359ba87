/*
 * Asks the backend about one item by sending {"ID": itemId} under request code 1021. requestTts is
 * called directly on the caller's thread. A non-zero status is reported through
 * ItemDetailCallback.onFailed: "100027" gives a fixed message asking to check permissions or
 * upgrade, and any other status forwards descinfo.
 */
package com.my.peiyin.bl.bizinterface;

import android.content.Context;

import com.my.peiyin.network.callback.CallbackHelper;
import com.my.peiyin.network.callback.ResultCallback;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;

public class ItemDetailLoader extends BaseContextHolder {

    public ItemDetailLoader(Context context) {
        // context is the field inherited from BaseContextHolder and is used for the request below.
        this.context = context;
    }
    public interface ItemDetailCallback {
        void onSuccess();

        void onFailed(String error);
    }

    public void load(String itemId, ItemDetailCallback callback) {
        try {
            HashMap<String, String> dataMap = new HashMap<>();
            // With itemId "42" the payload is {"ID":"42"}.
            dataMap.put("ID", itemId);
            Gson gson = new Gson();
            BizPurchaseHelper.requestTts(context, "1021", gson.toJson(dataMap), new ResultCallback() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.getString("status");
                        if (!status.equals("0")) {
                            if (status.equals("100027")) {
                                callback.onFailed("请检查权限或升级版本");
                            } else {
                                callback.onFailed(jsonObject.getString("descinfo"));
                            }
                        }
                    } catch (JSONException e) {
                        // Malformed JSON, or a missing status or descinfo, is only logged here.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed(String error) {

                }

                @Override
                public void onFailed(String error, String text) {
                    // CallbackHelper receives this inner callback, not the caller's.
                    CallbackHelper.notifyFailed(this, error, text);
                }
            });
        } catch (Exception e) {

        }
    }
}
