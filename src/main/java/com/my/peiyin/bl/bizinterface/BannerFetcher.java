/*
 * Loads banner items on a new background thread by sending request code 1049 with an empty body
 * through BizPurchaseHelper.requestTts. The reply becomes a BannerItems object or an error string
 * for the caller's Callback. The reply's status field chooses the path: "0" parses the whole reply
 * with Gson, 100027 gives a fixed message, and any other value passes on the server's descinfo.
 */
package com.my.peiyin.bl.bizinterface;

import android.content.Context;

import com.google.gson.Gson;
import com.my.peiyin.bl.bizinterface.model.BannerItems;
import com.my.peiyin.network.callback.CallbackHelper;
import com.my.peiyin.network.callback.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerFetcher extends BaseContextHolder {

    public BannerFetcher(Context ctx) {
        context = ctx;
    }

    // 在子线程中发起请求，结果通过回调返回
    public void requestBanners(final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BizPurchaseHelper.requestTts(context, "1049", "", new ResultCallback() {
                        @Override
                        public void onSuccess(String data) {
                            try {
                                // The reply is parsed twice: org.json reads status and descinfo,
                                // and Gson maps the same string onto BannerItems. A missing status
                                // or descinfo throws JSONException, which reaches the caller as
                                // its message.
                                JSONObject object = new JSONObject(data);
                                String status = object.getString("status");

                                if (status.equals("0")) {
                                    Gson gson = new Gson();
                                    BannerItems items = gson.fromJson(data, BannerItems.class);
                                    callback.onBannersLoaded(items);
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
                                callback.onFailed(e.getMessage());
                            }
                        }

                        @Override
                        public void onFailed(String error) {
                            callback.onFailed(error);
                        }

                        @Override
                        public void onFailed(String errorDesc, String errorCode) {
                            // The two-argument failure goes to CallbackHelper together with this
                            // ResultCallback, not straight to the caller's Callback.
                            CallbackHelper.notifyFailed(this, errorDesc, errorCode);
                        }
                    });
                } catch (Exception e) {
                    // Only exceptions thrown out of requestTts on this thread land here, and all
                    // of them map to one fixed network-error text.
                    callback.onFailed("网络异常，请稍候重试");
                }
            }
        }).start();
    }

    // 请求结果回调
    public interface Callback {
        void onBannersLoaded(BannerItems items);
        void onFailed(String error);
    }
}
