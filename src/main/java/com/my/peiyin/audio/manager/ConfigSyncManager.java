/*
 * Syncs configuration at startup. setup always asks RemoteConfigManager to refresh, and only for a
 * signed-in profile also starts ConsumeInfoFetcher. Both calls pass a null callback, so setup
 * reports no outcome and nothing here learns whether either request worked.
 */
package com.my.peiyin.audio.manager;

import android.content.Context;

import com.my.peiyin.bl.bizinterface.ConsumeInfoFetcher;
import com.my.peiyin.bl.db.UserProfile;
import com.my.peiyin.net.request.RemoteConfigManager;

/**
 * 启动时同步服务器上的配置：远程配置（请求 1076），以及已登录用户的字数额度和会员天数
 * （请求 1042，写入 UserManager）。
 */
public class ConfigSyncManager {

    private static ConfigSyncManager instance;

    private final Context context;

    private ConfigSyncManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * synchronized keeps concurrent first calls from creating two instances; the first caller's
     * application Context is the one kept.
     */
    public static synchronized ConfigSyncManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigSyncManager(context);
        }
        return instance;
    }

    public void setup() {
        RemoteConfigManager.getInstance().refresh(null);
        // 额度属于用户，未登录时服务器不回答
        if (UserProfile.getInstance().isLoggedIn()) {
            // With a null callback the quota result is used only by ConsumeInfoFetcher itself.
            new ConsumeInfoFetcher(context).requestConsumeInfo(null);
        }
    }
}
