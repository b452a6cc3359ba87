package com.my.peiyin.bl.bizinterface.model;

import com.fenvero.jni.curl.JniCurl;

/**
 * 一个音效，或一类音效（fenlei 为该类的列表文件名）。
 */
public class SoundEffectBean {
    private int id;
    private String fenlei;
    private String soundname;
    private String urlPath;
    private String duration;

    public int getId() {
        return id;
    }

    public String getFenlei() {
        return fenlei;
    }

    public String getSoundname() {
        return soundname;
    }

    /** A catalogue path that starts with "/" is on the app's backend server. */
    public String getUrlPath() {
        return urlPath != null && urlPath.startsWith("/") ? JniCurl.serverUrl() + urlPath : urlPath;
    }

    public String getDuration() {
        return duration;
    }
}
