// Stand-in for the fenvero SDK configuration (com.fenvero.common.config.Config): a plain holder of
// the app and device values the app sets, read back by the SDK's reporting requests.
package com.fenvero.common.config;

import com.fenvero.jni.curl.JniCurl;

public class Config {

    private String signKey;
    private String channel;
    private String userId;
    private String sid;
    private String sessionToken;
    private String deviceInfo;
    private String appName;
    private String accessToken;
    private String language;
    private String networkType;
    private String product;
    private String userAgent;
    private String displayName;
    private String displayHeight;
    private String displayWidth;
    private boolean flag;
    private String packageInfo;
    private String defaultAppId;
    private String androidId;
    private String hashedAndroidId;
    private String orderNo;
    private String productId;
    private String outTradeNo;

    public void setSignKey(String signKey) { this.signKey = signKey; }
    public void setChannel(String channel) { this.channel = channel; }
    public void setUserId(String userId) { this.userId = userId; }
    public void setSid(String sid) { this.sid = sid; }
    public void setSessionToken(String sessionToken) { this.sessionToken = sessionToken; }
    public void setDeviceInfo(String deviceInfo) { this.deviceInfo = deviceInfo; }
    public void setAppName(String appName) { this.appName = appName; }
    public void setAccessToken(String accessToken) { this.accessToken = accessToken; }
    public void setLanguage(String language) { this.language = language; }
    public void setNetworkType(String networkType) { this.networkType = networkType; }
    public void setProduct(String product) { this.product = product; }
    public void setUserAgent(String userAgent) { this.userAgent = userAgent; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public void setDisplayHeight(String displayHeight) { this.displayHeight = displayHeight; }
    public void setDisplayWidth(String displayWidth) { this.displayWidth = displayWidth; }
    public void setFlag(boolean flag) { this.flag = flag; }
    public void setPackageInfo(String packageInfo) { this.packageInfo = packageInfo; }
    public void setDefaultAppId(String defaultAppId) { this.defaultAppId = defaultAppId; }
    public void setAndroidId(String androidId) { this.androidId = androidId; }
    public void setHashedAndroidId(String hashedAndroidId) { this.hashedAndroidId = hashedAndroidId; }
    public void setOrderNo(String orderNo) { this.orderNo = orderNo; }
    public void setProductId(String productId) { this.productId = productId; }
    public void setOutTradeNo(String outTradeNo) { this.outTradeNo = outTradeNo; }

    /** The reporting endpoint of the backend replacement server. */
    public String getUrl() { return JniCurl.serverUrl() + "/sdk/event"; }
    public String getAppId() { return defaultAppId; }
    public String getTrackId() { return channel; }
    public String getOutTradeNo() { return outTradeNo; }
    public String getProductId() { return productId; }
    public String getOrderNo() { return orderNo; }
    public int getRetryLimit() { return 3; }
    public String getActiveKey() { return signKey; }
    public String getInfo() { return appName + " " + product + " " + channel + " " + packageInfo; }
    public String getSha1() { return ""; }
    public String getDf() { return deviceInfo; }
    public String getUserId() { return userId; }
    public String getSid() { return sid; }
    public String getDeviceId() { return androidId; }
    public String getOsId() { return "android"; }
    public String getLg() { return language; }
    public String getVersion() { return packageInfo; }
    public String getUa() { return userAgent; }
    public String getUag() { return userAgent; }
    public String getImei() { return ""; }
    public String getOaid() { return ""; }
    public String getOaidMd5() { return ""; }
    public String getAndroidId() { return androidId; }
    public String getAndroidIdMd5() { return hashedAndroidId; }
    public String getIp() { return ""; }
    public String getIdfa() { return ""; }
    public String getId() { return androidId; }
}
