package com.my.peiyin.bl.bizinterface;

import android.content.Context;
import android.os.Looper;

import com.fenvero.jni.curl.JniCurl;
import com.google.gson.Gson;
import com.my.peiyin.bl.db.UserProfile;
import com.my.peiyin.network.callback.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * The gateway to the app's backend: every command ("1041" product list, "1114" server time, ...)
 * goes out as {cmd, base, param} through the native transport, and the answer JSON, which carries
 * "status" ("0" success, "100027" permission/version, otherwise "descinfo"), is handed to
 * callback.onSuccess unparsed. A transport failure reaches callback.onFailed(String).
 *
 * Called on a worker thread, the request runs on that thread and the callback fires there. Called
 * on the main thread, the request moves to a worker and the callback comes back on the main thread.
 */
public class BizPurchaseHelper {

    private static final String NETWORK_ERROR = "网络异常，请稍候重试";

    public static void requestTts(Context context, final String code, final String json, final ResultCallback callback) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            BizNetWrapper.INSTANCE.execute(new Runnable() {
                @Override
                public void run() {
                    send(code, json, callback, true);
                }
            });
        } else {
            send(code, json, callback, false);
        }
    }

    /** The answer of a command as the request helpers read it. */
    interface Answer {
        void onOk(JSONObject json, String raw) throws JSONException;

        void onFail(String message);
    }

    /**
     * Sends params as the command's JSON and reads the answer by the usual convention: status "0"
     * goes to onOk, "100027" becomes the permission/version message, any other status its descinfo.
     */
    static void request(Context context, String code, Map<String, ?> params, final Answer answer) {
        requestTts(context, code, new Gson().toJson(params), new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    String status = json.getString("status");
                    if (status.equals("0")) {
                        answer.onOk(json, result);
                    } else if (status.equals("100027")) {
                        answer.onFail("请检查权限或升级版本");
                    } else {
                        answer.onFail(json.optString("descinfo"));
                    }
                } catch (JSONException e) {
                    answer.onFail(NETWORK_ERROR);
                }
            }

            @Override
            public void onFailed(String errorMessage) {
                answer.onFail(errorMessage);
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                answer.onFail(errorMessage);
            }
        });
    }

    /**
     * True for the server codes that stop a synthesis: 100027 (permission or app version),
     * 11111 (monthly audition quota used up) and 100055 (characters must be bought).
     */
    public static boolean isAuthOrQuotaError(String code) {
        return "100027".equals(code) || "11111".equals(code) || "100055".equals(code);
    }

    private static void send(String code, String json, final ResultCallback callback, boolean toMain) {
        String answer;
        try {
            answer = JniCurl.post(code, buildBody(code, json));
        } catch (Exception e) {
            e.printStackTrace();
            deliver(new Runnable() {
                @Override
                public void run() {
                    callback.onFailed(NETWORK_ERROR);
                }
            }, toMain);
            return;
        }
        final String result = answer;
        deliver(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(result);
            }
        }, toMain);
    }

    private static void deliver(Runnable runnable, boolean toMain) {
        if (toMain) {
            BizNetWrapper.INSTANCE.runOnMain(runnable);
        } else {
            runnable.run();
        }
    }

    private static String buildBody(String code, String json) throws JSONException {
        UserProfile profile = UserProfile.getInstance();
        JSONObject base = new JSONObject();
        base.put("userid", UserProfile.userId);
        base.put("sid", profile.sid);
        base.put("deviceid", profile.deviceId);
        JSONObject body = new JSONObject();
        body.put("cmd", code);
        body.put("base", base);
        body.put("param", json == null || json.isEmpty() ? new JSONObject() : new JSONObject(json));
        return body.toString();
    }
}
