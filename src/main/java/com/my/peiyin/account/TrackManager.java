package com.my.peiyin.account;

import android.content.Context;

import com.my.peiyin.bl.db.UserProfile;
import com.my.peiyin.net.request.AnalyticsHelper;

/**
 * Usage tracking tied to the signed-in account: init at the home screen, refreshAccount after a
 * login, trackPay after a successful payment. Events go out through AnalyticsHelper (Umeng).
 */
public class TrackManager {

    private static TrackManager instance;

    /**
     * The account the events are reported under; empty while nobody is signed in.
     */
    private String accountId = "";

    public static synchronized TrackManager getInstance() {
        if (instance == null) {
            instance = new TrackManager();
        }
        return instance;
    }

    public void init(Context context) {
        accountId = UserProfile.userId;
        AnalyticsHelper.logEventWithValue(context, "app_start", accountId);
    }

    /**
     * Reports under the account that is signed in now.
     */
    public void refreshAccount(Context context) {
        UserProfile.getInstance();
        accountId = UserProfile.userId;
        AnalyticsHelper.logEventWithValue(context, "login", accountId);
    }

    /**
     * Records a completed payment of the current account (callers pass no order details).
     */
    public void trackPay(Context context, Object order) {
        AnalyticsHelper.logEventWithValue(context, "pay", accountId);
    }
}
