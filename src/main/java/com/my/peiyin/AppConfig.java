package com.my.peiyin;

import android.os.Build;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.UUID;

/**
 * App and device values handed to the fenvero SDK Config and to CryptographicUtils.initAppinfo.
 * Everything is empty until initDefaults() runs; callers test appKey for that.
 */
public class AppConfig {

    private static final AppConfig INSTANCE = new AppConfig();

    /** Product key the app registers under; the same "peiyin" given to IdKeys.initSdk. */
    public String appKey = "";
    /** Stable per device build: a name-based UUID of Build.FINGERPRINT. */
    public String deviceIdentifier = "";

    private String appName = "";
    private String deviceInfo = "";
    private String language = "";
    private String userAgent = "";
    // Issued by the backend for a session. Nothing in the app receives them, so they stay empty.
    private String signKey = "";
    private String sessionToken = "";
    private String accessToken = "";

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Fills the values from the device. Safe to call again; the language is re-read each time.
     */
    public synchronized void initDefaults() {
        appKey = "peiyin";
        appName = "peiyin";
        String fingerprint = Build.FINGERPRINT == null ? "" : Build.FINGERPRINT;
        deviceIdentifier = UUID.nameUUIDFromBytes(fingerprint.getBytes(StandardCharsets.UTF_8)).toString();
        deviceInfo = Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
        language = Locale.getDefault().toLanguageTag();
        userAgent = System.getProperty("http.agent", "");
    }

    public String getSignKey() {
        return signKey;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public String getAppName() {
        return appName;
    }

    public String getLanguage() {
        return language;
    }

    public String getUserAgent() {
        return userAgent;
    }
}
