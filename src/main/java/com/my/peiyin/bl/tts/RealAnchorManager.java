/*
 * Keeps the real-voice anchors, their samples and the anchor types as one shared instance, each
 * mirrored in its own cache file. Creation reads whichever caches exist. loadData refreshes
 * anchors and types through two independent requests whose callbacks can arrive in either order.
 * The setters write memory and cache together, and getAnchorsByType and getPositionById read the
 * anchor field once into a local before scanning, returning an empty list or -1 when nothing is
 * loaded.
 */
package com.my.peiyin.bl.tts;

import com.google.gson.Gson;
import com.my.peiyin.MyApplication;
import com.my.peiyin.audio.storage.DownloadDirs;
import com.my.peiyin.audio.storage.MediaUtils;
import com.my.peiyin.bl.bizinterface.AnchorTypeApi;
import com.my.peiyin.bl.bizinterface.TypeLoader;
import com.my.peiyin.bl.bizinterface.model.AnchorDetails;
import com.my.peiyin.bl.bizinterface.model.AnchorTypes;
import com.my.peiyin.network.callback.ResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 真人配音主播（请求 1084）、主播分类（请求 1218）和样本。三者分别缓存在 real_anchors.data、
 * real_type.data 和 real_anchor_samples.data 中，创建时先读缓存。
 */
public class RealAnchorManager {

    private static RealAnchorManager instance;

    private volatile AnchorDetails anchorDetails;
    private volatile AnchorDetails sampleDetails;
    private volatile AnchorTypes anchorTypes;
    private final Gson gson = new Gson();

    public static synchronized RealAnchorManager instance() {
        if (instance == null) {
            instance = new RealAnchorManager();
            instance.loadLocalData();
        }
        return instance;
    }

    /**
     * 从本地缓存读取主播、样本和分类，没有缓存的保持原样。
     */
    public void loadLocalData() {
        if (MediaUtils.exists(DownloadDirs.getRealAnchorsFile())) {
            anchorDetails = gson.fromJson(MediaUtils.readFile(DownloadDirs.getRealAnchorsFile()), AnchorDetails.class);
        }
        if (MediaUtils.exists(DownloadDirs.getRealAnchorSamplesFile())) {
            sampleDetails = gson.fromJson(MediaUtils.readFile(DownloadDirs.getRealAnchorSamplesFile()), AnchorDetails.class);
        }
        if (MediaUtils.exists(DownloadDirs.getRealTypeFile())) {
            anchorTypes = gson.fromJson(MediaUtils.readFile(DownloadDirs.getRealTypeFile()), AnchorTypes.class);
        }
    }

    /**
     * 从服务器取全部主播（类型 "0"）和分类，并写入缓存。
     */
    public void loadData() {
        // Failures of either request are ignored, so previously loaded or cached values stay in
        // place.
        new TypeLoader(MyApplication.getInstance()).load("0", new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                // Going through setAnchorDetails keeps the cache file in step with memory.
                setAnchorDetails(gson.fromJson(result, AnchorDetails.class));
            }

            @Override
            public void onFailed(String errorMessage) {
            }
        });
        new AnchorTypeApi(MyApplication.getInstance()).load(new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                anchorTypes = gson.fromJson(result, AnchorTypes.class);
                // The cache stores the parsed types re-serialised by Gson rather than the raw
                // response, so fields AnchorTypes does not declare are dropped.
                MediaUtils.writeFile(DownloadDirs.getRealTypeFile(), gson.toJson(anchorTypes), false);
            }

            @Override
            public void onFailed(String errorMessage) {
            }
        });
    }

    public AnchorDetails getAnchors() {
        return anchorDetails;
    }

    public void setAnchorDetails(AnchorDetails details) {
        anchorDetails = details;
        MediaUtils.writeFile(DownloadDirs.getRealAnchorsFile(), gson.toJson(details), false);
    }

    public AnchorDetails getSample() {
        return sampleDetails;
    }

    public void setSampleDetails(AnchorDetails details) {
        // Samples are only filled from the cache or through this setter; loadData does not fetch
        // them.
        sampleDetails = details;
        MediaUtils.writeFile(DownloadDirs.getRealAnchorSamplesFile(), gson.toJson(details), false);
    }

    /**
     * 分类，尚未取到时为 null
     */
    public AnchorTypes getAnchorTypes() {
        return anchorTypes;
    }

    /**
     * 属于某分类的主播（主播的 type 是逗号分隔的分类值）；type 为 null 或 "0" 时为全部主播
     */
    public List<AnchorDetails.AnchorsBean> getAnchorsByType(String type) {
        List<AnchorDetails.AnchorsBean> list = new ArrayList<>();
        // Read once into a local so a reload during the loop can't switch lists midway.
        AnchorDetails details = anchorDetails;
        if (details == null || details.getAnchors() == null) {
            return list;
        }
        for (AnchorDetails.AnchorsBean bean : details.getAnchors()) {
            // A null or "0" type skips the filter; otherwise commas on both sides make "2" match
            // "1,2" but not "12".
            if (type == null || "0".equals(type)
                    || ("," + bean.getAnchor().getType() + ",").contains("," + type + ",")) {
                list.add(bean);
            }
        }
        return list;
    }

    public AnchorDetails.AnchorsBean getAnchorById(String id) {
        AnchorDetails details = anchorDetails;
        int position = getPositionById(id);
        // A position of -1 maps to null; otherwise the index is taken from the anchors list of
        // details.
        return position < 0 ? null : details.getAnchors().get(position);
    }

    /**
     * 主播在 getAnchors().getAnchors() 中的位置，找不到时为 -1
     */
    public int getPositionById(String id) {
        AnchorDetails details = anchorDetails;
        if (details == null || details.getAnchors() == null) {
            return -1;
        }
        // Scans in order and returns the first anchor whose id equals the given one.
        for (int i = 0; i < details.getAnchors().size(); i++) {
            if (details.getAnchors().get(i).getAnchor().getId().equals(id)) {
                return i;
            }
        }
        return -1;
    }
}
