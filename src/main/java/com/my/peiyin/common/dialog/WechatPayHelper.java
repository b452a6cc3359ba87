/*
 * Starts WeChat payments for several kinds of purchase and reacts once a payment succeeds. Each
 * pay method stores the purchase kind, price and member type in the shared singleton fields, shows
 * a progress dialog and asks OrderApi for a prepay order. On success the returned values are
 * copied into a PayReq that is sent through the WeChat SDK; on failure the server message is shown
 * as a toast through the handler. handlePaySuccess later reads the fields left by the most recent
 * pay call to pick which refresh events and account posts to send, so it must run after the pay
 * call for that purchase and before another one starts.
 */
package com.my.peiyin.common.dialog;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.hwangjr.rxbus.RxBus;
import com.my.peiyin.AccountManager;
import com.my.peiyin.MyApplication;
import com.my.peiyin.account.TrackManager;
import com.my.peiyin.bl.bizinterface.OrderApi;
import com.my.peiyin.bl.bizinterface.model.RealInfo;
import com.my.peiyin.bl.rxbus.BusEvent;
import com.my.peiyin.audio.storage.UserManager;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WechatPayHelper {

    /**
     * One shared instance holds the state of the payment in progress, so a second pay call
     * overwrites type, price and payType before the first one's success is handled.
     */
    private static WechatPayHelper instance;

    /**
     * Rebuilt on every successful order; only the latest request is kept.
     */
    private PayReq payReq;

    /**
     * Created once in the constructor with the context of the first getInstance call, and reused
     * for every later payment.
     */
    private IWXAPI api;

    /**
     * Starts at 10 and is replaced only by payCoin.
     */
    private int payChannel = 10;
    /**
     * Selects the handlePaySuccess branch: 0 is coins, 3, 4 and 5 post their own refresh events,
     * and any other value, including the 1 set by paySVip and subscribeVip, takes the delayed VIP
     * branch.
     */
    private int type = 0;
    RealInfo realInfo;
    String orderId;
    /**
     * Member type, where "2" makes the VIP branch of handlePaySuccess post paySVip instead of
     * payVip. Only paySVip, payPrice and the subscribe methods set it, so other pay calls keep the
     * previous value.
     */
    String payType;
    /**
     * discount holds the amount to pay: payWithDiscount and paySVip store pay_price here, and
     * payPrice stores its discount argument.
     */
    private double price, discount;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String content = (String) msg.obj;
            // Reads the context field when the message is handled, which is the one passed to the
            // latest pay call.
            Toast.makeText(context, content, Toast.LENGTH_LONG).show();
        }
    };

    private Context context;

    /**
     * Private, so instances come only from getInstance.
     */
    private WechatPayHelper(Context context) {
        this.context = context;
        api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
    }

    /**
     * The context argument is used only when the instance is first created and is ignored on later
     * calls, but every pay method replaces the context field with its own argument.
     */
    public static synchronized WechatPayHelper getInstance(Context context) {
        if (instance == null) {
            instance = new WechatPayHelper(context);
        }
        return instance;
    }


    /**
     * Sends the RealInfo object itself to requestRealPay and keeps type for handlePaySuccess.
     * payType is not changed here.
     */
    public void payReal(RealInfo realInfo, int type, Context mContext) {
        this.context = mContext;
        this.realInfo = realInfo;
        this.type = type;
        ProgressDialog dialog = ProgressDialog.show(mContext, null, "获取订单中...");
        OrderApi orderApi = new OrderApi(this.context);
        orderApi.requestRealPay(new OrderApi.OrderCallback() {
            @Override
            public void onFailed(String errorMsg) {
                dialog.dismiss();
                // Errors go through the handler rather than a direct Toast, so the message is
                // shown on the handler's thread whichever thread calls onFailed.
                Message msg = new Message();
                msg.obj = errorMsg;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(String partnerid, String prepayid, String noncestr, String timestamp, String packages, String orderId, String sign) {
                payReq = new PayReq();
                // Must be the same app id as in createWXAPI and registerApp. The server fields
                // below are copied unchanged because the server's sign covers them.
                payReq.appId = "YOUR_WECHAT_APP_ID";
                payReq.partnerId = partnerid;
                payReq.prepayId = prepayid;
                payReq.nonceStr = noncestr;
                payReq.timeStamp = timestamp;
                payReq.packageValue = packages;
                payReq.sign = sign;
                payReq.extData = "app data";
                Log.d("PAY_GET", "PayReq end");

                // Registration is repeated before each send, and the dialog is closed only after
                // sendReq hands over to WeChat.
                api.registerApp("YOUR_WECHAT_APP_ID");
                api.sendReq(payReq);
                dialog.dismiss();
            }
        }, realInfo);
    }

    /**
     * 微信支付成功后
     */
    public void handlePaySuccess() {
        // Relies on type and payType left by the last pay call. For example, after paySVip type is
        // 1 and payType is "2", so the final branch runs and, 2 seconds later, posts
        // pay_vip_success and paySVip.
        if (type == 0) {
            UserManager.getInstance().setPayStatus(0);
            AccountManager.getInstance(context).post("payCoin", null);
        } else if (type == 3) {
            RxBus.get().post("refresh", new BusEvent<>("pay_real_success"));
        } else if (type == 4) {
            RxBus.get().post("refresh", new BusEvent<>("pay_export_success"));
        } else if (type == 5) {
            RxBus.get().post("refresh", new BusEvent<>("pay_char_success"));
            AccountManager.getInstance(context).post("", null);
        } else {
            // new Handler() binds to the calling thread's Looper, so this method must run on a
            // thread that has one. The VIP status and events are sent 2000 ms later, while the
            // tracking call below runs at once.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    UserManager.getInstance().setPayStatus(0);
                    RxBus.get().post("refresh", new BusEvent<>("pay_vip_success"));
                    if ("2".equals(payType)) {
                        AccountManager.getInstance(context).post("paySVip", null);
                    } else {
                        AccountManager.getInstance(context).post("payVip", null);
                    }
                }
            }, 2000);
        }
        // 埋点
        TrackManager.getInstance().trackPay(MyApplication.getInstance(), null);
    }


    /**
     * The discount field receives pay_price, and the request sends price, pay_price, the current
     * payType field and couponId. payType is not set here, so the value sent is the one left by an
     * earlier call, or null if no call set it.
     */
    public void payWithDiscount(String couponId, double price, double pay_price, int type, Context mContext) {
        context = mContext;
        this.type = type;
        this.price = price;
        this.discount = pay_price;
        ProgressDialog dialog = ProgressDialog.show(mContext, null, "获取订单中...");
        OrderApi orderApi = new OrderApi(this.context);
        orderApi.requestDiscountPay(new OrderApi.OrderCallback() {
            @Override
            public void onFailed(String errorMsg) {
                dialog.dismiss();
                Message msg = new Message();
                msg.obj = errorMsg;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(String partnerid, String prepayid, String noncestr, String timestamp, String packages, String orderId, String sign) {
                payReq = new PayReq();
                payReq.appId = "YOUR_WECHAT_APP_ID";
                payReq.partnerId = partnerid;
                payReq.prepayId = prepayid;
                payReq.nonceStr = noncestr;
                payReq.timeStamp = timestamp;
                payReq.packageValue = packages;
                payReq.sign = sign;
                payReq.extData = "app data";
                api.registerApp("YOUR_WECHAT_APP_ID");
                api.sendReq(payReq);
                dialog.dismiss();
            }
        }, price, pay_price, payType, couponId);
    }

    /**
     * The only pay method that keeps the order id. On success it stores orderId and posts a
     * pay_cash refresh event carrying it before WeChat opens, so listeners get the id whatever the
     * outcome of the payment.
     */
    public void payCash(Context mContext, double price, int type) {
        this.context = mContext;
        this.price = price;
        this.type = type;
        ProgressDialog dialog = ProgressDialog.show(mContext, null, "获取订单中...");
        OrderApi orderApi = new OrderApi(this.context);
        orderApi.requestCashPay(new OrderApi.OrderCallback() {
            @Override
            public void onFailed(String errorMsg) {
                dialog.dismiss();
                Message msg = new Message();
                msg.obj = errorMsg;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(String partnerid, String prepayid, String noncestr, String timestamp, String packages, String orderId, String sign) {
                payReq = new PayReq();
                // Qualified with WechatPayHelper.this because the onSuccess parameter of the same
                // name shadows the field.
                WechatPayHelper.this.orderId = orderId;
                BusEvent<String> event = new BusEvent<>("pay_cash");
                event.setMessage(WechatPayHelper.this.orderId);
                RxBus.get().post("refresh", event);


                payReq.appId = "YOUR_WECHAT_APP_ID";
                payReq.partnerId = partnerid;
                payReq.prepayId = prepayid;
                payReq.nonceStr = noncestr;
                payReq.timeStamp = timestamp;
                payReq.packageValue = packages;
                payReq.sign = sign;
                payReq.extData = "app data";
                Log.d("PAY_GET", "PayReq end");

                api.registerApp("YOUR_WECHAT_APP_ID");
                api.sendReq(payReq);
                dialog.dismiss();
            }
        }, price);
    }

    /**
     * Coin purchase where the caller supplies type, so a type of 0 leads to the payCoin branch of
     * handlePaySuccess. The request carries only price and couponId.
     */
    public void payCoin(String couponId, double price, int type, int payChannel, Context mContext) {
        context = mContext;
        this.price = price;
        this.type = type;
        this.payChannel = payChannel;
        ProgressDialog dialog = ProgressDialog.show(mContext, null, "获取订单中...");
        OrderApi orderApi = new OrderApi(this.context);
        orderApi.requestCoinPay(new OrderApi.OrderCallback() {
            @Override
            public void onFailed(String errorMsg) {
                dialog.dismiss();
                Message msg = new Message();
                msg.obj = errorMsg;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(String partnerid, String prepayid, String noncestr, String timestamp, String packages, String orderId, String sign) {
                payReq = new PayReq();
                payReq.appId = "YOUR_WECHAT_APP_ID";
                payReq.partnerId = partnerid;
                payReq.prepayId = prepayid;
                payReq.nonceStr = noncestr;
                payReq.timeStamp = timestamp;
                payReq.packageValue = packages;
                payReq.sign = sign;
                payReq.extData = "app data";
                Log.d("PAY_GET", "PayReq end");
                api.registerApp("YOUR_WECHAT_APP_ID");
                api.sendReq(payReq);
                dialog.dismiss();
            }
        }, price, couponId);
    }

    /**
     * Fixes type to 1 and payType to "2", which sends success to the delayed branch that posts
     * paySVip. The String discount parameter, not the field of that name, goes to requestSVipPay;
     * the field gets pay_price.
     */
    public void paySVip(String couponId, String discount, double price, double pay_price, Context mContext) {
        this.context = mContext;
        this.price = price;
        this.type = 1;
        this.payType = "2";
        this.discount = pay_price;
        ProgressDialog dialog = ProgressDialog.show(mContext, null, "获取订单中...");
        OrderApi orderApi = new OrderApi(this.context);
        orderApi.requestSVipPay(new OrderApi.OrderCallback() {
            @Override
            public void onFailed(String errorMsg) {
                dialog.dismiss();
                Message msg = new Message();
                msg.obj = errorMsg;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(String partnerid, String prepayid, String noncestr, String timestamp, String packages, String orderId, String sign) {
                payReq = new PayReq();
                payReq.appId = "YOUR_WECHAT_APP_ID";
                payReq.partnerId = partnerid;
                payReq.prepayId = prepayid;
                payReq.nonceStr = noncestr;
                payReq.timeStamp = timestamp;
                payReq.packageValue = packages;
                payReq.sign = sign;
                payReq.extData = "app data";
                Log.d("PAY_GET", "PayReq end");
                api.registerApp("YOUR_WECHAT_APP_ID");
                api.sendReq(payReq);
                dialog.dismiss();
            }
        }, price, pay_price, discount, couponId);
    }

    /**
     * The caller picks both type and payType. For example, type 2 with payType "1" ends in the VIP
     * branch and posts payVip.
     */
    public void payPrice(String couponId, String payType, double price, double discount, int type, Context mContext) {
        this.context = mContext;
        this.type = type;
        this.price = price;
        this.payType = payType;
        this.discount = discount;
        ProgressDialog dialog = ProgressDialog.show(mContext, null, "获取订单中...");
        OrderApi orderApi = new OrderApi(this.context);
        orderApi.requestPayPrice(new OrderApi.OrderCallback() {
            @Override
            public void onFailed(String errorMsg) {
                dialog.dismiss();
                Message msg = new Message();
                msg.obj = errorMsg;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(String partnerid, String prepayid, String noncestr, String timestamp, String packages, String orderId, String sign) {
                payReq = new PayReq();
                payReq.appId = "YOUR_WECHAT_APP_ID";
                payReq.partnerId = partnerid;
                payReq.prepayId = prepayid;
                payReq.nonceStr = noncestr;
                payReq.timeStamp = timestamp;
                payReq.packageValue = packages;
                payReq.sign = sign;
                payReq.extData = "app data";
                Log.d("PAY_GET", "PayReq end");
                api.registerApp("YOUR_WECHAT_APP_ID");
                api.sendReq(payReq);
                dialog.dismiss();
            }
        }, price, discount, payType, couponId);
    }

    /** SVIP upgrade of the product pid; as the Alipay helper, success is tracked as SVIP. */
    public void subscribeVip(String pid, String memberType, double price, double coins, Context mContext) {
        this.context = mContext;
        this.price = price;
        this.type = 1;
        this.payType = "2";
        payProduct(pid, memberType, price);
    }

    /** The product pid; action picks the handlePaySuccess branch, memberType "2" tracks SVIP. */
    public void subscribeWithType(String pid, String memberType, double price, double coins, int action, Context mContext) {
        this.context = mContext;
        this.price = price;
        // For example, action 4 leads to pay_export_success and 0 leads to payCoin. memberType is
        // both sent to the server and kept as payType.
        this.type = action;
        this.payType = memberType;
        payProduct(pid, memberType, price);
    }

    /** A coin package (product pid); the coins are granted by the backend once it is paid. */
    public void payUnused(String pid, double price, int bonusCoins, int quantity, Context mContext) {
        this.context = mContext;
        this.price = price;
        // A type of 0 sends success to the coin branch. An empty memberType goes to the server,
        // and payType is left as it was.
        this.type = 0;
        payProduct(pid, "", price);
    }

    /**
     * Shared by the three product methods, which must set context first because the dialog and
     * OrderApi use the field, not a parameter.
     */
    private void payProduct(String pid, String memberType, double price) {
        ProgressDialog dialog = ProgressDialog.show(context, null, "获取订单中...");
        OrderApi orderApi = new OrderApi(this.context);
        orderApi.requestProductPay(new OrderApi.OrderCallback() {
            @Override
            public void onFailed(String errorMsg) {
                dialog.dismiss();
                Message msg = new Message();
                msg.obj = errorMsg;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(String partnerid, String prepayid, String noncestr, String timestamp, String packages, String orderId, String sign) {
                payReq = new PayReq();
                payReq.appId = "YOUR_WECHAT_APP_ID";
                payReq.partnerId = partnerid;
                payReq.prepayId = prepayid;
                payReq.nonceStr = noncestr;
                payReq.timeStamp = timestamp;
                payReq.packageValue = packages;
                payReq.sign = sign;
                payReq.extData = "app data";
                // As in the other pay methods, registration comes before sendReq and the dialog
                // closes after the hand-over.
                api.registerApp("YOUR_WECHAT_APP_ID");
                api.sendReq(payReq);
                dialog.dismiss();
            }
        }, pid, price, memberType);
    }
}
