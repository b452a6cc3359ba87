package com.my.peiyin.audio.ad;

import android.content.Context;

import com.my.peiyin.AccountManager;
import com.my.peiyin.network.callback.ResultCallback;

/**
 * Reloads the account (profile, coins, VIP state) from the server after a coin purchase, the way
 * the music unlock on the work screen calls it. The work itself is done by AccountManager.
 */
public class AdTracker {

    private static AdTracker instance;

    private final Context context;

    private AdTracker(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AdTracker getInstance(Context context) {
        if (instance == null) {
            instance = new AdTracker(context);
        }
        return instance;
    }

    /**
     * event names what caused the refresh ("" for none); callback may be null.
     */
    public void load(String event, ResultCallback callback) {
        AccountManager.getInstance(context).post(event, callback);
    }
}
