// Stand-in for the fenvero native identity/signing helper (JNI). It keeps the identity that the
// transport (JniCurl) attaches to every backend request: device id, channel, user id.
package com.fenvero.jni.curl.utils;

import android.content.Context;

public class CryptographicUtils {

    private static volatile String deviceId = "";
    private static volatile String channel = "";
    private static volatile String deviceIdentifier = "";
    private static volatile String userId = "";

    public void initAppinfo(String deviceId, String channel, String deviceIdentifier, String userId, Context context) {
        CryptographicUtils.deviceId = deviceId == null ? "" : deviceId;
        CryptographicUtils.channel = channel == null ? "" : channel;
        CryptographicUtils.deviceIdentifier = deviceIdentifier == null ? "" : deviceIdentifier;
        CryptographicUtils.userId = userId == null ? "" : userId;
    }

    public void setDeviceId(String deviceId) {
        if (deviceId != null) {
            CryptographicUtils.deviceId = deviceId;
        }
    }

    public void setUserId(String userId, Context context) {
        CryptographicUtils.userId = userId == null ? "" : userId;
    }

    public static String userId() {
        return userId;
    }

    public static String deviceId() {
        return deviceId;
    }
}
