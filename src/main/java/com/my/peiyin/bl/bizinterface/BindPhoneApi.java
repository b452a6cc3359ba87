/*
 * Sends every profile field from the shared UserProfile with command 1205. The caller must have
 * updated that profile, the phone number included, before calling bind.
 */
package com.my.peiyin.bl.bizinterface;

import android.content.Context;

import com.my.peiyin.bl.db.UserProfile;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Saves the profile held in UserProfile (with the phone number the screen just set) to the
 * logged-in account (command 1205).
 */
public class BindPhoneApi {

    public interface Callback {
        void onSuccess(String message);

        void onFailed(String message);
    }

    private final Context context;

    public BindPhoneApi(Context context) {
        this.context = context;
    }

    public void bind(final Callback callback) {
        UserProfile profile = UserProfile.getInstance();
        HashMap<String, String> params = new HashMap<>();
        params.put("telephone", profile.telephone);
        params.put("name", profile.name);
        // sex is an int in the profile but is sent as text, such as "2".
        params.put("sex", String.valueOf(profile.sex));
        params.put("qq", profile.qq);
        params.put("weixin", profile.weixin);
        params.put("email", profile.email);
        params.put("photo", profile.photo);
        BizPurchaseHelper.request(context, "1205", params, new BizPurchaseHelper.Answer() {
            @Override
            public void onOk(JSONObject json, String raw) {
                // The success message is the server's descinfo, or an empty string when the answer
                // has none.
                callback.onSuccess(json.optString("descinfo"));
            }

            @Override
            public void onFail(String message) {
                callback.onFailed(message);
            }
        });
    }
}
