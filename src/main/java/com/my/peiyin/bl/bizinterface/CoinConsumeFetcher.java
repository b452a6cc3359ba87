/*
 * Spends coins by sending request code 1043 through BizPurchaseHelper.requestTts on a new thread,
 * with the amount, description and type packed into a JSON string. When the reply's status is "0",
 * the caller receives the reply's coins value. Status 100027 maps to a fixed message, and any
 * other status maps to the reply's descinfo.
 */
package com.my.peiyin.bl.bizinterface;

import android.content.Context;

import com.google.gson.Gson;
import com.my.peiyin.R;
import com.my.peiyin.network.callback.CallbackHelper;
import com.my.peiyin.network.callback.ResultCallback;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CoinConsumeFetcher extends BaseContextHolder {

    public CoinConsumeFetcher(Context ctx) {
        this.context = ctx;
    }

    // 在子线程中发起请求，结果通过回调返回
    public void requestConsume(final CoinConsumeFetcher.Callback callback, final String consumeCoins, final String descInfo, final String consumeType) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Gson turns this map into a flat JSON object. For example, "10", "gift" and
                    // "2" become {"consumecoins":"10","descinfo":"gift","consumetype":"2"} in
                    // HashMap order. A null argument is dropped, since Gson omits null values by
                    // default.
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("consumecoins", consumeCoins);
                    params.put("descinfo", descInfo);
                    params.put("consumetype", consumeType);

                    Gson gson = new Gson();
                    String requestObject = gson.toJson(params);

                    BizPurchaseHelper.requestTts(context, "1043", requestObject, new ResultCallback() {
                        @Override
                        public void onSuccess(String data) {
                            try {
                                JSONObject object = new JSONObject(data);
                                String status = object.getString("status");

                                if (status.equals("0")) {
                                    // coins is read with getString, which also accepts a numeric
                                    // field and returns its text form.
                                    callback.onSuccess(object.getString("coins"));
                                } else {
                                    if (status.equals("100027"))
                                    {
                                        callback.onFailed("请检查权限或升级版本");
                                    }
                                    else {
                                        callback.onFailed(object.getString("descinfo"));
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(String error) {

                        }

                        @Override
                        public void onFailed(String errorDesc, String errorCode) {
                            CallbackHelper.notifyFailed(this, errorDesc, errorCode);
                        }
                    });
                } catch (Exception e) {
                    // The fallback text comes from the network_error string resource, so context
                    // must still be usable when this runs.
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }

    // 请求结果回调
    public interface Callback {
        void onSuccess(String leftCoins);
        void onFailed(String error);
    }
}
