/*
 * Wrapper holding the list of the user's uploaded background music items.
 */
package com.my.peiyin.bl.bizinterface.model;

import java.util.List;

/**
 * 用户上传的背景音乐。
 */
public class UserMusicItems {
    public List<BgMusicItem> items;
}
