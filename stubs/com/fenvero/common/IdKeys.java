// Stand-in for the fenvero SDK entry point (com.fenvero.common.IdKeys): holds the application
// context and the SDK Config. getOaid answers this install's advertising id: a random UUID made on
// first request and kept in the SDK's own preferences, as a device OAID provider would keep one;
// initSdk fills the Config's Android ID the way the SDK's device-id collector does.
package com.fenvero.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.fenvero.common.config.Config;
import com.umeng.commonsdk.listener.OnGetOaidListener;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class IdKeys {

    private static final IdKeys INSTANCE = new IdKeys();

    private Context context;
    private String appName;
    private Config config;
    private final Map<String, Boolean> flags = new HashMap<>();

    public static IdKeys getInstance() {
        return INSTANCE;
    }

    public static IdKeys getKeys() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Takes the app's Config and, as the SDK's device-id collector does, fills in the device's
     * Android ID: the system's ANDROID_ID, or where the system has none, an id made once for this
     * install and kept in the SDK's preferences.
     */
    public void initSdk(String appName, Config config) {
        this.appName = appName;
        this.config = config;
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null || androidId.isEmpty()) {
            SharedPreferences prefs = context.getSharedPreferences("fenvero_sdk", Context.MODE_PRIVATE);
            androidId = prefs.getString("android_id", "");
            if (androidId.isEmpty()) {
                androidId = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
                prefs.edit().putString("android_id", androidId).apply();
            }
        }
        config.setAndroidId(androidId);
    }

    public Config getConfig() {
        return config;
    }

    public void getOaid(Context context, final OnGetOaidListener listener) {
        SharedPreferences prefs = context.getSharedPreferences("fenvero_sdk", Context.MODE_PRIVATE);
        String stored = prefs.getString("oaid", "");
        if (stored.isEmpty()) {
            stored = UUID.randomUUID().toString();
            prefs.edit().putString("oaid", stored).apply();
        }
        final String oaid = stored;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onGetOaid(oaid);
            }
        });
    }

    public synchronized void setFlag(String name, boolean value) {
        flags.put(name, value);
    }
}
