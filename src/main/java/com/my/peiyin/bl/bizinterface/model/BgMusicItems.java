/*
 * Groups one category's BgMusicItem list under that category's typeid and typename.
 */
package com.my.peiyin.bl.bizinterface.model;

import java.util.ArrayList;

/**
 * 一类在线背景音乐。
 */
public class BgMusicItems {
    public String typeid;
    public String typename;
    public ArrayList<BgMusicItem> item;
}
