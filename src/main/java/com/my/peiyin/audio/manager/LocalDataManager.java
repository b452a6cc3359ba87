/*
 * Singleton refresh listener whose onRefresh, whatever the type, reloads the locally cached anchor
 * list and then the real-anchor data through those managers' own singletons; getInstance creates
 * the one shared instance lazily under the class lock.
 */
package com.my.peiyin.audio.manager;

import android.content.Context;

import com.my.peiyin.bl.tts.AnchorManager;
import com.my.peiyin.bl.tts.RealAnchorManager;
import com.my.peiyin.logic.refresh.RefreshListener;

/**
 * 重新读取本地缓存的目录数据（主播、真人主播）。管理类可能在取得存储权限之前就已创建，
 * 那时读不到缓存文件；取得权限后调用 onRefresh 补读。
 */
public class LocalDataManager extends RefreshListener {

    private static LocalDataManager instance;

    public static synchronized LocalDataManager getInstance(Context context) {
        if (instance == null) {
            instance = new LocalDataManager();
        }
        return instance;
    }

    @Override
    public void onRefresh(String type) {
        AnchorManager.instance().loadLocalAnchor();
        RealAnchorManager.instance().loadLocalData();
    }
}
