/*
 * String tags that RxBus posts and subscriptions use for recording, refresh and music events.
 */
package com.my.peiyin.bl.rxbus;

public class BusTags {
    public static final String RECORD = "record";
    public static final String REFRESH = "refresh";
    public static final String MUSIC = "music";
}
