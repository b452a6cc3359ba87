// Stand-in for the fenvero SDK entry point (com.fenvero.common.IdKeys): holds the application
// context and the SDK Config. There is no OAID provider here, so getOaid answers an empty id.
package com.fenvero.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fenvero.common.config.Config;
import com.umeng.commonsdk.listener.OnGetOaidListener;

import java.util.HashMap;
import java.util.Map;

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

    public void initSdk(String appName, Config config) {
        this.appName = appName;
        this.config = config;
    }

    public Config getConfig() {
        return config;
    }

    public void getOaid(Context context, final OnGetOaidListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onGetOaid("");
            }
        });
    }

    public synchronized void setFlag(String name, boolean value) {
        flags.put(name, value);
    }
}
