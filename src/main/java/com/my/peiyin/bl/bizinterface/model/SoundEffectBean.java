package com.my.peiyin.bl.bizinterface.model;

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

    public String getUrlPath() {
        return urlPath;
    }

    public String getDuration() {
        return duration;
    }
}
