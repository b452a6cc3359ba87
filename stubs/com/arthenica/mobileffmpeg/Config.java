// Stand-in for mobile-ffmpeg's Config (com.arthenica.mobileffmpeg), which can't run on the JVM:
// holds the statistics callback that the runner feeds while Debian's ffmpeg works.
package com.arthenica.mobileffmpeg;

public class Config {

    static volatile u7105u8a16u9185u5d7fu7be7u501cu79ae statisticsCallback;

    /** Sets the callback that receives each statistics update of the running command. */
    public static void 噗趱敼損哳(u7105u8a16u9185u5d7fu7be7u501cu79ae callback) {
        statisticsCallback = callback;
    }
}
