// Stand-in for the fenvero SDK's small preference store (com.fenvero.common.utils.ClipboardUtils,
// a name for SharedPreferences access, not the clipboard), kept in the app's "fenvero_sdk" prefs.
package com.fenvero.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvero.common.IdKeys;

public class ClipboardUtils {

    private static SharedPreferences prefs() {
        return IdKeys.getKeys().getContext().getSharedPreferences("fenvero_sdk", Context.MODE_PRIVATE);
    }

    public static Object get(String key, Object defValue) {
        SharedPreferences sp = prefs();
        if (defValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defValue);
        }
        if (defValue instanceof Integer) {
            return sp.getInt(key, (Integer) defValue);
        }
        if (defValue instanceof Long) {
            return sp.getLong(key, (Long) defValue);
        }
        return sp.getString(key, defValue == null ? null : defValue.toString());
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    public static String getActivationTime() {
        return (String) get("activation_time", "");
    }

    public static void putActivationTime(String time) {
        put("activation_time", time);
    }

    public static String getRetainTime() {
        return (String) get("retain_time", "");
    }

    public static void putRetainTime(String time) {
        put("retain_time", time);
    }
}
