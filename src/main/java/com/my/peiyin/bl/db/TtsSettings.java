/*
 * Four local settings held as public fields, built empty or from a fastjson object; passing a null
 * object to the second constructor throws NullPointerException.
 */
package com.my.peiyin.bl.db;

import com.alibaba.fastjson.JSONObject;

/**
 * TtsDataStore 加密保存的本地设置。
 */
public class TtsSettings {
    public int voicePurchaseBit;
    public int localCoinCount;
    public boolean isDelAd;
    public boolean isSharedWeibo;

    public TtsSettings() {
    }

    /**
     * 读取 TtsDataStore.saveSettings 写入的各个键，缺少的键取默认值。
     */
    public TtsSettings(JSONObject json) {
        voicePurchaseBit = json.getIntValue("voicePurchaseBit");
        localCoinCount = json.getIntValue("localCoinCount");
        isDelAd = json.getBooleanValue("isDelAd");
        isSharedWeibo = json.getBooleanValue("isSharedWeibo");
    }
}
