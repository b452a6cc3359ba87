/*
 * Reads the Wi-Fi MAC address from WifiManager's current connection info, looked up through the
 * application context.
 */
package com.baidu.translate.asr.util;

import android.content.Context;
import android.net.wifi.WifiManager;

public class MacInfo {
    /**
     * The Wi-Fi MAC address; Android 6 and later report 02:00:00:00:00:00.
     */
    public static String getMac(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi.getConnectionInfo().getMacAddress();
    }
}
