/*
 * Loads the purchasable product list on a background thread, sending request code 1041 with an
 * empty payload, and returns it as a List of ChargeInfo. org.json reads the status first, and only
 * when it is "0" is the whole response parsed again with Gson into Data, whose product field
 * becomes the list. "100027" maps to a fixed message asking to check permissions or upgrade, and
 * any other status forwards descinfo.
 */
package com.my.peiyin.bl.bizinterface;

import android.content.Context;

import com.my.peiyin.R;
import com.my.peiyin.bl.bizinterface.model.ChargeInfo;
import com.my.peiyin.bl.bizinterface.model.Data;
import com.my.peiyin.network.callback.CallbackHelper;
import com.my.peiyin.network.callback.ResultCallback;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;

public class ProductListLoader extends BaseContextHolder {

    /**
     * Set by the constructor; the request and the network error string use it.
     */
    Context appContext;

    public ProductListLoader(Context context) {
        appContext = context;
    }
    public interface ProductListCallback {
        void onProductsLoaded(List<ChargeInfo> products);
        void onFailed(String error);
    }

    public void load(ProductListCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BizPurchaseHelper.requestTts(appContext, "1041", "", new ResultCallback() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                String status = jsonObject.getString("status");
                                if (status.equals("0")) {
                                    // The second parse, done with Gson, maps the response's
                                    // product array onto ChargeInfo objects through Data.
                                    List<ChargeInfo> products = new Gson().fromJson(result, Data.class).product;
                                    callback.onProductsLoaded(products);
                                } else if (status.equals("100027")) {
                                    callback.onFailed("请检查权限或升级版本");
                                } else {
                                    callback.onFailed(jsonObject.getString("descinfo"));
                                }
                            } catch (JSONException e) {
                                // A parse failure here is only logged.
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
                    // This catch covers only exceptions thrown while requestTts is called.
                    callback.onFailed(appContext.getString(R.string.network_error));
                }
            }
        }).start();
    }


}
