/*
 * Debug logging controlled by the static enabled flag: when it is false, every public method
 * returns without doing anything. logWithTag and logDebug print only to the console logger.
 * logToFile and logToFileFromCaller also append a line to logFilePath. That line carries a
 * timestamp plus the calling class file, line and method, which formatEntry finds by reading the
 * current thread's stack trace.
 */
package com.my.peiyin.audio.storage;

import app.core.log.Logger;

public class AppLogger {
    private final static String JAVA_SUFFIX = ".java";
    public static boolean enabled = false;
    public static String logFilePath = DownloadDirs.getLogDir() + "log.txt";
    public static String debugLogPath = DownloadDirs.getLogDir() + "al_log/debug.log";

    /**
     * callStackIndex is an absolute index into the current thread's stack trace, so it depends on
     * how many frames lie between getStackTrace and the caller. logToFileFromCaller passes one
     * more than logToFile to report the frame one level further up, and an index past the end
     * throws.
     */
    private static String formatEntry(int callStackIndex, String text) {
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        StackTraceElement caller = stackTraceElements[callStackIndex];
        String fullClassName = caller.getClassName();
        String className;
        //parse class name
        String[] strings = fullClassName.split("\\.");
        // For example, com.a.B$C becomes B$C.java here, and then B.java after the inner-class
        // strip below.
        if (strings.length > 0) {
            className = strings[strings.length - 1] + JAVA_SUFFIX;
        } else {
            className = fullClassName;
        }
        //strip inner class name
        if (className.contains("$")) {
            className = className.split("\\$")[0] + JAVA_SUFFIX;
        }
        String methodName = caller.getMethodName();
        int line = caller.getLineNumber();
        // getLineNumber is negative when no line is available, so the value is clamped to 0.
        line = (line >= 0) ? line : 0;
        String timeStr = AppUtils.formatTimestamp(System.currentTimeMillis() / 1000 + "", "yyyy-MM-dd HH:mm:ss");
        String entry = timeStr + ":   [ " + "(" + className + ":" + line + ")#" + methodName + " ] ";
        return entry + "~~~~~" + text;
    }

    public static void logWithTag(String tag, String text) {
        if (enabled) {
            Logger.print(tag, text);
        }
    }

    public static void logToFile(String text) {
        if (enabled) {
            // The console line has only the time and text; the caller's location appears only in
            // the file entry.
            Logger.print("#############", AppUtils.formatTimestamp(System.currentTimeMillis() / 1000 + "",
                    "yyyy-MM-dd HH:mm:ss") + ":   " + text);
            MediaUtils.writeFile(logFilePath, formatEntry(4, text) + "\n", true);
        }
    }

    public static void logToFileFromCaller(String text) {
        if (enabled) {
            Logger.print("#############", AppUtils.formatTimestamp(System.currentTimeMillis() / 1000 + "",
                    "yyyy-MM-dd HH:mm:ss") + ":   " + text);
            MediaUtils.writeFile(logFilePath, formatEntry(5, text) + "\n", true);
        }
    }

    public static void logDebug(String text) {
        if (enabled) {
            Logger.print("#############", text);
        }
    }
}
