/*
 * Holds one line of a multi-voice script: the voice, display data, text and the path of its
 * generated audio. The multi-person synthesis job sets path through setPath. isSynthesized checks
 * the file, and clearPathFiles deletes it unless it is a downloaded sound effect.
 */
package com.my.peiyin.bl.tts;

import java.io.File;

/**
 * 多人配音中的一句：主播、文本和合成出的音频文件。也以 Gson 保存在 UserManager 的多人列表里。
 */
public class VoicePerson {
    /** 0 左侧，1 右侧，2 音效 */
    public int type;
    public String id;
    public String name;
    public String input;
    /** 旧版本保存的文本字段 */
    public String intput;
    public String iconUrl;
    /** 本地头像资源，-1 表示未设置 */
    public int icon = -1;
    public boolean issvip;
    public boolean isExpand;
    /** 1 播放中 */
    public int playType;
    public String duration;
    /** 合成或下载的音频文件 */
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * 已有合成好的音频文件
     */
    public boolean isSynthesized() {
        // A missing file and an empty file both have length 0, so neither counts as synthesized.
        return path != null && new File(path).length() > 0;
    }

    /**
     * 删除合成出的音频文件；音效的文件是下载的素材，保留。
     */
    public void clearPathFiles() {
        // path is cleared for every type, including sound effects, whose file is kept on disk.
        if (path != null && type != 2) {
            new File(path).delete();
        }
        path = null;
    }
}
