/*
 * Serves dubbing sample texts and their categories, answering from the cached files when they
 * exist and otherwise requesting them through BizPurchaseHelper.requestTts and caching what comes
 * back. The public getters choose between cache and network. loadTypes and loadSamples both go
 * through load, which keeps only the items array of an accepted response, writes it to the cache
 * file and passes it to an optional Loaded callback. Filtering by category happens locally in
 * answerByType over the full cached list, so one request serves every typeId.
 */
package com.my.peiyin.bl.tts;

import com.google.gson.Gson;
import com.my.peiyin.MyApplication;
import com.my.peiyin.audio.storage.DownloadDirs;
import com.my.peiyin.audio.storage.MediaUtils;
import com.my.peiyin.bl.bizinterface.BizPurchaseHelper;
import com.my.peiyin.bl.bizinterface.model.TextSamples;
import com.my.peiyin.bl.bizinterface.model.TextSamplesType;
import com.my.peiyin.logic.refresh.RefreshListener;
import com.my.peiyin.network.callback.ResultCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配音范文（请求 1025）及其分类（请求 1223）。两者缓存在 text_samples.data 和
 * text_samples_type.data 中；有缓存时直接从缓存回答，onRefresh("text") 从服务器重新取。
 */
public class SamplesManager extends RefreshListener {

    private static SamplesManager instance;

    public interface TextSamplesListener {
        void onSuccess(TextSamples data);

        void onFail();
    }

    public interface TextSamplesTypeListener {
        void onSuccess(TextSamplesType data);

        void onFail();
    }

    /**
     * Internal hand-off from load: receives the trimmed {"items":[...]} JSON, or null when the
     * request failed or the response was rejected.
     */
    private interface Loaded {
        void onLoaded(String json);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized SamplesManager instance() {
        if (instance == null) {
            instance = new SamplesManager();
        }
        return instance;
    }

    @Override
    public void onRefresh(String type) {
        // Only the "text" refresh type is handled. Both caches are refetched with null callbacks,
        // so no caller is notified, and a failed request leaves the old file in place.
        if ("text".equals(type)) {
            loadTypes(null);
            loadSamples(null);
        }
    }

    public void getTextSamplesType(final TextSamplesTypeListener listener) {
        String path = DownloadDirs.getTextSamplesTypeFile();
        // An existing cache file is used however old it is; it is replaced only by
        // onRefresh("text"). On this path the listener is called directly, before the method
        // returns.
        if (MediaUtils.exists(path)) {
            listener.onSuccess(new Gson().fromJson(MediaUtils.readFile(path), TextSamplesType.class));
            return;
        }
        loadTypes(new Loaded() {
            @Override
            public void onLoaded(String json) {
                if (json == null) {
                    listener.onFail();
                } else {
                    listener.onSuccess(new Gson().fromJson(json, TextSamplesType.class));
                }
            }
        });
    }

    /**
     * 某一分类（typeId）下的范文
     */
    public void getTextSamplesByType(final TextSamplesListener listener, final String typeId) {
        String path = DownloadDirs.getTextSamplesFile();
        if (MediaUtils.exists(path)) {
            answerByType(MediaUtils.readFile(path), typeId, listener);
            return;
        }
        loadSamples(new Loaded() {
            @Override
            public void onLoaded(String json) {
                if (json == null) {
                    listener.onFail();
                } else {
                    answerByType(json, typeId, listener);
                }
            }
        });
    }

    /**
     * Keeps the items whose typeId string equals typeId exactly; optString gives "" when an item
     * has no typeId. No match still succeeds, with an empty items array. Example: items with
     * typeIds 1, 2, 1 and typeId "1" give a list of two items.
     */
    private void answerByType(String json, String typeId, TextSamplesListener listener) {
        try {
            JSONArray all = new JSONObject(json).getJSONArray("items");
            JSONArray items = new JSONArray();
            for (int i = 0; i < all.length(); i++) {
                if (all.getJSONObject(i).optString("typeId").equals(typeId)) {
                    items.put(all.getJSONObject(i));
                }
            }
            JSONObject result = new JSONObject();
            result.put("items", items);
            listener.onSuccess(new Gson().fromJson(result.toString(), TextSamples.class));
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onFail();
        }
    }

    private void loadTypes(final Loaded loaded) {
        load("1223", DownloadDirs.getTextSamplesTypeFile(), loaded);
    }

    /**
     * 取全部范文（不带 typeId 时服务器返回所有分类），缓存原始的 items（含 typeId），按分类取时再筛选
     */
    private void loadSamples(final Loaded loaded) {
        load("1025", DownloadDirs.getTextSamplesFile(), loaded);
    }

    /**
     * The third argument is always empty. The cache is written only when itemsOf accepts the
     * response, and loaded receives the same trimmed JSON or null.
     */
    private void load(String code, final String cacheFile, final Loaded loaded) {
        BizPurchaseHelper.requestTts(MyApplication.getInstance(), code, "", new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                String json = itemsOf(result);
                if (json != null) {
                    MediaUtils.writeFile(cacheFile, json, false);
                }
                if (loaded != null) {
                    loaded.onLoaded(json);
                }
            }

            @Override
            public void onFailed(String errorMessage) {
                if (loaded != null) {
                    loaded.onLoaded(null);
                }
            }
        });
    }

    /**
     * 应答成功时只保留 items，否则为 null
     */
    private static String itemsOf(String result) {
        try {
            JSONObject json = new JSONObject(result);
            // status must be the string "0". Any other value, or a missing status or items field
            // (JSONException), yields null, so nothing is cached.
            if (!"0".equals(json.getString("status"))) {
                return null;
            }
            JSONObject items = new JSONObject();
            items.put("items", json.getJSONArray("items"));
            return items.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
