/*
 * Fetches the user's membership and text-quota info on a new thread by sending request code 1042
 * with an empty body through BizPurchaseHelper.requestTts. Gson maps the reply onto ConsumeInfo,
 * and its fields are copied into the UserManager singleton before status is checked. The loaded
 * info or an error string then goes to the caller's Callback.
 */
package com.my.peiyin.bl.bizinterface;

import android.content.Context;

import com.google.gson.Gson;
import com.my.peiyin.R;
import com.my.peiyin.audio.storage.UserManager;
import com.my.peiyin.bl.bizinterface.model.ConsumeInfo;
import com.my.peiyin.network.callback.CallbackHelper;
import com.my.peiyin.network.callback.ResultCallback;

public class ConsumeInfoFetcher extends BaseContextHolder {

    public ConsumeInfoFetcher(Context ctx) {
        context = ctx;
    }

    // 在子线程中发起请求，结果通过回调返回
    public void requestConsumeInfo(final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BizPurchaseHelper.requestTts(context, "1042", "", new ResultCallback() {
                        @Override
                        public void onSuccess(String data) {

                            // The whole reply must parse as a ConsumeInfo; unlike the other
                            // fetchers, no org.json pass reads status first.
                            Gson gson = new Gson();
                            ConsumeInfo info = gson.fromJson(data, ConsumeInfo.class);
                            // These ten setters run for every parsed reply, including those whose
                            // status is not "0", so UserManager holds whatever the server sent
                            // even when the caller then gets onFailed.
                            UserManager.getInstance().setUpSVipMonth(info.upsvipmonths);
                            UserManager.getInstance().setVipDays(info.vipDays);
                            UserManager.getInstance().setSVipDays(info.svipDays);
                            UserManager.getInstance().setViptextnum(info.viptextnum);
                            UserManager.getInstance().setFreeTextNum(info.freetextnum);
                            UserManager.getInstance().setVipTextSize(info.viptextsize);
                            UserManager.getInstance().setFreeTextSize(info.freetextsize);
                            UserManager.getInstance().setIsShowText(info.isshowtext);
                            UserManager.getInstance().setViptextnumMonth(info.viptextnumMonth);
                            UserManager.getInstance().setSviptextnumMonth(info.sviptextnumMonth);

                            // Comparing from the literal side keeps a missing status from
                            // throwing; a null status takes the else branch and is reported
                            // through descinfo.
                            if ("0".equals(info.status)) {
                                if (null != callback)
                                    callback.onConsumeInfoLoaded(info);
                            } else {
                                // callback may be null on this path, and then the result is only
                                // stored in UserManager.
                                if (callback != null)
                                {
                                    if("100027".equals(info.status)) {
                                        callback.onFailed("请检查权限或升级版本");
                                    } else {
                                        callback.onFailed(info.descinfo);
                                    }
                                }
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
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }

    // 请求结果回调
    public interface Callback {
        void onConsumeInfoLoaded(ConsumeInfo info);
        void onFailed(String error);
    }
}
