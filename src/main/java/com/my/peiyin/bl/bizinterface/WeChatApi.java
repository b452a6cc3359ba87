/*
 * Calls the WeChat mini-program HTTP API directly over HttpURLConnection, each method on its own
 * new thread. One method fetches an access token using the app id and secret held by
 * RemoteConfigManager. That token is what the caller passes to the other two, which return a code
 * image or a URL link tied to the current user id. Each request is a POST with a 20 second connect
 * timeout. Every failure, from I/O to a missing reply field, becomes the same network error
 * string, and all callbacks are suppressed while cancelled is true.
 */
package com.my.peiyin.bl.bizinterface;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.core.log.Logger;

import com.my.peiyin.R;
import com.my.peiyin.bl.db.UserProfile;
import com.my.peiyin.network.callback.ResultCallback;
import com.my.peiyin.net.request.RemoteConfigManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class WeChatApi extends BaseContextHolder {
    public interface BitmapCallback {
        void onSuccess(Bitmap bitmap);

        void onFailed(String msg);
    }

    /**
     * All three worker threads read this flag, but only requestAccessToken writes it, resetting it
     * to false when a new token request starts.
     */
    private Boolean cancelled = false;

    /**
     * Set by the constructor and used only to load the network error string.
     */
    Context context;

    public WeChatApi(Context context) {
        this.context = context;
    }

    /**
     * Requests a code image for the index page at width 280, with UserProfile.userId as the scene,
     * and hands the decoded Bitmap to the callback.
     */
    public void requestQrCode(final String accessToken, final BitmapCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection httpURLConnection = null;
                try {
                    String strUrl = "https://api.weixin.qq.com/wxa/getwxacodeunlimit?access_token=" + accessToken;
                    URL url = new URL(strUrl);
                    JSONObject obj = new JSONObject();
                    obj.put("page", "pages/index/index");
                    obj.put("env_version", "release");
                    obj.put("width", 280);
                    obj.put("scene", UserProfile.userId);
                    String body = obj.toString();
                    // Logs the request body, which includes the user id.
                    Logger.log(body);
                    httpURLConnection = (HttpURLConnection) url.openConnection();
                    httpURLConnection.setConnectTimeout(20000);
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setDoOutput(true);
                    httpURLConnection.setDoInput(true);
                    httpURLConnection.setRequestProperty("Content-Type", "application/json");
                    httpURLConnection.connect();
                    OutputStreamWriter osw = new OutputStreamWriter(httpURLConnection.getOutputStream(), "UTF-8");
                    osw.write(body);
                    osw.flush();
                    osw.close();
                    InputStream stream = httpURLConnection.getInputStream();
                    try {
                        if (!cancelled && callback != null) {
                            // decodeStream returns null when the bytes are not an image, such as a
                            // JSON reply, so onSuccess can receive null. The surrounding finally
                            // closes the stream even if the callback throws.
                            Bitmap bitmap = BitmapFactory.decodeStream(stream);
                            callback.onSuccess(bitmap);
                        }
                    } finally {
                        stream.close();
                    }
                    httpURLConnection.disconnect();
                } catch (Exception e) {
                    if (!cancelled && callback != null) {
                        callback.onFailed(context.getString(R.string.network_error));
                    }
                } finally {
                    // Disconnects on every path, including when an exception skips the disconnect
                    // inside the try.
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * Requests a URL link to the index page with query userid=<current user id> and the expiry
     * fields below, then reports the url_link string from the reply.
     */
    public void requestUrlLink(final String accessToken, final ResultCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String strurl = "https://api.weixin.qq.com/wxa/generate_urllink?access_token=" + accessToken;
                    URL url = new URL(strurl);
                    JSONObject obj = new JSONObject();
                    obj.put("path", "pages/index/index");
                    obj.put("query", "userid=" + UserProfile.userId);
                    obj.put("env_version", "release");
                    obj.put("is_expire", true);
                    obj.put("expire_type", 1);
                    obj.put("expire_interval", 30);
                    String body = obj.toString();
                    Logger.log(body);
                    HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                    httpURLConnection.setConnectTimeout(20000);
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setDoOutput(true);
                    httpURLConnection.setDoInput(true);
                    httpURLConnection.setRequestProperty("Content-Type", "application/json");
                    httpURLConnection.connect();
                    OutputStreamWriter osw = new OutputStreamWriter(httpURLConnection.getOutputStream(), "UTF-8");
                    osw.write(body);
                    osw.flush();
                    InputStream stream = httpURLConnection.getInputStream();
                    BufferedReader br = new BufferedReader(new InputStreamReader(stream));
                    String response = "";
                    String line = "";
                    // Joins lines without separators, which leaves a JSON reply parseable.
                    while ((line = br.readLine()) != null) {
                        response += line;
                    }
                    br.close();
                    httpURLConnection.disconnect();
                    Logger.log(response);
                    JSONObject jsonResponse = new JSONObject(response);
                    // getString throws when url_link is absent, so any reply without it, such as
                    // an error object, reaches the catch and yields the network error message.
                    String urlLink = jsonResponse.getString("url_link");
                    if (!cancelled && callback != null) {
                        callback.onSuccess(urlLink);
                    }
                } catch (Exception e) {
                    if (!cancelled && callback != null) {
                        callback.onFailed(context.getString(R.string.network_error));
                    }
                }
            }
        }).start();
    }

    public void requestAccessToken(final ResultCallback callback) {
        // Clears cancelled before starting, so callbacks from this and later requests are
        // delivered again.
        cancelled = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The app id and secret travel in the query string of a client_credential
                    // token request.
                    String urlName = "https://api.weixin.qq.com/cgi-bin/token?grant_type=client_credential&appid=" + RemoteConfigManager.getInstance().getMiniProgramAppId() + "&secret=" + RemoteConfigManager.getInstance().getMiniProgramSecret();
                    URL realUrl = new URL(urlName);
                    HttpURLConnection httpURLConnection = (HttpURLConnection) realUrl.openConnection();
                    httpURLConnection.setConnectTimeout(20000);
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setDoOutput(true);
                    httpURLConnection.setDoInput(true);
                    httpURLConnection.setRequestProperty("Content-Type", "application/json");
                    httpURLConnection.connect();
                    OutputStreamWriter osw = new OutputStreamWriter(httpURLConnection.getOutputStream(), "UTF-8");
                    // Flushes the request stream without writing anything, so the POST goes out
                    // with an empty body.
                    osw.flush();
                    InputStream stream = httpURLConnection.getInputStream();
                    BufferedReader br = new BufferedReader(new InputStreamReader(stream));
                    String response = "";
                    String line = "";
                    while ((line = br.readLine()) != null) {
                        response += line;
                    }
                    br.close();
                    httpURLConnection.disconnect();
                    JSONObject jsonResponse = new JSONObject(response);
                    // A reply without access_token throws here and is reported as the network
                    // error, like any I/O failure.
                    String accessToken = jsonResponse.getString("access_token");
                    if (!cancelled && callback != null) {
                        callback.onSuccess(accessToken);
                    }
                } catch (Exception e) {
                    if (!cancelled && callback != null) {
                        callback.onFailed(context.getString(R.string.network_error));
                    }
                }
            }
        }).start();

    }
}
