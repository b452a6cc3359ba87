// Stand-in for ByteDance's ad-conversion SDK config (com.bytedance.ads.convert.config.BDConvertConfig,
// not served here): the switches and id suppliers the app sets.
package com.bytedance.ads.convert.config;

import java.util.function.Supplier;

/**
 * Each setter only stores its switch or string supplier in the private field of the same name.
 */
public class BDConvertConfig {

    private boolean debug;
    private boolean logEnabled;
    private boolean autoTrack;
    private boolean crashReport;
    private Supplier<String> oaidCallback;
    private Supplier<String> deviceIdSupplier;

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
    }

    public void setAutoTrack(boolean autoTrack) {
        this.autoTrack = autoTrack;
    }

    public void setCrashReport(boolean crashReport) {
        this.crashReport = crashReport;
    }

    public void setOaidCallback(Supplier<String> oaidCallback) {
        this.oaidCallback = oaidCallback;
    }

    public void setDeviceIdSupplier(Supplier<String> deviceIdSupplier) {
        this.deviceIdSupplier = deviceIdSupplier;
    }
}
