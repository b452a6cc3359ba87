/*
 * Fetches the account with command 1202. Only when status is "0" does it copy the profile fields
 * and coins into UserProfile and save them, write the VIP and SVIP state into UserManager, and
 * then post the refresh events. The caller's callback, which may be null, is told once per
 * request: the raw answer on success, descinfo on a non-zero status, an exception message on a
 * parse error, or the network failure as it arrived.
 */
package com.my.peiyin;

import android.content.Context;

import com.hwangjr.rxbus.RxBus;
import com.my.peiyin.audio.storage.UserManager;
import com.my.peiyin.bl.bizinterface.BizPurchaseHelper;
import com.my.peiyin.bl.db.UserProfile;
import com.my.peiyin.bl.rxbus.BusEvent;
import com.my.peiyin.network.callback.ResultCallback;

import org.json.JSONObject;

/**
 * Refreshes the logged-in user's account from the backend (command 1202): profile and coins into
 * UserProfile, VIP/SVIP state into UserManager, then posts the "userinfo" refresh event. The event
 * argument names what caused the refresh ("", "payVip", ...); the callback, when given, gets the
 * answer JSON or the failure.
 */
public class AccountManager {

    private static AccountManager instance;

    private final Context context;

    private AccountManager(Context context) {
        // Keeps the application context so the process-wide instance does not hold on to the first
        // caller's activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized AccountManager getInstance(Context context) {
        if (instance == null) {
            instance = new AccountManager(context);
        }
        return instance;
    }

    public void post(String event, final ResultCallback callback) {
        BizPurchaseHelper.requestTts(context, "1202", "", new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // getString throws when status is absent, which lands in the catch below; a
                    // non-zero status returns before any stored value changes.
                    if (!"0".equals(json.getString("status"))) {
                        if (callback != null) {
                            callback.onFailed(json.optString("descinfo"));
                        }
                        return;
                    }
                    UserProfile profile = UserProfile.getInstance();
                    profile.name = json.optString("name");
                    // A non-numeric sex or coins value throws NumberFormatException, caught below,
                    // after the earlier fields were assigned in memory but before save runs.
                    profile.sex = Integer.parseInt(json.optString("sex", "2"));
                    profile.qq = json.optString("qq");
                    profile.telephone = json.optString("telephone");
                    profile.weixin = json.optString("weixin");
                    profile.email = json.optString("email");
                    profile.photo = json.optString("photo");
                    profile.netCoins = Integer.parseInt(json.optString("coins", "0"));
                    profile.save();
                    String vipType = json.optString("viptype", "0");
                    // "1" a member, "0" expired, "-1" never a member (as the charge screens read it)
                    UserManager.getInstance().setVipStatus("1".equals(vipType) ? "1" : json.optString("vipexpire").isEmpty() ? "-1" : "0");
                    UserManager.getInstance().setVipEndTime(json.optString("vipexpire"));
                    UserManager.getInstance().setVipDays(json.optString("vipdays", "0"));
                    // SVIP is granted only for viptype "2", and the VIP status set above is then
                    // "0" or "-1": viptype "2" with an empty vipexpire stores VIP "-1" and SVIP
                    // "1".
                    UserManager.getInstance().setSVipStatus("2".equals(vipType) ? "1" : "0");
                    UserManager.getInstance().setSVipEndTime(json.optString("svipexpire"));
                    UserManager.getInstance().setSVipDays(json.optString("svipdays", "0"));
                    // Posted only after every store above is written, so subscribers that redraw
                    // read the new values.
                    RxBus.get().post("refresh", new BusEvent<String>("userinfo"));
                    // The match is case-sensitive, so "payVip" and "paySVip" add the vip event and
                    // "" does not; a null event throws here after userinfo was already posted and
                    // reaches onFailed.
                    if (event.contains("Vip")) {
                        // after a VIP/SVIP payment the charge screens redraw the membership
                        RxBus.get().post("refresh", new BusEvent<String>("vip"));
                    }
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFailed(e.getMessage());
                    }
                }
            }

            @Override
            public void onFailed(String errorMessage) {
                // Network failures are passed on through the same overload they arrived on.
                if (callback != null) {
                    callback.onFailed(errorMessage);
                }
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                if (callback != null) {
                    callback.onFailed(errorCode, errorMessage);
                }
            }
        });
    }
}
