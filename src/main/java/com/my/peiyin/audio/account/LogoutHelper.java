/*
 * Ends the session through request 1207 with an empty body and maps the JSON reply onto the two
 * Callback outcomes. A status of "0" means success. Any other status passes the server's descinfo
 * text to onFailed, and a reply that cannot be parsed or has no status passes the exception
 * message. Transport failures from either ResultCallback overload reach onFailed with only their
 * message.
 */
package com.my.peiyin.audio.account;

import android.content.Context;

import com.my.peiyin.bl.bizinterface.BizPurchaseHelper;
import com.my.peiyin.network.callback.ResultCallback;

import org.json.JSONObject;

/**
 * Ends the user's session on the backend (command 1207). The screens clear the local profile once
 * it succeeds.
 */
public class LogoutHelper {

    public interface Callback {
        void onSuccess();

        void onFailed(String message);
    }

    /**
     * Created lazily; the Context of the first caller is the one kept.
     */
    private static LogoutHelper instance;

    private final Context context;

    private LogoutHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized LogoutHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LogoutHelper(context);
        }
        return instance;
    }

    public void logout(final Callback callback) {
        BizPurchaseHelper.requestTts(context, "1207", "", new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // getString also turns a numeric status into text, so both 0 and "0" count as
                    // success; a missing status throws and ends up in the catch below.
                    if ("0".equals(json.getString("status"))) {
                        callback.onSuccess();
                    } else {
                        callback.onFailed(json.optString("descinfo"));
                    }
                } catch (Exception e) {
                    callback.onFailed(e.getMessage());
                }
            }

            @Override
            public void onFailed(String errorMessage) {
                callback.onFailed(errorMessage);
            }

            // The error code is dropped; callers only ever receive the message text.
            @Override
            public void onFailed(String errorCode, String errorMessage) {
                callback.onFailed(errorMessage);
            }
        });
    }
}
