/*
 * All fields are public strings, so size and score must be parsed before any arithmetic. Being
 * Serializable lets an item travel in an Intent.
 */
package com.my.peiyin.bl.bizinterface.model;

import java.io.Serializable;

/**
 * 一首在线背景音乐。
 */
public class BgMusicItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String name;
    public String url;
    /** 大小，MB */
    public String size;
    /** 所需金币 */
    public String score;
    public String md5;
}
