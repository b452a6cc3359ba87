/*
 * Singleton refresh listener that, on each refresh, sends two independent backend requests, one
 * for home banners and one for recording samples. On success it serializes each result with Gson
 * and writes it to its own file from DownloadDirs. The two requests are not ordered against each
 * other, and a failure in one does not affect the other. A failed request writes nothing.
 */
package com.my.peiyin.audio.manager;

import android.content.Context;

import com.google.gson.Gson;
import com.my.peiyin.audio.storage.DownloadDirs;
import com.my.peiyin.audio.storage.MediaUtils;
import com.my.peiyin.bl.bizinterface.BannerFetcher;
import com.my.peiyin.bl.bizinterface.RecordSamplesFetcher;
import com.my.peiyin.bl.bizinterface.model.BannerItems;
import com.my.peiyin.bl.bizinterface.model.RecordSamples;
import com.my.peiyin.logic.refresh.RefreshListener;

/**
 * 刷新首页横幅（请求 1049）和录音示例（请求 1024），分别缓存到 banner.data 和 record_samples.data。
 */
public class ResourceManager extends RefreshListener {

    private static ResourceManager instance;

    private final Context context;

    private ResourceManager(Context context) {
        // Keeps the application context so the singleton does not hold on to the Activity or
        // Service that first asked for it.
        this.context = context.getApplicationContext();
    }

    public static synchronized ResourceManager getInstance(Context context) {
        if (instance == null) {
            instance = new ResourceManager(context);
        }
        return instance;
    }

    @Override
    public void onRefresh(String type) {
        new BannerFetcher(context).requestBanners(new BannerFetcher.Callback() {
            @Override
            public void onBannersLoaded(BannerItems items) {
                MediaUtils.writeFile(DownloadDirs.getBannerFile(), new Gson().toJson(items), false);
            }

            @Override
            public void onFailed(String error) {
            }
        });
        new RecordSamplesFetcher(context).fetchRecordSamples(new RecordSamplesFetcher.RecordSamplesCallback() {
            @Override
            public void onSuccess(RecordSamples recordSamples) {
                MediaUtils.writeFile(DownloadDirs.getRecordSamplesFile(), new Gson().toJson(recordSamples), false);
            }

            @Override
            public void onFailed(String errorMsg) {
            }
        });
    }
}
