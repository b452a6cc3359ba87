/*
 * All fields are public, and duration is an int of milliseconds, which caps a piece at about 24.8
 * days.
 */
package com.my.peiyin.bl.bizinterface.model;

/**
 * 音频拼接中的一段：1 音频，2 静音间隔。
 */
public class AudioInfo {
    public int type;
    public String title;
    public String anchorname;
    public String bgmname;
    /** 音频文件路径 */
    public String bgmurl;
    /** 时长，毫秒 */
    public int duration;
}
