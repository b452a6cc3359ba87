/*
 * Asks the backend for the current user's membership expiry dates and turns each date into at most
 * one callback. loadData sends request 1202 through BizPurchaseHelper. On a reply whose status is
 * "0" it runs report for the VIP date and then the SVIP date, so one load can give zero, one or
 * two onResult calls. A non-zero status, a network failure or a parse error gives no callback at
 * all.
 */
package com.my.peiyin.audio.member;

import android.content.Context;

import com.my.peiyin.bl.bizinterface.BizPurchaseHelper;

import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Reads the logged-in user's VIP and SVIP expiry dates from the backend (command 1202) and
 * reports each that is about to end (within 3 days: id 1 VIP, 2 SVIP) or has ended (id 3 VIP,
 * 4 SVIP), with its date.
 */
public class VipExpiryManager {

    public interface ResultCallback {
        void onResult(int id, String result);
    }

    /**
     * Three days in milliseconds: 3 × 24 × 3600 × 1000 = 259,200,000.
     */
    private static final long SOON_MS = 3L * 24 * 3600 * 1000;

    private static VipExpiryManager instance;

    private final Context context;

    private VipExpiryManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized VipExpiryManager getInstance(Context context) {
        if (instance == null) {
            instance = new VipExpiryManager(context);
        }
        return instance;
    }

    public void loadData(String userId, final ResultCallback callback) {
        BizPurchaseHelper.requestTts(context, "1202", "", new com.my.peiyin.network.callback.ResultCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (!"0".equals(json.getString("status"))) {
                        return;
                    }
                    // A parse error on the VIP date throws out of the try block, so the SVIP date
                    // is then not checked either.
                    report(json.optString("vipexpire"), 1, 3, callback);
                    report(json.optString("svipexpire"), 2, 4, callback);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String errorMessage) {
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
            }
        });
    }

    private static void report(String date, int expiringId, int expiredId, ResultCallback callback) throws ParseException {
        // optString yields an empty string for a missing key, so a tier the member does not have
        // is skipped without a callback.
        if (date.isEmpty()) {
            return;
        }
        // The date is parsed as midnight at the start of that day in the device's default time
        // zone, so a membership ending today already counts as ended. With the end 2 days ahead,
        // end - now is about 172,800,000 ms, which is at most SOON_MS, so expiringId is sent; 4
        // days ahead sends nothing.
        long end = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date).getTime();
        long now = System.currentTimeMillis();
        if (end < now) {
            callback.onResult(expiredId, date);
        } else if (end - now <= SOON_MS) {
            callback.onResult(expiringId, date);
        }
    }
}
