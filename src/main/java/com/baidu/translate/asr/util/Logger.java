/*
 * Gates debug output on a static flag set by setDebug, which also sets the speech library's log
 * level. info discards its arguments.
 */
package com.baidu.translate.asr.util;

import android.util.Log;

import com.baidu.speech.utils.LogUtil;

public class Logger {
    private static boolean debugEnabled;

    public static void setDebug(boolean isDebug) {
        debugEnabled = isDebug;

        if (isDebug) {
            LogUtil.setLogLevel(Log.INFO);
        } else {
            LogUtil.setLogLevel(Log.VERBOSE|Log.INFO|Log.WARN|Log.ERROR|Log.ASSERT);
        }
    }

    /**
     * Reaches Logcat only after setDebug(true).
     */
    public static void debug(String tag, String message) {
        if (debugEnabled) {
            Log.d(tag, message);
        }
    }

    public static void info(String tag, String message) {
    }
}
