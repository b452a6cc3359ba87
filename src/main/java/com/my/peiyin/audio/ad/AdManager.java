/*
 * Forwards to the RemoteConfigManager singleton: refreshRemote starts a refresh without a
 * callback, and each getter reads its value from RemoteConfigManager at the moment it is called.
 * AdManager keeps no state besides its own instance.
 */
package com.my.peiyin.audio.ad;

import com.my.peiyin.net.request.RemoteConfigManager;

/**
 * 广告配置。应用不展示任何广告，这里只提供启动流程要用的两项配置（取自远程配置）和远程配置的刷新。
 */
public class AdManager {

    private static AdManager instance;

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * 重新从服务器取远程配置
     */
    public void refreshRemote() {
        RemoteConfigManager.getInstance().refresh(null);
    }

    /**
     * 应用在后台停留多久（毫秒）后，回到前台时刷新配置
     */
    public long getSplashAdRefreshTime() {
        return RemoteConfigManager.getInstance().getSplashAdRefreshTime();
    }

    public String getDefaultAppId() {
        return RemoteConfigManager.getInstance().getDefaultAppId();
    }
}
