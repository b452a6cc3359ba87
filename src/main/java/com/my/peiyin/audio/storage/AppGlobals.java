package com.my.peiyin.audio.storage;

/**
 * 进程内共享的应用信息
 */
public class AppGlobals {

    /**
     * 友盟渠道名，MyApplication 启动时读取
     */
    public static String channel;

    /**
     * 本应用的安装包信息，首次用到时读取
     */
    public static String packageInfo;
}
