package com.my.peiyin.bl.bizinterface;

import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Invite requests of the logged-in user: invite totals and candidate inviters (command 1208), the
 * invited users (1209) and binding an inviter by invite code (1210). load(callback, mobile) sends
 * an SMS verification code to the phone (1203).
 */
public class BillHistoryLoader {

    public interface InviteCallback {
        void onSuccess(String result);

        void onFailed(String message);
    }

    private final Context context;

    public BillHistoryLoader(Context context) {
        this.context = context;
    }

    /** Answers the whole JSON: inviteNum, totalCash, cash and, when there are any, invitor. */
    public void load(InviteCallback callback) {
        send("1208", new HashMap<String, String>(), callback, null);
    }

    public void load(InviteCallback callback, String mobile) {
        HashMap<String, String> params = new HashMap<>();
        params.put("telephone", mobile);
        send("1203", params, callback, "code");
    }

    /** Answers the whole JSON, whose "history" lists the invited users (lvl 1 or 2). */
    public void request(InviteCallback callback) {
        send("1209", new HashMap<String, String>(), callback, null);
    }

    /** Answers the inviter's user id. */
    public void bindInviter(InviteCallback callback, String inviteCode) {
        HashMap<String, String> params = new HashMap<>();
        params.put("invitecode", inviteCode);
        send("1210", params, callback, "userid");
    }

    private void send(String code, HashMap<String, String> params, final InviteCallback callback, final String field) {
        BizPurchaseHelper.request(context, code, params, new BizPurchaseHelper.Answer() {
            @Override
            public void onOk(JSONObject json, String raw) {
                callback.onSuccess(field == null ? raw : json.optString(field));
            }

            @Override
            public void onFail(String message) {
                callback.onFailed(message);
            }
        });
    }
}
