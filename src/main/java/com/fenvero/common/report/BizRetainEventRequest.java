/*
 * Builds a JSON "eventCall" request for one tracking event and POSTs it to the configured URL,
 * reporting the outcome through a Callback. sendEvent assembles the body from IdKeys
 * configuration, the event type and optional times, then reads the server reply and maps its
 * "status" to onSuccess or onFailed. getBaseInfo supplies the shared "base" block of device and
 * app fields. Any exception during a send re-submits the same event until the configured retry
 * limit is reached. The retry counter lives on the instance, so each BizRetainEventRequest object
 * counts its own attempts.
 */
package com.fenvero.common.report;

import android.util.Log;

import com.fenvero.common.IdKeys;
import com.fenvero.common.thread.LogUtil2;
import com.fenvero.common.utils.StringUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class BizRetainEventRequest {


    private final static String TAG = "BizRetainEventRequest";
    /**
     * Counts retries already made by this instance. It is reset to 0 only when the limit is
     * exhausted, so a successful retry leaves it non-zero for the next send on the same object.
     */
    private int retryCount = 0;

    public interface Callback {
        void onSuccess(String response);

        void onFailed(String error);
    }

    /**
     * All network work happens inside the Runnable given to LogUtil2.getInstance().execute, so
     * this method returns before the request completes. The callback is invoked from that
     * Runnable, never from the caller's own frame, and must not be null.
     */
    public void sendEvent(RetainManager2.EventType eventType, String value, String activationTime, String retainTime, Callback callback) {
        LogUtil2.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    /* -----1.建立连接----- */
                    String urlStr = IdKeys.getKeys().getConfig().getUrl();
                    URL url = new URL(urlStr);
                    JSONObject object = new JSONObject();
                    object.put("cmd", "eventCall");
                    object.put("appid", IdKeys.getKeys().getConfig().getAppId());
                    // Every request carries the same base block. If the config is missing,
                    // getBaseInfo returns an empty object rather than failing here.
                    object.put("base", getBaseInfo());
                    JSONObject vendor = new JSONObject();
                    JSONObject event = new JSONObject();
                    vendor.put("trackid", IdKeys.getKeys().getConfig().getTrackId());
                    event.put("type", eventType.getType());

                    // "type" is always sent. Optional fields depend on the event: value only when
                    // non-empty, order fields for both pay types, and time fields for activation
                    // and retention.
                    if (StringUtil.isNotEmpty(value)) {
                        event.put("value", value);
                    }
                    if (eventType == RetainManager2.EventType.PAY || eventType == RetainManager2.EventType.PAY_ORDER) {
                        event.put("out_trade_no", IdKeys.getKeys().getConfig().getOutTradeNo());
                        event.put("product_id", IdKeys.getKeys().getConfig().getProductId());
                    }
                    //激活
                    if (eventType == RetainManager2.EventType.ACTIVE) {
                        // With org.json, putting a null value removes the key. Callers that pass a
                        // null activationTime therefore send no activation_time at all.
                        event.put("activation_time", activationTime);
                    }
                    //留存
                    if (eventType == RetainManager2.EventType.KEEP) {
                        event.put("activation_time", activationTime);
                        event.put("retain_time", retainTime);
                    }

                    object.put("vendor", vendor);
                    object.put("event", event);
                    Log.d(TAG, urlStr);
                    Log.d(TAG, object.toString());
                    // Only a 20-second connect timeout is set. The body is UTF-8 JSON, matching
                    // the declared content type.
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(20000);
                    conn.setRequestMethod("POST");// 提交模式
                    // 发送POST请求必须设置如下两行
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
                    String content = object.toString();// 要提交的内容
                    // The body must be written and the stream closed before getInputStream is
                    // called. Reading the response is what completes the POST exchange.
                    DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                    out.write(content.getBytes("utf8"));

                    /* -----2.提交数据----- */
                    out.flush();
                    out.close();

                    /* -----3.获取响应----- */
                    String line = "";
                    String response = "";
                    BufferedReader br = null;
                    // Lines are joined with no separator, which is harmless for a JSON reply. The
                    // finally block closes the reader and disconnects even when reading throws,
                    // and that exception then reaches the outer retry handler.
                    try {
                        InputStream is = conn.getInputStream();
                        br = new BufferedReader(new InputStreamReader(is));
                        while ((line = br.readLine()) != null) {
                            response += line;
                        }
                    } finally {
                        if (br != null) {
                            br.close();
                        }
                        conn.disconnect();
                    }
                    Log.d(TAG, response);
                    // Non-JSON replies, or replies without "status", throw here and are treated
                    // like network errors, so they are retried.
                    JSONObject jsonObject = new JSONObject(response);


                    String status = jsonObject.getString("status");
                    if (status.equals("0")) {//成功
                        callback.onSuccess(response);
                    } else {//失败
                        // Status "0" means success. "100027" gets a fixed local message, and any
                        // other status forwards the server's "descinfo" text.
                        if (status.equals("100027")) {
                            String msg = "请检查权限或升级版本";
                            callback.onFailed(msg);
                        } else {
                            String msg = jsonObject.getString("descinfo");
                            callback.onFailed(msg);
                        }
                    }

                } catch (Exception e) {
                    try {
                        // Example with a retry limit of 2: the first failure moves the count to 1
                        // and resends, and the second moves it to 2 and resends. The third failure
                        // fails the check because 2 > 2 is false, so the count resets and onFailed
                        // fires after three attempts. Each resend is a fresh sendEvent call and is
                        // scheduled again through LogUtil2.
                        if (IdKeys.getKeys().getConfig().getRetryLimit() > BizRetainEventRequest.this.retryCount) {
                            BizRetainEventRequest.this.retryCount++;
                            sendEvent(eventType, value, activationTime, retainTime, callback);
                        } else {
                            BizRetainEventRequest.this.retryCount = 0;
                            callback.onFailed(e.getMessage());
                        }
                    } catch (Exception ex) {
                        // This covers a failure while reading the retry limit itself, such as a
                        // missing config. In that case the event is not resent.
                        callback.onFailed(ex.getMessage());
                    }
                }
            }
        });

    }


    /**
     * Copies device and app identifiers from the IdKeys config into a new object. Any exception is
     * logged and swallowed, so callers get whatever fields were added before the failure, or an
     * empty object when the config is null.
     */
    public JSONObject getBaseInfo() {
        JSONObject object = new JSONObject();
        try {

            if (IdKeys.getKeys().getConfig() == null) {
                Log.e(TAG, "MySdk is not init");
                throw new Exception("MySdk is not init");
            }

            Log.e(TAG, IdKeys.getKeys().getConfig().getInfo());
            object.put("sha1", IdKeys.getKeys().getConfig().getSha1());
            object.put("df", IdKeys.getKeys().getConfig().getDf());
            object.put("userid", IdKeys.getKeys().getConfig().getUserId());
            object.put("sid", IdKeys.getKeys().getConfig().getSid());
            object.put("deviceid", IdKeys.getKeys().getConfig().getDeviceId());
            object.put("osid", IdKeys.getKeys().getConfig().getOsId());
            object.put("lg", IdKeys.getKeys().getConfig().getLg());
            object.put("version", IdKeys.getKeys().getConfig().getVersion());
            object.put("ua", IdKeys.getKeys().getConfig().getUa());
            object.put("model", android.os.Build.MODEL);
            // The access-point value is a fixed "wifi" string, not a measured network type.
            object.put("ap", "wifi");
            object.put("appid", IdKeys.getKeys().getConfig().getAppId());
            object.put("uag", IdKeys.getKeys().getConfig().getUag());
            object.put("imei", IdKeys.getKeys().getConfig().getImei());
            object.put("oaid", IdKeys.getKeys().getConfig().getOaid());
            object.put("oaidmd5", IdKeys.getKeys().getConfig().getOaidMd5());
            object.put("androidid", IdKeys.getKeys().getConfig().getAndroidId());
            object.put("androididmd5", IdKeys.getKeys().getConfig().getAndroidIdMd5());
            object.put("ip", IdKeys.getKeys().getConfig().getIp());
            object.put("idfa", IdKeys.getKeys().getConfig().getIdfa());
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return object;
    }
}
