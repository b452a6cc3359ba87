/*
 * Keeps one boolean verdict in a private SharedPreferences file that isValid reads synchronously,
 * returning valid when nothing is stored. refresh sends the installed version code to the backend
 * and overwrites the verdict only when the reply's status is "0". Failed requests, unparsable
 * replies and an unresolvable package name all leave the previous verdict in place.
 */
package com.my.peiyin.session.check;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.my.peiyin.bl.bizinterface.BizPurchaseHelper;
import com.my.peiyin.network.callback.ResultCallback;

import org.json.JSONObject;

/**
 * Whether this app version may still be used. refresh() asks the backend (command 1221) with the
 * app's version code and keeps its verdict; isValid() answers the last kept verdict (valid until
 * the backend said otherwise).
 */
public class SessionChecker {

    private static final String PREFS = "session_check";
    private static final String KEY_VALID = "valid";

    private final Context context;

    public SessionChecker(Context context) {
        // Only the application context is kept, so the checker does not hold on to the Activity
        // that created it.
        this.context = context.getApplicationContext();
    }

    public boolean isValid() {
        return prefs().getBoolean(KEY_VALID, true);
    }

    public void refresh() {
        int versionCode;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        // The body is built by hand and sends the number as a string: version code 42 gives
        // {"versioncode":"42"}.
        BizPurchaseHelper.requestTts(context, "1221", "{\"versioncode\":\"" + versionCode + "\"}", new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if ("0".equals(json.getString("status"))) {
                        // Any valid value other than exactly "1", including "true", stores false.
                        prefs().edit().putBoolean(KEY_VALID, "1".equals(json.getString("valid"))).apply();
                    }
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

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
