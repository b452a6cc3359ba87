/*
 * Holds the catalogue of synthesis anchors as one shared instance. Creating it reads the two cache
 * files, and loadData asks the server for fresh data, rewrites both files and swaps in the new
 * list and types. setAnchors turns the anchors JSON into Anchor objects and recomputes
 * isSiJiaEnable in the same pass, so both come from one source. Lookups scan the current list in
 * order and return the first match, and searches build a new list each call.
 */
package com.my.peiyin.bl.tts;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.peiyin.MyApplication;
import com.my.peiyin.audio.storage.DownloadDirs;
import com.my.peiyin.audio.storage.MediaUtils;
import com.my.peiyin.bl.bizinterface.BizPurchaseHelper;
import com.my.peiyin.bl.bizinterface.model.AnchorDetail;
import com.my.peiyin.bl.bizinterface.model.AnchorTypes;
import com.my.peiyin.network.callback.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 合成主播目录（请求 1222）：主播列表和分类。取到的数据缓存在 anchors.data（内部存储）和
 * type.data 中，创建时先读缓存。
 */
public class AnchorManager {

    private static final String SIJIA_ID = "al_sijia";

    private static AnchorManager instance;

    /**
     * 目录中是否有默认主播"思佳"
     */
    public boolean isSiJiaEnable;

    /**
     * Replaced as a whole by setAnchors rather than edited, so a reader iterating a list it
     * already holds is not disturbed by a reload.
     */
    private volatile List<Anchor> anchors = new ArrayList<>();
    private volatile AnchorTypes anchorTypes;
    private final Gson gson = new Gson();

    public interface ILoadListener {
        void onLoadFinish();

        void onLoadFail();
    }

    public static synchronized AnchorManager instance() {
        if (instance == null) {
            instance = new AnchorManager();
            // The cache is read inside the synchronized block, so the first caller gets an
            // instance already filled from disk when cache files exist.
            instance.loadLocalAnchor();
        }
        return instance;
    }

    /**
     * 从本地缓存读取主播和分类，没有缓存时保持原样。
     */
    public void loadLocalAnchor() {
        if (MediaUtils.exists(DownloadDirs.getAnchorsFile())) {
            setAnchors(MediaUtils.readFile(DownloadDirs.getAnchorsFile()));
        }
        if (MediaUtils.exists(DownloadDirs.getTypeFile())) {
            anchorTypes = gson.fromJson(MediaUtils.readFile(DownloadDirs.getTypeFile()), AnchorTypes.class);
        }
    }

    public void loadAnchors() {
        loadData(null);
    }

    /**
     * 从服务器取主播目录并写入缓存；在主线程调用时，listener 也在主线程回调。
     */
    public void loadData(final ILoadListener listener) {
        BizPurchaseHelper.requestTts(MyApplication.getInstance(), "1222", "", new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // Any status other than "0" goes to onFailed with the server's descinfo text,
                    // and nothing is cached or replaced.
                    if (!"0".equals(json.getString("status"))) {
                        onFailed(json.optString("descinfo"));
                        return;
                    }
                    String anchorsJson = json.getJSONArray("anchors").toString();
                    // The types array is wrapped under "items" so the cached file and the
                    // in-memory AnchorTypes come from the same shape that loadLocalAnchor reads
                    // back.
                    JSONObject types = new JSONObject();
                    types.put("items", json.getJSONArray("types"));
                    // Both files are written before memory is updated; a missing anchors or types
                    // array throws JSONException earlier, leaving cache and memory unchanged.
                    MediaUtils.writeFile(DownloadDirs.getAnchorsFile(), anchorsJson, false);
                    MediaUtils.writeFile(DownloadDirs.getTypeFile(), types.toString(), false);
                    setAnchors(anchorsJson);
                    anchorTypes = gson.fromJson(types.toString(), AnchorTypes.class);
                    if (listener != null) {
                        listener.onLoadFinish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse error reports through onFailed, so the listener sees onLoadFail.
                    onFailed(e.getMessage());
                }
            }

            @Override
            public void onFailed(String errorMessage) {
                if (listener != null) {
                    listener.onLoadFail();
                }
            }
        });
    }

    private void setAnchors(String json) {
        List<AnchorDetail> details = gson.fromJson(json, new TypeToken<List<AnchorDetail>>() {
        }.getType());
        List<Anchor> list = new ArrayList<>();
        boolean hasSiJia = false;
        if (details != null) {
            for (AnchorDetail detail : details) {
                list.add(new Anchor(detail));
                // The flag is OR-ed per anchor, so it is true when any anchor has that id and
                // false for a null or empty list.
                hasSiJia |= SIJIA_ID.equals(detail.getAnchor().getId());
            }
        }
        anchors = list;
        isSiJiaEnable = hasSiJia;
    }

    public List<Anchor> getAnchors() {
        return anchors;
    }

    /**
     * 主播分类，尚未取到时为 null
     */
    public AnchorTypes getAnchorTypes() {
        return anchorTypes;
    }

    public Anchor getAnchorByName(String name) {
        for (Anchor anchor : anchors) {
            if (anchor.getDetail().getAnchor().getName().equals(name)) {
                return anchor;
            }
        }
        return null;
    }

    public Anchor getAnchorById(String id) {
        for (Anchor anchor : anchors) {
            if (anchor.getDetail().getAnchor().getId().equals(id)) {
                return anchor;
            }
        }
        return null;
    }

    /**
     * 属于某分类的主播（主播的 type 是逗号分隔的分类值），每次返回新的列表
     */
    public List<Anchor> getShowAnchorsByType(String type) {
        List<Anchor> list = new ArrayList<>();
        for (Anchor anchor : anchors) {
            // Commas are added on both sides so only whole values match: type "1" matches "3,1"
            // (",3,1," holds ",1,") but not "12".
            if (("," + anchor.getDetail().getAnchor().getType() + ",").contains("," + type + ",")) {
                list.add(anchor);
            }
        }
        return list;
    }

    /**
     * 名字中含有 name 的主播；一个都没有时返回 null
     */
    public List<Anchor> searchByName(String name) {
        List<Anchor> list = new ArrayList<>();
        for (Anchor anchor : anchors) {
            if (anchor.getDetail().getAnchor().getName().contains(name)) {
                list.add(anchor);
            }
        }
        return list.isEmpty() ? null : list;
    }

    /**
     * 用该主播（按名字）合成 textLength 个字的作品所需的金币：{金币数}，按每 100 字计价、不足 100
     * 字按 100 字算。主播不在目录中或免费时返回 null。
     */
    public int[] getAnchorPriceById(String name, int textLength) {
        Anchor anchor = getAnchorByName(name);
        if (anchor == null) {
            return null;
        }
        String price = anchor.getDetail().getAnchor().getPrice();
        // An empty or missing price counts as 0 and yields null; a non-numeric price makes
        // parseInt throw.
        int perHundred = price == null || price.isEmpty() ? 0 : Integer.parseInt(price);
        if (perHundred <= 0) {
            return null;
        }
        // Rounds up to whole hundreds: 250 characters at 3 per hundred gives (250 + 99) / 100 = 3,
        // times 3 = 9; 0 characters gives 0.
        return new int[]{(textLength + 99) / 100 * perHundred};
    }
}
