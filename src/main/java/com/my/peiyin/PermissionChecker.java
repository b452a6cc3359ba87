/*
 * Answers membership questions from the status strings that UserManager holds, and keeps a product
 * list fetched in the background for the member centre. check starts the load, which fills the
 * cache later; until then getCachedChargeInfos returns null.
 */
package com.my.peiyin;

import android.content.Context;

import com.my.peiyin.audio.storage.UserManager;
import com.my.peiyin.bl.bizinterface.ProductListLoader;
import com.my.peiyin.bl.bizinterface.model.ChargeInfo;
import com.my.peiyin.bl.db.TTSData;

import java.util.List;

/**
 * 会员身份检查（VIP / SVIP），以及会员中心用的套餐列表缓存。
 * 会员状态来自 UserManager 中服务器同步下来的 VipStatus / SVipStatus，"1" 为有效
 */
public class PermissionChecker {

    private static PermissionChecker instance;

    private final Context context;
    private List<ChargeInfo> chargeInfos;
    private TTSData ttsData;

    private PermissionChecker(Context context) {
        // Holds the application context because the single instance outlives any activity that
        // first asks for it.
        this.context = context.getApplicationContext();
    }

    public static synchronized PermissionChecker getInstance(Context context) {
        if (instance == null) {
            instance = new PermissionChecker(context);
        }
        return instance;
    }

    /**
     * 是否为有效的 VIP 会员
     */
    public boolean isVip() {
        // A null status counts as not VIP.
        return "1".equals(UserManager.getInstance().getVipStatus());
    }

    /**
     * 是否为有效的 SVIP（超级会员）
     */
    public boolean isSvip() {
        return "1".equals(UserManager.getInstance().getSVipStatus());
    }

    /**
     * VIP 或 SVIP 任一有效
     */
    public boolean isMember() {
        return isVip() || isSvip();
    }

    /**
     * 从服务器取套餐列表放入缓存，会员中心打开时直接使用；失败时缓存不变
     */
    public void check() {
        new ProductListLoader(context).load(new ProductListLoader.ProductListCallback() {
            @Override
            public void onProductsLoaded(List<ChargeInfo> products) {
                // Each successful load replaces the whole cached list.
                chargeInfos = products;
            }

            // Failures are ignored, so an earlier list, or null, stays cached.
            @Override
            public void onFailed(String error) {
            }
        });
    }

    /**
     * 缓存的套餐列表，还没取到时为 null
     */
    public List<ChargeInfo> getCachedChargeInfos() {
        return chargeInfos;
    }

    /**
     * 记下当前正在编辑或导出的作品
     */
    public void setTtsData(TTSData ttsData) {
        this.ttsData = ttsData;
    }
}
