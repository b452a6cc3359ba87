/*
 * Holds process-wide consent state and device identifiers as mutable static fields. It builds the
 * agreement page URLs by appending fixed paths to JniCurl.serverUrl() on every call, so they
 * follow whatever server that returns at the time.
 */
package com.my.peiyin.audio.storage;

import com.fenvero.jni.curl.JniCurl;

/**
 * 协议地址与隐私授权状态
 */
public class AgreementConfig {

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
        return JniCurl.serverUrl() + "/page/privacy";
    }

    /**
     * 用户服务条款
     */
    public static String getUserAgreementUrl() {
        return JniCurl.serverUrl() + "/page/user_terms";
    }

    /**
     * 会员服务协议
     */
    public static String getMemberAgreementUrl() {
        return JniCurl.serverUrl() + "/page/member";
    }
}
