/*
 * Keeps a coin wallet on top of the shared UserProfile: the balance is read from its netCoins
 * field, a purchase is first checked against that cached value, and only then is it charged
 * through CoinConsumeFetcher. On a successful charge, the remaining balance sent back by the
 * server is written into the profile and saved. A "coin" event is then posted on RxBus under
 * "refresh", and only after that is the caller's callback run. One lazily created instance holds
 * the application Context and a main-looper Handler, and every fetcher reply is handed to the
 * caller through that Handler.
 */
package com.my.peiyin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hwangjr.rxbus.RxBus;
import com.my.peiyin.bl.bizinterface.CoinConsumeFetcher;
import com.my.peiyin.bl.db.TTSData;
import com.my.peiyin.bl.db.TtsDataStore;
import com.my.peiyin.bl.db.UserProfile;
import com.my.peiyin.bl.rxbus.BusEvent;

import app.utils.common.ToastUtil;

/**
 * 金币钱包：余额来自账户资料（UserProfile.netCoins），消费在服务器上扣除（请求 1043），
 * 扣除后以服务器返回的余额为准。回调都在主线程。
 */
public class WalletManager {

    /** 购买作品音频（循环播放、导出） */
    public static final String PAYMENT_TYPE = "mp3";
    /** 解锁背景音乐 */
    public static final String SCENE_UNLOCK = "music";
    /** 分享导出 */
    public static final String PAY_TYPE_EXPORT = "export";
    /** 会员作品，免费 */
    public static final String PAY_TYPE_VIP = "vip";

    /**
     * Created by the first getInstance call; the Context of that first call is the one kept for
     * the whole process.
     */
    private static WalletManager instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private WalletManager(Context context) {
        // The application Context is kept rather than the caller's, so the long-lived singleton
        // does not hold on to an Activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized WalletManager getInstance(Context context) {
        if (instance == null) {
            instance = new WalletManager(context);
        }
        return instance;
    }

    public int getBalance() {
        return UserProfile.getInstance().netCoins;
    }

    /**
     * 从服务器重新取账户资料（含金币余额）
     */
    public void refreshBalance() {
        // An empty event and no callback make this a fire-and-forget reload; the new balance shows
        // up in UserProfile only when AccountManager has stored it.
        AccountManager.getInstance(context).post("", null);
    }

    public int getVoicePurchaseBit() {
        return TtsDataStore.getInstance(context).getVoicePurchaseBit();
    }

    /**
     * 花 coins 个金币购买 data（可为 null，如解锁音乐）。coins 不大于 0 时直接成功；余额不足时提示并
     * onCancel；服务器扣费成功 onSuccess，失败提示原因并 onError。
     */
    public void purchase(TTSData data, int coins, String desc, String type, final RxCallback callback) {
        if (coins <= 0) {
            callback.onSuccess();
            return;
        }
        // The check uses the locally cached balance: with a balance of 30 and a price of 50, the
        // user is told to top up and the request is never sent; with a balance of exactly 50 the
        // purchase goes ahead.
        if (getBalance() < coins) {
            ToastUtil.show(context, "金币不足，请充值");
            callback.onCancel();
            return;
        }
        // The price is sent as a decimal string, for example "50", together with desc and the
        // payment type; data is not part of the request.
        new CoinConsumeFetcher(context).requestConsume(new CoinConsumeFetcher.Callback() {
            @Override
            public void onSuccess(final String leftCoins) {
                // The reply is re-posted to the main Handler, so the profile update and the
                // caller's callback run on the main thread whatever thread the fetcher replies on.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The server's remaining count replaces the local value instead of
                        // subtracting the price locally, so the balance matches the server after
                        // each charge.
                        UserProfile.getInstance().netCoins = Integer.parseInt(leftCoins);
                        UserProfile.getInstance().save();
                        // The profile is saved before this event is posted, so anything that
                        // reacts to the event already reads the new balance.
                        RxBus.get().post("refresh", new BusEvent<>("coin"));
                        callback.onSuccess();
                    }
                });
            }

            @Override
            public void onFailed(final String error) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show(context, error);
                        callback.onError();
                    }
                });
            }
        }, String.valueOf(coins), desc, type);
    }
}
