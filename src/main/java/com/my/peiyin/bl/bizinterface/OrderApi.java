package com.my.peiyin.bl.bizinterface;

import android.content.Context;

import com.my.peiyin.bl.bizinterface.model.RealInfo;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Creates WeChat Pay orders on the backend (command 1215) and answers the fields of the WeChat
 * PayReq. The order stays unpaid until the payment provider reports it paid to the backend.
 */
public class OrderApi {

    public interface OrderCallback {
        void onFailed(String message);

        void onSuccess(String partnerid, String prepayid, String noncestr, String timestamp, String packages, String orderId, String sign);
    }

    private final Context context;

    public OrderApi(Context context) {
        this.context = context;
    }

    /** A human-voice dubbing order; the amount is the order's paid field. */
    public void requestRealPay(OrderCallback callback, RealInfo realInfo) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("realinfo", realInfo);
        send(params, callback);
    }

    /** A VIP plan of the given price ("2" = SVIP), optionally with a coupon. */
    public void requestDiscountPay(OrderCallback callback, double price, double payPrice, String payType, String couponId) {
        send(plan("2".equals(payType) ? "svip" : "vip", price, payPrice, couponId), callback);
    }

    /** A plain amount (paid export, characters). */
    public void requestCashPay(OrderCallback callback, double price) {
        send(plan("cash", price, price, ""), callback);
    }

    /** A coin package of the given price. */
    public void requestCoinPay(OrderCallback callback, double price, String couponId) {
        send(plan("coin", price, price, couponId), callback);
    }

    public void requestSVipPay(OrderCallback callback, double price, double payPrice, String discount, String couponId) {
        HashMap<String, Object> params = plan("svip", price, payPrice, couponId);
        params.put("discount", discount);
        send(params, callback);
    }

    public void requestPayPrice(OrderCallback callback, double price, double discount, String payType, String couponId) {
        send(plan("2".equals(payType) ? "svip" : "vip", price, discount, couponId), callback);
    }

    /** The product pid (memberType "2" = SVIP), as OrderApi2.createOrder does for Alipay. */
    public void requestProductPay(OrderCallback callback, String pid, double price, String memberType) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pid", pid);
        params.put("price", String.valueOf(price));
        params.put("membertype", memberType);
        send(params, callback);
    }

    private static HashMap<String, Object> plan(String kind, double price, double payPrice, String couponId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("kind", kind);
        params.put("price", String.valueOf(price));
        params.put("payprice", String.valueOf(payPrice));
        params.put("couponId", couponId == null ? "" : couponId);
        return params;
    }

    private void send(HashMap<String, Object> params, final OrderCallback callback) {
        BizPurchaseHelper.request(context, "1215", params, new BizPurchaseHelper.Answer() {
            @Override
            public void onOk(JSONObject json, String raw) {
                callback.onSuccess(json.optString("partnerid"), json.optString("prepayid"), json.optString("noncestr"),
                        json.optString("timestamp"), json.optString("package"), json.optString("orderId"), json.optString("sign"));
            }

            @Override
            public void onFail(String message) {
                callback.onFailed(message);
            }
        });
    }
}
