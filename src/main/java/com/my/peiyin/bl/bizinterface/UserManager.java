package com.my.peiyin.bl.bizinterface;

import android.content.Context;

import com.google.gson.Gson;
import com.my.peiyin.R;
import com.my.peiyin.network.callback.ResultCallback;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers a music file the user uploaded (command 1224), so it joins the user's own background
 * music on the server.
 */
public class UserManager extends BaseContextHolder {

    public interface AddMusicCallback {
        void onSuccess(String id);

        void onFailed(String reason);
    }

    public UserManager(Context context) {
        this.context = context;
    }

    /**
     * url is where the file was uploaded; length is its size as shown in the music list. On
     * success the callback gets the server's id for the music.
     */
    public void addUserMusic(String name, String url, String md5, String length, final AddMusicCallback callback) {
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("name", name);
        dataMap.put("url", url);
        dataMap.put("md5", md5);
        dataMap.put("size", length);
        BizPurchaseHelper.requestTts(context, "1224", new Gson().toJson(dataMap), new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");
                    if (status.equals("0")) {
                        callback.onSuccess(jsonObject.getString("ID"));
                    } else if (status.equals("100027")) {
                        callback.onFailed("请检查权限或升级版本");
                    } else {
                        callback.onFailed(jsonObject.getString("descinfo"));
                    }
                } catch (JSONException e) {
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }

            @Override
            public void onFailed(String error) {
                callback.onFailed(error);
            }

            @Override
            public void onFailed(String error, String text) {
                callback.onFailed(text);
            }
        });
    }
}
