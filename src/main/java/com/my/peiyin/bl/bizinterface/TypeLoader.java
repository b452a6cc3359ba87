/*
 * Requests data for one type from a background thread, sending {"type": type} under request code
 * 1084, and passes the raw response string to the caller's ResultCallback when status is "0".
 * Other statuses become onFailed: a fixed message asking to check permissions or upgrade for
 * "100027", and descinfo otherwise. JSON errors, and exceptions thrown while starting the request,
 * become the generic network error. The response is not parsed further, so the caller must parse
 * result itself.
 */
package com.my.peiyin.bl.bizinterface;

import android.content.Context;

import com.my.peiyin.R;
import com.my.peiyin.network.callback.ResultCallback;
import com.my.peiyin.network.callback.CallbackHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;

public class TypeLoader extends BaseContextHolder {

    public TypeLoader(Context context) {
        // context is the field inherited from BaseContextHolder.
        this.context = context;
    }

    public void load(String type, ResultCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> dataMap = new HashMap<>();
                    // With type "news" the payload is {"type":"news"}.
                    dataMap.put("type", type);
                    Gson gson = new Gson();

                    BizPurchaseHelper.requestTts(context, "1084", gson.toJson(dataMap), new ResultCallback() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                String status = jsonObject.getString("status");
                                if (status.equals("0")) {
                                    // The unparsed JSON is forwarded, status field included.
                                    callback.onSuccess(result);
                                } else if (status.equals("100027")) {
                                    callback.onFailed("请检查权限或升级版本");
                                } else {
                                    callback.onFailed(jsonObject.getString("descinfo"));
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A non-zero status without descinfo also lands here.
                                callback.onFailed(context.getString(R.string.network_error));
                            }
                        }

                        @Override
                        public void onFailed(String error) {
                            callback.onFailed(error);
                        }

                        @Override
                        public void onFailed(String error, String text) {
                            // CallbackHelper receives this inner callback, not the caller's.
                            CallbackHelper.notifyFailed(this, error, text);
                        }
                    });

                } catch (Exception e) {
                    // This catch covers only exceptions thrown while building the payload or
                    // calling requestTts.
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }
}
