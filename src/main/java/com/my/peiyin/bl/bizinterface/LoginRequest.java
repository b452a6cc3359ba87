/*
 * Sends the account credentials and profile fields with command 1201. On a status "0" answer, it
 * copies the returned account into the shared UserProfile, saves it, passes the user id to the
 * native layer and only then calls onSuccess. Callers must wait for that callback before relying
 * on UserProfile.
 */
package com.my.peiyin.bl.bizinterface;

import android.content.Context;

import com.fenvero.jni.curl.utils.CryptographicUtils;
import com.my.peiyin.bl.db.UserProfile;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Logs in with an account (SMS phone, email, WeChat, QQ...) through backend command 1201. On
 * success the answer's account fills UserProfile, which is saved, and the native layer gets the
 * user id.
 */
public class LoginRequest {

    public interface LoginRequestCallback {
        void onSuccess(String message);

        void onFailed(String message);
    }

    private final Context context;

    public LoginRequest(Context context) {
        this.context = context;
    }

    public void login(final LoginRequestCallback callback, final String authtype, final String authname, final String authpassword,
                      String name, String sex, String qq, String telephone, String weixin, String email, String photo,
                      final String authunionid) {
        HashMap<String, String> params = new HashMap<>();
        params.put("authtype", authtype);
        params.put("authname", authname);
        params.put("authpassword", authpassword);
        params.put("name", name);
        params.put("sex", sex);
        params.put("qq", qq);
        params.put("telephone", telephone);
        params.put("weixin", weixin);
        params.put("email", email);
        params.put("photo", photo);
        params.put("authunionid", authunionid);
        BizPurchaseHelper.request(context, "1201", params, new BizPurchaseHelper.Answer() {
            @Override
            public void onOk(JSONObject json, String raw) throws JSONException {
                UserProfile profile = UserProfile.getInstance();
                // getString throws when userid or sid is missing. BizPurchaseHelper catches that
                // JSONException and reports its network-error message through onFailed, so
                // onSuccess is not called.
                UserProfile.userId = json.getString("userid");
                profile.sid = json.getString("sid");
                profile.name = json.optString("name");
                // An answer without "sex" falls back to 2.
                profile.sex = Integer.parseInt(json.optString("sex", "2"));
                profile.qq = json.optString("qq");
                profile.telephone = json.optString("telephone");
                profile.weixin = json.optString("weixin");
                profile.email = json.optString("email");
                profile.photo = json.optString("photo");
                // A missing coins field gives 0 coins.
                profile.netCoins = Integer.parseInt(json.optString("coins", "0"));
                // The credentials stored are the ones this call sent, not values from the answer,
                // so a later login can reuse them.
                profile.authType = authtype;
                profile.authName = authname;
                profile.authPassword = authpassword;
                // The server's authunionid is preferred, and the one sent is kept when the answer
                // omits it.
                profile.authUnionid = json.optString("authunionid", authunionid);
                // The profile is saved before the native user id is set and before the callback,
                // so a success callback sees persisted data.
                profile.save();
                new CryptographicUtils().setUserId(UserProfile.userId, context);
                callback.onSuccess(json.optString("descinfo"));
            }

            @Override
            public void onFail(String message) {
                callback.onFailed(message);
            }
        });
    }
}
