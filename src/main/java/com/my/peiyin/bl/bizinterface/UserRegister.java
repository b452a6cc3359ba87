/*
 * Registers an account with the backend under request code "1066", on a background thread,
 * building the request from the account string plus profile fields read from the UserProfile
 * singleton. On a status "0" reply, the singleton's telephone is overwritten with the value the
 * server returns, and the caller gets the reply's descinfo text. "100027" gives a fixed
 * permission-or-upgrade message, and other statuses forward descinfo. A reply that is not valid
 * JSON or lacks a key becomes the network_error resource.
 */
package com.my.peiyin.bl.bizinterface;

import android.content.Context;

import com.google.gson.Gson;
import com.my.peiyin.R;
import com.my.peiyin.bl.db.UserProfile;
import com.my.peiyin.network.callback.CallbackHelper;
import com.my.peiyin.network.callback.ResultCallback;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRegister extends BaseContextHolder {

    public UserRegister(Context context) {
        this.context = context;
    }

    /**
     * Success carries the server's descinfo text, not the full reply.
     */
    public interface RegisterCallback {
        void onSuccess(String descinfo);
        void onFailed(String errorMsg);
    }

    /**
     * account is used both as authname and as telephone, and authpassword is derived from it by
     * appending a fixed suffix; callback must be non-null because every reporting path calls it
     * without a check.
     */
    public void register(RegisterCallback callback, final String account, final String type) {
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("authtype", type);
                    params.put("authname", account);
                    params.put("authpassword", account + "peiyin");
                    params.put("name", UserProfile.getInstance().name);
                    // Appending an empty string turns sex into its string form whatever its
                    // declared type.
                    params.put("sex", UserProfile.getInstance().sex + "");
                    params.put("qq", UserProfile.getInstance().qq);
                    params.put("telephone", account);
                    params.put("weixin", UserProfile.getInstance().weixin);
                    params.put("email", UserProfile.getInstance().email);
                    params.put("photo", UserProfile.getInstance().photo);
                    // Province, city and area are always sent as empty strings.
                    params.put("province", "");
                    params.put("city", "");
                    params.put("area", "");
                    BizPurchaseHelper.requestTts(context, "1066", new Gson().toJson(params), new ResultCallback() {
                        @Override
                        public void onSuccess(final String content) {
                            try {
                                JSONObject jsonObject = new JSONObject(content);
                                String status = jsonObject.getString("status");
                                if (status.equals("0")) {
                                    // telephone is read before descinfo; if that key is missing,
                                    // JSONException skips the assignment and onSuccess and reports
                                    // network_error, leaving the profile unchanged.
                                    UserProfile.getInstance().telephone = jsonObject.getString("telephone");
                                    callback.onSuccess(jsonObject.getString("descinfo"));
                                } else if (status.equals("100027")) {
                                    callback.onFailed("请检查权限或升级版本");
                                } else {
                                    callback.onFailed(jsonObject.getString("descinfo"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                callback.onFailed(context.getString(R.string.network_error));
                            }
                        }

                        @Override
                        public void onFailed(String errorMessage) {
                            // Plain failures from requestTts are forwarded unchanged.
                            callback.onFailed(errorMessage);
                        }

                        @Override
                        public void onFailed(String errorTag, String errorMessage) {
                            // Two-argument failures go to CallbackHelper with this inner callback
                            // rather than the caller's RegisterCallback.
                            CallbackHelper.notifyFailed(this, errorTag, errorMessage);
                        }
                    });
                } catch (Exception e) {
                    // Catches exceptions thrown synchronously while building the params or
                    // starting requestTts.
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        });
        thread.start();
    }
}
