/*
 * Fetches a key-value configuration from the backend on a background thread, sending request code
 * 1076 with an empty payload, and returns it as a HashMap through ConfigCallback. The response's
 * status field decides the outcome. A status of "0" copies every top-level field except status and
 * descinfo into the map, "100027" reports a fixed message asking the user to check permissions or
 * upgrade, and any other status forwards descinfo. JSON errors, and exceptions thrown while
 * starting the request, become the generic network error string.
 */
package com.my.peiyin.bl.bizinterface;

import android.content.Context;

import com.my.peiyin.R;
import com.my.peiyin.network.callback.CallbackHelper;
import com.my.peiyin.network.callback.ResultCallback;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigLoader extends BaseContextHolder {

    /**
     * Set by the constructor; the request and the error strings in this class use it.
     */
    Context appContext;

    public ConfigLoader(Context context) {
        appContext = context;
    }

    /**
     * Callers should not assume either method runs on the main thread.
     */
    public interface ConfigCallback {
        void onConfigLoaded(HashMap<String, String> result);
        void onFailed(String error);
    }

    public void load(ConfigCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BizPurchaseHelper.requestTts(appContext, "1076", "", new ResultCallback() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                String status = jsonObject.getString("status");
                                if (status.equals("0")) {
                                    HashMap<String, String> resultMap = new HashMap<>();
                                    Iterator<String> keys = jsonObject.keys();
                                    while (keys.hasNext()) {
                                        String key = keys.next();
                                        // Android's org.json coerces non-string values here, so a
                                        // numeric 5 becomes "5" and a nested object becomes its
                                        // JSON text.
                                        String value = jsonObject.getString(key);
                                        if (!key.equals("status") && !key.equals("descinfo")) {
                                            resultMap.put(key, value);
                                        }
                                    }
                                    callback.onConfigLoaded(resultMap);
                                } else if (status.equals("100027")) {
                                    callback.onFailed("请检查权限或升级版本");
                                } else {
                                    // A non-zero status with no descinfo throws JSONException,
                                    // which ends in the network error below.
                                    callback.onFailed(jsonObject.getString("descinfo"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                callback.onFailed(appContext.getString(R.string.network_error));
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
                    // This catch covers only exceptions thrown while requestTts is called; errors
                    // inside the response handler are handled above.
                    callback.onFailed(appContext.getString(R.string.network_error));
                }
            }
        }).start();
    }


}
