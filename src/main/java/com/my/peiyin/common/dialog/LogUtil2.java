/*
 * Starts Alipay payments for coins, VIP subscriptions, typed orders and real-info orders, then
 * passes each result on to app-wide updates. Each public pay method stores its context, amount and
 * payType in the shared singleton, shows a progress dialog and asks OrderApi2 for an order string.
 * On success it runs PayTask.payV2 on a new thread and sends the result map to payResultHandler;
 * on failure it sends the error text to toastHandler. payResultHandler reads the fields set by the
 * most recent call, so a second payment started before the first result arrives changes how the
 * first result is handled.
 */
package com.my.peiyin.common.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.hwangjr.rxbus.RxBus;
import com.my.peiyin.AccountManager;
import com.my.peiyin.MyApplication;
import com.my.peiyin.bl.bizinterface.OrderApi2;
import com.my.peiyin.bl.bizinterface.model.RealInfo;
import com.my.peiyin.bl.rxbus.BusEvent;
import com.my.peiyin.audio.storage.UserManager;
import com.my.peiyin.account.TrackManager;

import java.util.Map;

public class LogUtil2 {
    private static LogUtil2 instance;
    /**
     * A payType of 1 matches none of the explicit branches in payResultHandler, so it falls to the
     * delayed VIP branch.
     */
    private static final int TYPE_SUBSCRIBE = 1;
    private Context context;
    private double payAmount;
    /**
     * Selects the success branch: 0 is coins, 3, 4 and 5 post their own refresh events, and any
     * other value takes the VIP path.
     */
    private int payType = 0;
    private double amount;
    /**
     * Read only in the VIP branch, where "2" posts paySVip and any other value posts payVip.
     */
    String memberType;
    RealInfo realInfo;
    String subject;

    /**
     * A Handler built without a Looper binds to the thread that constructs the singleton, so
     * getInstance must first run on a thread with a Looper, normally the main one. That lets
     * failure callbacks from any thread show toasts.
     */
    private Handler toastHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Toast.MakeText默认的显示时长有两种： 0 和 1
            Toast.makeText(context, (String) msg.obj, Toast.LENGTH_LONG).show();
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler payResultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Code 1 is the only one the pay threads send; any other code is ignored.
            switch (msg.what) {
                case 1:
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    payResult.parse();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();

                        // Example: payOrder(ctx, 6.0, 0) stores payType 0, so a "9000" result
                        // resets the pay status and posts payCoin.
                        if (payType == 0) {
                            UserManager.getInstance().setPayStatus(0);
                            AccountManager.getInstance(context).post("payCoin",null);
                        } else if (payType == 3) {
                            RxBus.get().post("refresh",new BusEvent<>("pay_real_success"));
                        } else if (payType == 4) {
                            RxBus.get().post("refresh",new BusEvent<>("pay_export_success"));
                        } else if(payType == 5){
                            RxBus.get().post("refresh",new BusEvent<>("pay_char_success"));
                            AccountManager.getInstance(context).post("",null);
                        } else {
                            // The VIP branch runs 2000 ms later on a new Handler bound to this
                            // thread's Looper, and it reads memberType at that later moment rather
                            // than when the result arrived.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    UserManager.getInstance().setPayStatus(0);

                                    RxBus.get().post("refresh",new BusEvent<>("pay_vip_success"));
                                    // subscribeVip always stores "2" here, so its payments post
                                    // paySVip.
                                    if(memberType.equals("2")){
                                        AccountManager.getInstance(context).post("paySVip",null);
                                    }else{
                                        AccountManager.getInstance(context).post("payVip",null);
                                    }
                                }
                            },2000);
                        }
                        //上传统计
                        TrackManager.getInstance().trackPay(MyApplication.getInstance(),null);
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(context, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Reached only through getInstance, so every caller shares one set of payment fields.
     */
    private LogUtil2(Context context) {
        this.context = context;
    }

    public synchronized static LogUtil2 getInstance(Context context) {
        // The old instance is replaced only when it is missing or has a null context; otherwise
        // the first context stays until a pay method overwrites it.
        if (instance == null || instance.context == null) {
            instance = new LogUtil2(context);
        }
        return instance;
    }

    /**
     * The memberType argument is sent to createOrder, while the field is fixed to "2" and payType
     * to 1, so a successful payment takes the VIP branch and posts paySVip.
     */
    public void subscribeVip(String pid, final String memberType, double price, double coins, Context context) {
        this.context = context;
        this.payAmount = price;
        payType = TYPE_SUBSCRIBE;
        this.memberType = "2";
        this.amount = coins;

        // The dialog needs a context that can show a window; each callback dismisses it before
        // doing anything else.
        final ProgressDialog progressDialog = ProgressDialog.show(context, null, "会员订阅中...");

        OrderApi2 orderApi = new OrderApi2(this.context);
        orderApi.createOrder(new OrderApi2.OrderCallback() {
            @Override
            public void onSuccess(final String payInfo) {
                progressDialog.dismiss();
                final Runnable payRunnable = new Runnable() {

                    @Override
                    public void run() {
                        // The cast requires the stored context to be an Activity, or the thread
                        // throws ClassCastException; payV2 blocks until the payment ends, which is
                        // why it runs off the calling thread.
                        PayTask alipay = new PayTask((Activity) LogUtil2.this.context);
                        Map<String, String> result = alipay.payV2(payInfo, true);
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = result;
                        // The result map is delivered to payResultHandler's thread, where the
                        // toasts and bus posts run.
                        payResultHandler.sendMessage(msg);
                    }
                };
                // 必须异步调用
                Thread payThread = new Thread(payRunnable);
                payThread.start();

            }

            @Override
            public void onFailed(String message) {
                progressDialog.dismiss();
                // The what field stays 0; toastHandler ignores it and shows obj as a long toast.
                Message msg = new Message();
                msg.obj = message;
                toastHandler.sendMessage(msg);
            }
        }, price, coins, memberType, pid);
    }

    /**
     * Sets only context, amount and payType, leaving memberType and amount from earlier calls; for
     * example, action 4 leads to a pay_export_success event on success.
     */
    public void payOrder(Context context, final double price, final int action) {
        this.context = context;
        this.payAmount = price;
        this.payType = action;

        final ProgressDialog progressDialog = ProgressDialog.show(context, null, "获取订单中...");

        OrderApi2 orderApi = new OrderApi2(this.context);

        orderApi.getOrder(new OrderApi2.OrderCallback() {
            @Override
            public void onSuccess(final String payInfo) {
                progressDialog.dismiss();
                final Runnable payRunnable = new Runnable() {

                    @Override
                    public void run() {
                        PayTask alipay = new PayTask((Activity) LogUtil2.this.context);
                        Map<String, String> result = alipay.payV2(payInfo, true);
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = result;
                        payResultHandler.sendMessage(msg);
                    }
                };
                // 必须异步调用
                Thread payThread = new Thread(payRunnable);
                payThread.start();

            }

            @Override
            public void onFailed(String message) {
                progressDialog.dismiss();
                Message msg = new Message();
                msg.obj = message;
                toastHandler.sendMessage(msg);
            }
        }, price);

    }

    /**
     * The caller chooses both the branch and the member type: action 2 with memberType "1" falls
     * to the VIP branch and posts payVip, and action 0 takes the coin branch.
     */
    public void subscribeWithType(String pid, final String memberType, double price, double coins, final int action, Context context) {
        this.context = context;
        this.payAmount = price;
        this.payType = action;
        this.memberType = memberType;
        this.amount = coins;

        final ProgressDialog progressDialog = ProgressDialog.show(context, null, "会员订阅中...");

        OrderApi2 orderApi = new OrderApi2(this.context);
        orderApi.createOrder(new OrderApi2.OrderCallback() {
            @Override
            public void onSuccess(final String payInfo) {
                progressDialog.dismiss();

                final Runnable payRunnable = new Runnable() {

                    @Override
                    public void run() {
                        PayTask alipay = new PayTask((Activity) LogUtil2.this.context);
                        Map<String, String> result = alipay.payV2(payInfo, true);

                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = result;
                        payResultHandler.sendMessage(msg);
                    }
                };
                // 必须异步调用
                Thread payThread = new Thread(payRunnable);
                payThread.start();

            }

            @Override
            public void onFailed(String message) {
                progressDialog.dismiss();
                Message msg = new Message();
                msg.obj = message;
                toastHandler.sendMessage(msg);
            }

        }, price, coins, memberType, pid);
    }

    /**
     * The order is created with the memberType field as the last subscribe call left it, which is
     * null if no subscribe method has run on this instance.
     */
    public void payOrderTyped(String pType, double price, double coins, final int action, Context context) {
        this.context = context;
        this.payAmount = price;
        this.payType = action;
        this.amount = coins;

        final ProgressDialog progressDialog = ProgressDialog.show(context, null, "获取订单中...");

        OrderApi2 orderApi = new OrderApi2(this.context);
        orderApi.createTypedOrder(new OrderApi2.OrderCallback() {
            @Override
            public void onSuccess(final String payInfo) {
                progressDialog.dismiss();

                final Runnable payRunnable = new Runnable() {

                    @Override
                    public void run() {
                        PayTask alipay = new PayTask((Activity) LogUtil2.this.context);
                        Map<String, String> result = alipay.payV2(payInfo, true);

                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = result;
                        payResultHandler.sendMessage(msg);
                    }
                };
                // 必须异步调用
                Thread payThread = new Thread(payRunnable);
                payThread.start();

            }

            @Override
            public void onFailed(String message) {
                progressDialog.dismiss();
                Message msg = new Message();
                msg.obj = message;
                toastHandler.sendMessage(msg);
            }
        }, price, coins, memberType, pType);
    }

    /**
     * Stores only realInfo and payType; with action 3 a "9000" result posts pay_real_success and
     * nothing else.
     */
    public void payRealInfo(final RealInfo rInfo, final int action, Context context) {
        this.context = context;
        this.realInfo = rInfo;
        this.payType = action;

        final ProgressDialog progressDialog = ProgressDialog.show(context, null, "会员订阅中...");

        OrderApi2 orderApi = new OrderApi2(context);
        orderApi.createRealInfoOrder(new OrderApi2.OrderCallback() {
            @Override
            public void onSuccess(final String payInfo) {
                progressDialog.dismiss();

                final Runnable payRunnable = new Runnable() {

                    @Override
                    public void run() {
                        PayTask alipay = new PayTask((Activity) LogUtil2.this.context);
                        Map<String, String> result = alipay.payV2(payInfo, true);

                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = result;
                        payResultHandler.sendMessage(msg);
                    }
                };
                // 必须异步调用
                Thread payThread = new Thread(payRunnable);
                payThread.start();

            }

            @Override
            public void onFailed(String message) {
                progressDialog.dismiss();
                Message msg = new Message();
                msg.obj = message;
                toastHandler.sendMessage(msg);
            }
        },rInfo);
    }


    /**
     * The int rInfo is widened and passed as the coins amount, and memberType is empty, which the
     * coin branch never reads.
     */
    public void payUnused(String pType, double price, final int action, int rInfo, Context context) {
        // A coin package: the order for product pType, answered in the coin branch (payType 0).
        subscribeWithType(pType, "", price, rInfo, 0, context);
    }

}
