/*
 * Submits an order record to the backend through BizPurchaseHelper.requestTts under request code
 * "1082", on a new background thread, and maps the JSON reply onto a ResultCallback. Fields from
 * RealInfo are copied into a map that Gson turns into the request body, and only type "4" adds the
 * payment and content details. A reply status of "0" forwards the whole raw reply, "100027" gives
 * a fixed permission-or-upgrade message, and any other status forwards the server's descinfo text.
 * This code does not switch callbacks onto the UI thread.
 */
package com.my.peiyin.bl.bizinterface;

import android.content.Context;

import com.google.gson.Gson;
import com.my.peiyin.R;
import com.my.peiyin.bl.bizinterface.model.RealInfo;
import com.my.peiyin.network.callback.CallbackHelper;
import com.my.peiyin.network.callback.ResultCallback;
import com.my.peiyin.audio.storage.AppUtils;
import com.my.utils.strings.StringUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderSubmitter extends BaseContextHolder {

    public OrderSubmitter(Context context) {
        this.context = context;
    }

    /**
     * type and info must be non-null: a null type fails at the equals check and a null info fails
     * at the first field read, and both end in the outer catch as the network_error message.
     */
    public void submitOrder(final String type, final RealInfo info, final ResultCallback callback) {
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("type", type);
                    params.put("out_trade_no", info.out_trade_no);
                    params.put("status", info.status);

                    // Only the literal "4" adds the extended fields; any other type sends just
                    // type, out_trade_no and status.
                    if (type.equals("4")) {
                        params.put("fee", info.fee);
                        // An empty paid is set to "0" on the caller's own info object and no paid
                        // key is added; a non-empty paid is sent after AppUtils.formatDecimal with
                        // the pattern "#.##".
                        if (StringUtil.isEmpty(info.paid)) {
                            info.paid = "0";
                        } else {
                            params.put("paid", AppUtils.formatDecimal("#.##", info.paid));
                        }
                        params.put("giftcard", info.giftcard);
                        params.put("originTradeNo", info.originTradeNo);
                        params.put("anchorid", info.anchorid);
                        params.put("anchorname", info.anchorname);
                        params.put("samplename", info.samplename);
                        params.put("sampleurl", info.sampleurl);

                        params.put("text", info.text);
                        params.put("textlength", info.textlength);
                        params.put("bgmurl", info.bgmurl);
                        params.put("bgmname", info.bgmname);
                        params.put("videourl", info.videourl);
                        params.put("note", info.note);
                        params.put("telephone", info.telephone);
                    }

                    BizPurchaseHelper.requestTts(context, "1082", new Gson().toJson(params), new ResultCallback() {
                        @Override
                        public void onSuccess(final String content) {
                            try {
                                JSONObject jsonObject = new JSONObject(content);
                                String status = jsonObject.getString("status");
                                // Success hands back the full reply text, not a single field, so
                                // the caller must parse it again.
                                if (status.equals("0")) {
                                    callback.onSuccess(content);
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
                            // Two-argument failures go to CallbackHelper together with this inner
                            // callback, not the caller's callback.
                            CallbackHelper.notifyFailed(this, errorTag, errorMessage);
                        }
                    });
                } catch (Exception e) {
                    // Reached only by exceptions thrown on the worker thread before or inside the
                    // requestTts call, such as a null info; failures reported later through the
                    // inner callback do not come here.
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        });
        thread.start();
    }
}
