package com.my.peiyin.audio.storage;

/**
 * 协议地址与隐私授权状态
 */
public class AgreementConfig {

    private static final String SITE = "http://www.dubbing.example/site/default/";

    /**
     * 用户是否已同意隐私政策与用户协议（内存中的值，持久值在 CacheStore 的 "agree_permission"）。
     * 同意前不读取设备标识
     */
    public static boolean agreed;

    /**
     * 同意后读到的设备标识缓存
     */
    public static String DEVICE_ID;
    public static String MEID;
    public static String MAC_ADDRESS;
    public static String updateDeviceIdFromOaid;

    /**
     * 隐私政策
     */
    public static String getPrivacyUrl() {
        return SITE + "agreement/privacy.html";
    }

    /**
     * 用户服务条款
     */
    public static String getUserAgreementUrl() {
        return SITE + "agreement/user_terms.html";
    }

    /**
     * 会员服务协议
     */
    public static String getMemberAgreementUrl() {
        return SITE + "agreement/member.html";
    }
}
