/*
 * Keeps the remote configuration as a flat string-to-string map and turns entries into typed
 * values on each read. A key that is absent or cannot be parsed falls back to that getter's
 * default. The singleton loads the map from the cache file once, on first use. refresh replaces
 * the whole map with the server's answer and rewrites the cache. On success or failure, it posts
 * the optional Finishable to the main thread. The field is volatile and is replaced whole rather
 * than edited here, so readers see either the old map or the new one.
 */
package com.my.peiyin.net.request;

import android.os.Handler;
import android.os.Looper;

import com.my.peiyin.MyApplication;
import com.my.peiyin.audio.storage.DownloadDirs;
import com.my.peiyin.audio.storage.MediaUtils;
import com.my.peiyin.bl.bizinterface.ConfigLoader;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 远程配置（请求 1076）：开关、字数上限、提取文案限制、分享和小程序参数等。
 * 取到的配置缓存在配置目录的 graycontrol.data 中，启动时先读缓存；没有取到的项使用默认值。
 */
public class RemoteConfigManager {

    private static final String CACHE_FILE = "graycontrol.data";

    /**
     * Created lazily under the class lock in getInstance. The constructor reads the cache file, so
     * the first call does file IO on the calling thread.
     */
    private static RemoteConfigManager instance;

    /**
     * Volatile so that a map assigned in refresh's callback is seen by readers on other threads.
     * It starts empty, so every getter returns its default until a cache read or refresh succeeds.
     */
    private volatile Map<String, String> values = new HashMap<>();

    public interface Finishable {
        void finish();
    }

    private RemoteConfigManager() {
        String path = DownloadDirs.getConfDir() + CACHE_FILE;
        if (MediaUtils.exists(path)) {
            try {
                // If the cache is not valid JSON, the empty map stays in place and getters return
                // defaults until the next successful refresh.
                values = toMap(new JSONObject(MediaUtils.readFile(path)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static synchronized RemoteConfigManager getInstance() {
        if (instance == null) {
            instance = new RemoteConfigManager();
        }
        return instance;
    }

    /**
     * 从服务器重新取配置，成功后替换内存中的配置并写入缓存。finishable 不为空时，请求结束后
     * （成功或服务器返回错误）在主线程回调。
     */
    public void refresh(final Finishable finishable) {
        new ConfigLoader(MyApplication.getInstance()).load(new ConfigLoader.ConfigCallback() {
            @Override
            public void onConfigLoaded(HashMap<String, String> result) {
                // The in-memory map is swapped before the cache is written, so reads from here on
                // see the server values.
                values = result;
                // Written as one JSON object, the same form the constructor reads back through
                // toMap.
                MediaUtils.writeFile(DownloadDirs.getConfDir() + CACHE_FILE, new JSONObject(result).toString(), false);
                finish(finishable);
            }

            @Override
            public void onFailed(String error) {
                // A failed request keeps the current map and cache. The Finishable still runs, so
                // a caller waiting on it is not left hanging.
                finish(finishable);
            }
        });
    }

    /**
     * 启动页：刷新配置（包括应用商店审核期间的广告开关）后执行 finishable。
     */
    public void checkStoreVerifyAd(Finishable finishable) {
        refresh(finishable);
    }

    private static void finish(final Finishable finishable) {
        if (finishable == null) {
            return;
        }
        // Posting to the main looper lets finish() touch views whatever thread ConfigLoader calls
        // back on.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                finishable.finish();
            }
        });
    }

    private static Map<String, String> toMap(JSONObject json) throws JSONException {
        Map<String, String> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // getString turns numbers and booleans into text (300 becomes "300", true becomes
            // "true"), so every cached value is stored as a string.
            map.put(key, json.getString(key));
        }
        return map;
    }

    private String getString(String key, String def) {
        String value = values.get(key);
        // Only an absent key gives the default; a key that is present returns its stored text
        // unchanged.
        return value == null ? def : value;
    }

    private long getLong(String key, long def) {
        try {
            // Spaces around the value are trimmed before parsing, so " 500 " gives 500. Text such
            // as "5k" falls back to def.
            return Long.parseLong(getString(key, String.valueOf(def)).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private int getInt(String key, int def) {
        // Narrowing to int keeps the low 32 bits, so a stored 4294967296 reads as 0 rather than as
        // def.
        return (int) getLong(key, def);
    }

    private boolean isOn(String key, boolean def) {
        // A flag is on only when the text is exactly "1". A stored "true" or " 1" reads as off,
        // and a missing key reads as def.
        return "1".equals(getString(key, def ? "1" : "0"));
    }

    // ---- 字数与合成

    public int getMaxTextSize() {
        return getInt("maxTextSize", 300);
    }

    public int getVipMaxTextSize() {
        return getInt("vipMaxTextSize", 5000);
    }

    public int getSvipMaxTextSize() {
        return getInt("svipMaxTextSize", 20000);
    }

    public int getSvipTextLimit() {
        return getInt("svipTextLimit", 20000);
    }

    public int getSyncTextSize() {
        return getInt("syncTextSize", 5000);
    }

    public int getAuditionTextSize() {
        return getInt("auditionTextSize", 300);
    }

    public int getFreeSaveTextSize() {
        return getInt("freeSaveTextSize", 300);
    }

    public int getMinimumCharacterConsumption() {
        return getInt("minimumCharacterConsumption", 100);
    }

    /**
     * 字符包提醒：[0] 已用百分比，[1] 最少字数，配置中以 ";" 分隔
     */
    public String[] getConsumeResourcePacks() {
        // The default gives {"80", "100"}. A value without ";" gives a one-element array, so
        // readers of [1] need both parts present.
        return getString("consumeResourcePacks", "80;100").split(";");
    }

    /**
     * 会员和超级会员的默认说明，以 "|" 分隔
     */
    public String getVipTextTip() {
        return getString("vipTextTip", "开通VIP，畅享会员主播|开通SVIP，畅享金牌主播");
    }

    public boolean isSbcEnable() {
        return isOn("sbcEnable", false);
    }

    public boolean isSbcEnabled() {
        return isSbcEnable();
    }

    // ---- 内容审核

    /**
     * 需要审核的标签，以 "|" 分隔
     */
    public String getTextCheck() {
        return getString("textCheck", "");
    }

    public int getTextCheckSize() {
        return getInt("textCheckSize", 500);
    }

    /**
     * 按主播平台送审的位标记：1 百度，2 腾讯，4 讯飞，8 阿里，16 微软，64 阿里长文本
     */
    public int getTextCheckFlag() {
        return getInt("textCheckFlag", 0);
    }

    public int getShareTextCheckFlag() {
        return getInt("shareTextCheckFlag", 0);
    }

    /**
     * 直接判定为敏感的词，以 "|" 分隔
     */
    public String getSensitivityText() {
        return getString("sensitivityText", "");
    }

    // ---- 工具

    /**
     * 提取文案的文件大小上限（字节）
     */
    public long getExtractCopyFileSize() {
        // The default is 50 MiB, i.e. 52428800 bytes.
        return getLong("extractCopyFileSize", 50L * 1024 * 1024);
    }

    /**
     * 提取文案的时长上限（毫秒）
     */
    public long getExtractCopyFileTime() {
        // The default is ten minutes, i.e. 600000 ms.
        return getLong("extractCopyFileTime", 10L * 60 * 1000);
    }

    public int getMaxExtractCopyRequestNum() {
        return getInt("maxExtractCopyRequestNum", 60);
    }

    public int getRecognizerNumbers() {
        return getInt("recognizerNumbers", 3);
    }

    public boolean isDeWatermark() {
        return isOn("deWatermark", false);
    }

    public int getWaterMarkSVip() {
        return getInt("waterMarkSVip", 1);
    }

    // ---- 会员、优惠券、金币

    public boolean isUpUseCoupon() {
        return isOn("upUseCoupon", false);
    }

    /**
     * 优惠券有效时长（秒）
     */
    public int getCoupouTime() {
        // The default is three days, i.e. 259200 seconds.
        return getInt("coupouTime", 3 * 24 * 3600);
    }

    public boolean isShareFree() {
        return isOn("shareFree", false);
    }

    /**
     * 导入的本地音乐作背景音乐时需要的金币数，0 为免费
     */
    public int getLocalMusicPrice() {
        return getInt("localMusicPrice", 0);
    }

    public int getSignMaxCoins() {
        return getInt("signMaxCoins", 7);
    }

    public boolean isOpenRecommender() {
        return isOn("openRecommender", false);
    }

    /**
     * 一级;二级 佣金比例，如 "0.1;0.05"
     */
    public String getProxyReward() {
        return getString("proxyReward", "0.1;0.05");
    }

    public String getEarnCoinUrl() {
        return getString("earnCoinUrl", "");
    }

    public String getHelpZhHansUrl() {
        return getString("helpZhHansUrl", "");
    }

    // ---- 真人配音

    public int getRealVoiceEnable() {
        return getInt("realVoiceEnable", 0);
    }

    public String getRealVoiceDate() {
        return getString("realVoiceDate", "");
    }

    // ---- 分享与小程序

    public String getCdnUrl() {
        return getString("cdnUrl", "");
    }

    public String getPrefixShareUrl() {
        return getString("prefixShareUrl", "");
    }

    /**
     * 0 不显示小程序分享
     */
    public int getShareWXSmallApp() {
        return getInt("shareWXSmallApp", 0);
    }

    public boolean isShowCircle() {
        return isOn("showCircle", true);
    }

    /**
     * 分享到微信时使用小程序卡片的概率（百分比）
     */
    public int getShareWXSmallAppRatio() {
        return getInt("shareWXSmallAppRatio", 0);
    }

    /**
     * 小程序原始 id 及权重，如 "gh_a,3|gh_b,1"
     */
    public String getShareWXAppidNew() {
        return getString("shareWXAppidNew", "");
    }

    public String getShareVipSmallId() {
        return getString("shareVipSmallId", "");
    }

    public String getShareVipSmallPath() {
        return getString("shareVipSmallPath", "");
    }

    public String getMiniProgramAppId() {
        return getString("miniProgramAppId", "");
    }

    public String getMiniProgramSecret() {
        return getString("miniProgramSecret", "");
    }

    public String getMiniProgramStartPath() {
        return getString("miniProgramStartPath", "");
    }

    // ---- 广告（AdManager）

    /**
     * 应用在后台超过这个时长（毫秒）后，回到前台时刷新远程配置
     */
    public long getSplashAdRefreshTime() {
        // The default is 30 minutes, i.e. 1800000 ms.
        return getLong("splashAdRefreshTime", 30L * 60 * 1000);
    }

    public String getDefaultAppId() {
        return getString("defaultAppId", "peiyin");
    }
}
