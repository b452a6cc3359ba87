package com.my.peiyin.sdk;

import com.fenvero.common.config.Config;

/**
 * Values handed to the event tracker.
 */
public class TrackerHelper {

    /**
     * The tracker reports under the SDK's app id, i.e. the default ad app id set in initConfig.
     */
    public static String getAppId(Config config) {
        return config.getAppId();
    }
}
