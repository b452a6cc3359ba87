package com.my.peiyin.bl.bizinterface;

import android.app.Activity;

import com.my.peiyin.network.callback.ResultCallback;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Resolves a pasted short-video link to the video file (command 1220); onSuccess gets the whole
 * JSON, whose data.url is the file.
 */
public class VideoParser {

    private final Activity activity;

    public VideoParser(Activity activity) {
        this.activity = activity;
    }

    public void parse(String url, final ResultCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", url);
        BizPurchaseHelper.request(activity, "1220", params, new BizPurchaseHelper.Answer() {
            @Override
            public void onOk(JSONObject json, String raw) {
                callback.onSuccess(raw);
            }

            @Override
            public void onFail(String message) {
                callback.onFailed(message);
            }
        });
    }
}
