package com.my.peiyin.bl.bizinterface;

import android.content.Context;

import com.my.peiyin.bl.bizinterface.model.RealInfo;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Creates Alipay orders on the backend (command 1216) and answers the order string for the Alipay
 * SDK. The order stays unpaid until the payment provider reports it paid to the backend.
 */
public class OrderApi2 {

    public interface OrderCallback {
        void onSuccess(String payInfo);

        void onFailed(String message);
    }

    private final Context context;

    public OrderApi2(Context context) {
        this.context = context;
    }

    /** The product pid (memberType "2" = SVIP). */
    public void createOrder(OrderCallback callback, double price, double coins, String memberType, String pid) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pid", pid);
        params.put("price", String.valueOf(price));
        params.put("membertype", memberType);
        send(params, callback);
    }

    /** A plain amount (paid export, characters). */
    public void getOrder(OrderCallback callback, double price) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("kind", "cash");
        params.put("price", String.valueOf(price));
        send(params, callback);
    }

    /** The product of type pType with the given price. */
    public void createTypedOrder(OrderCallback callback, double price, double coins, String memberType, String pType) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("ptype", pType);
        params.put("price", String.valueOf(price));
        params.put("membertype", memberType);
        send(params, callback);
    }

    public void createRealInfoOrder(OrderCallback callback, RealInfo realInfo) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("realinfo", realInfo);
        send(params, callback);
    }

    private void send(HashMap<String, Object> params, final OrderCallback callback) {
        BizPurchaseHelper.request(context, "1216", params, new BizPurchaseHelper.Answer() {
            @Override
            public void onOk(JSONObject json, String raw) {
                callback.onSuccess(json.optString("payInfo"));
            }

            @Override
            public void onFail(String message) {
                callback.onFailed(message);
            }
        });
    }
}
