/*
 * Holds one saved work as public fields that mirror the TTSData table columns, and is serializable
 * so it can travel between screens. A few derived getters turn the stored duration and export name
 * into display text and paths in the works folder.
 */
package com.my.peiyin.bl.db;

import com.my.peiyin.audio.storage.DownloadDirs;
import com.my.peiyin.bl.bgmusic.LocalMusic;

import java.io.Serializable;

/**
 * 一个保存的作品（配音、录音或工具生成的音频），存放在 TTSData 表中，可以放进 Intent 传递。
 */
public class TTSData implements Serializable {
    private static final long serialVersionUID = 1L;

    /** 表中的自增主键，0 表示还没有保存过 */
    public int ID;
    /**
     * Empty for a new work; loading from the table replaces these with the stored value, which may
     * be null.
     */
    public String title = "";
    public String desc = "";
    public String text = "";
    public int textLength;
    /** 主播名，多人配音时以 ';' 分隔 */
    public String voiceName = "";
    public String voiceId;
    public String anchorid;
    public String bgMusicName = "";
    /** 创建时间 */
    public String time;
    /** 以时间命名的文件名前缀 */
    public String filetime;
    /** 作品类型：3 录音，5 不检查本地文件，7 已处理付费 */
    public int type;
    /** 时长，毫秒 */
    public long duration;
    public String rawPcmFileName;
    public String mixPcmFileName;
    public String mixOldFileName;
    public String lrcFileName;
    public String orglrcFileName;
    public String mp3worksName;
    public String ossMp3Url;
    public String ossLrcUrl;
    public String shareUrl;
    public String orderId;
    public String aigc;
    public boolean isVip;
    public boolean mp3Purchased;
    public boolean isCash;

    /**
     * 时长的显示文字，例如 65000 毫秒为 "1:05"。
     */
    public String getDuration() {
        return LocalMusic.formatTime((int) duration);
    }

    public long getDurationLong() {
        return duration;
    }

    /**
     * 导出编码的预计耗时，按音频时长的十分之一估算，至少 1 秒。
     */
    public String getEncodeDuration() {
        // Integer division: 65000 ms gives 65000/1000/10 + 1 = 7, shown as 7秒; 900000 ms gives 91,
        // shown as 1分31秒.
        long seconds = duration / 1000 / 10 + 1;
        if (seconds < 60) {
            return seconds + "秒";
        }
        return (seconds / 60) + "分" + (seconds % 60) + "秒";
    }

    /**
     * 导出的字幕文件名
     */
    public String getLrcName() {
        return title + ".lrc";
    }

    /**
     * 导出到作品目录的字幕文件路径
     */
    public String getLrcworksPath() {
        return DownloadDirs.getWorksDir() + getLrcName();
    }

    /**
     * 已导出到作品目录的音频路径，没有导出过时为 null。
     */
    public String getMp3worksPath() {
        // An empty name counts as not exported, the same as null.
        if (mp3worksName == null || mp3worksName.length() == 0) {
            return null;
        }
        return DownloadDirs.getWorksDir() + mp3worksName;
    }
}
