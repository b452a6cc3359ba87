package app.core.log;

import android.util.Log;

/**
 * The app's debug logger, written on android.util.Log. MyApplication calls init(false, "KLog")
 * at start, which turns the output off; until then messages are written.
 */
public class Logger {

    private static boolean showLog = true;

    private static String defaultTag = "KLog";

    public static void init(boolean isShowLog, String tag) {
        showLog = isShowLog;
        defaultTag = tag;
    }

    public static void log(Object msg) {
        println(Log.DEBUG, defaultTag, msg);
    }

    public static void log(String tag, String msg) {
        println(Log.DEBUG, tag, msg);
    }

    public static void d(String msg) {
        println(Log.DEBUG, defaultTag, msg);
    }

    public static void d(String tag, String msg) {
        println(Log.DEBUG, tag, msg);
    }

    public static void e(String tag, String msg) {
        println(Log.ERROR, tag, msg);
    }

    public static void w(String msg) {
        println(Log.WARN, defaultTag, msg);
    }

    public static void print(String msg) {
        println(Log.DEBUG, defaultTag, msg);
    }

    public static void print(String tag, String msg) {
        println(Log.DEBUG, tag, msg);
    }

    public static void logDebug(String msg) {
        println(Log.DEBUG, defaultTag, msg);
    }

    public static void logInfo(String msg) {
        println(Log.INFO, defaultTag, msg);
    }

    public static void logError(String msg) {
        println(Log.ERROR, defaultTag, msg);
    }

    /**
     * Writes a report line (LoginActivity passes the third-party login data as JSON).
     */
    public static void report(String msg) {
        println(Log.INFO, defaultTag, msg);
    }

    private static void println(int priority, String tag, Object msg) {
        if (showLog) {
            // Log.println rejects a null message, and e.getMessage() may be null.
            Log.println(priority, tag, String.valueOf(msg));
        }
    }
}
