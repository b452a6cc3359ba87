/*
 * Public entry points for reporting tracking events (activation, registration, order, payment,
 * retention) through BizRetainEventRequest. Each report method prepares its inputs, then delegates
 * to reportEvent or reportEventWithTimes, which use a new request object per call and pass results
 * on null-safely. Shared state lives outside this class: order data in the IdKeys config, and the
 * activation flag, activation date and last retention date in ClipboardUtils. reportPayOrder must
 * run before reportPay, because reportPay reads the order number stored by it.
 */
package com.fenvero.common.report;

import android.content.Context;
import android.util.Log;

import com.fenvero.common.IdKeys;
import com.fenvero.common.utils.ClipboardUtils;
import com.fenvero.common.utils.DateUtils;
import com.fenvero.common.utils.StringUtil;

public class RetainManager2 {
    private final static String TAG = "RetainManager2";

    /**
     * Each constant's string code is what BizRetainEventRequest sends as the event "type".
     */
    public enum EventType {
        //激活
        ACTIVE("0"),
        //注册
        REGISTER("1"),
        //支付
        PAY("2"),
        //留存
        KEEP("3"),
        //下单
        PAY_ORDER("4");

        private String type;

        EventType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    private static volatile RetainManager2 instance;

    /**
     * Double-checked locking on a volatile field: the unsynchronized check skips the lock once the
     * instance exists. The second check inside the lock stops two racing threads from each
     * creating one.
     */
    public static RetainManager2 getInstance() {
        if (instance == null) {
            synchronized (RetainManager2.class) {
                if (instance == null) {
                    instance = new RetainManager2();
                }
            }
        }
        return instance;
    }


    /**
     * A new request object per call gives each event its own retry count. Both times are null, so
     * only events that need no times should come through here.
     */
    private void reportEvent(EventType t, String value, BizRetainEventRequest.Callback callback) {
        new BizRetainEventRequest().sendEvent(t, value, null, null, new BizRetainEventRequest.Callback() {

            @Override
            public void onSuccess(String response) {
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onFailed(String error) {
                if (callback != null) {
                    callback.onFailed(error);
                }
            }
        });

    }

    /**
     * Same wrapping as reportEvent, but it forwards the activation and retention times. Retention
     * reports need these, because the request adds them only for KEEP.
     */
    private void reportEventWithTimes(EventType t, String value, String activation_time, String retain_time, BizRetainEventRequest.Callback callback) {
        new BizRetainEventRequest().sendEvent(t, value, activation_time, retain_time, new BizRetainEventRequest.Callback() {

            @Override
            public void onSuccess(String response) {
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onFailed(String error) {
                if (callback != null) {
                    callback.onFailed(error);
                }
            }
        });

    }


    /**
     * Order details are stored on the shared config before sending. The PAY_ORDER body reads
     * out_trade_no (set from trackId) and product_id from there. If storing fails, the error is
     * logged and the event is still sent, with trackId as its value.
     */
    public void reportPayOrder(Context context, String trackId, String orderNo, String productId, BizRetainEventRequest.Callback callback) {
        try {

            IdKeys.getKeys().getConfig().setOrderNo(orderNo);
            IdKeys.getKeys().getConfig().setProductId(productId);
            IdKeys.getKeys().getConfig().setOutTradeNo(trackId);

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        reportEvent(EventType.PAY_ORDER, trackId, callback);

    }

    //激活
    public void reportActive(Context context, BizRetainEventRequest.Callback callback) {
        try {
            String activeKey = IdKeys.getKeys().getConfig().getActiveKey();

            //没有配置或已激活就不激活
            if (StringUtil.isEmpty(activeKey) || (boolean) ClipboardUtils.get("active", false)) {
                // Activation is sent only when an active key is configured and the "active" flag
                // has not yet been stored. Once a success has set the flag, later calls return
                // without any request.
                return;
            }
            reportEvent(EventType.ACTIVE, null, new BizRetainEventRequest.Callback() {
                @Override
                public void onSuccess(String response) {
                    //记录本地
                    ClipboardUtils.put("active", true);
                    // The flag and the activation day (seconds since the epoch, formatted as
                    // yyyy-MM-dd) are recorded only on success. A failed activation is therefore
                    // attempted again on the next call.
                    String activation_time = DateUtils.formatDate(System.currentTimeMillis() / 1000 + "", "yyyy-MM-dd");
                    ClipboardUtils.putActivationTime(activation_time);
                    if (callback != null) {
                        callback.onSuccess(response);
                    }
                }

                @Override
                public void onFailed(String error) {
                    if (callback != null) {
                        callback.onFailed(error);
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    //支付
    public void reportPay(Context context, BizRetainEventRequest.Callback callback) {
        try {
            // The value sent is the order number saved by an earlier reportPayOrder. The body also
            // includes the stored trade number and product id.
            String orderNo = IdKeys.getKeys().getConfig().getOrderNo();
            reportEvent(EventType.PAY, orderNo, callback);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

    }

    //注册
    public void reportRegister(Context context, BizRetainEventRequest.Callback callback) {
        reportEvent(EventType.REGISTER, null, callback);
    }

    //留存
    public void reportKeep(Context context, BizRetainEventRequest.Callback callback) {
        // Retention is compared by calendar day in yyyy-MM-dd form. The last reported day falls
        // back to the activation day, and no report is made if neither exists or that day is
        // today.
        String today = DateUtils.formatDate(System.currentTimeMillis() / 1000 + "", "yyyy-MM-dd");
        String activationTime = ClipboardUtils.getActivationTime();
        String retainTime = ClipboardUtils.getRetainTime();
        //没有留存时间，用激活时间
        if (StringUtil.isEmpty(retainTime)) {
            retainTime = activationTime;
        }
        //没有激活时间、激活时间等于上报时间。 返回不处理
        if (StringUtil.isEmpty(retainTime) || today.equals(retainTime)) {
            return;
        }
        // On success the last retention day becomes today, so a second call on the same day is
        // skipped. Trace: activated on day D and called on day D gives a skip. Called on D+1, it
        // sends retain_time D, then stores D+1. Failures store nothing, so the next call retries
        // with the same days, and the caller's callback is not called either way.
        reportEventWithTimes(EventType.KEEP, null, activationTime, retainTime, new BizRetainEventRequest.Callback() {
            @Override
            public void onSuccess(String response) {
                //记录本地
                ClipboardUtils.putRetainTime(today);

            }

            @Override
            public void onFailed(String error) {

            }
        });
    }

}
