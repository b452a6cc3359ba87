// Stand-in for com.baidu.speech.utils.LogUtil of Baidu's speech SDK (bdasr, not to be had here):
// the SDK's log level setting. The stand-in SDK writes no log, so the level is only kept.
package com.baidu.speech.utils;

public class LogUtil {
    private static int logLevel;

    public static void setLogLevel(int level) {
        logLevel = level;
    }
}
