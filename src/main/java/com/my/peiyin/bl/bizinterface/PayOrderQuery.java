/*
 * Queries a payment order from the backend under request code "1091", on a new background thread,
 * and reports the outcome through a ResultCallback. The request body is a Gson-serialised map
 * holding the trade number, with isCheck fixed to "1". A status "0" reply forwards only the
 * reply's result value as text, "100027" gives a fixed permission-or-upgrade message, and any
 * other status forwards descinfo.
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

public class PayOrderQuery extends BaseContextHolder {

    public PayOrderQuery(Context context) {
        this.context = context;
    }

    public void queryOrder(final String outTradeNo, final ResultCallback callback) {
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("out_trade_no", outTradeNo);
                    params.put("isCheck", "1");
                    BizPurchaseHelper.requestTts(context, "1091", new Gson().toJson(params), new ResultCallback() {
                        @Override
                        public void onSuccess(final String content) {
                            try {
                                JSONObject jsonObject = new JSONObject(content);
                                String status = jsonObject.getString("status");
                                if (status.equals("0")) {
                                    // getString returns a nested object or number under result as
                                    // its text form, so the caller gets a string it must parse
                                    // itself; a missing result key throws JSONException instead.
                                    callback.onSuccess(jsonObject.getString("result"));
                                } else if (status.equals("100027")) {
                                    callback.onFailed("请检查权限或升级版本");
                                } else {
                                    callback.onFailed(jsonObject.getString("descinfo"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(String errorMessage) {
                        }

                        @Override
                        public void onFailed(String errorTag, String errorMessage) {
                            // Two-argument failures go to CallbackHelper with this inner callback
                            // rather than the caller's callback.
                            CallbackHelper.notifyFailed(this, errorTag, errorMessage);
                        }
                    });
                } catch (Exception e) {
                    // Only exceptions thrown while building or issuing the request land here; they
                    // are reported as the network_error string resource.
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        });
        thread.start();
    }
}
