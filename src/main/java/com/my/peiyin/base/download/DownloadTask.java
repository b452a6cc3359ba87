/*
 * Plain data holder for one background-music or sound-effect download. A new task starts out as
 * Store-sourced and Waiting, and it tracks its status and byte counts for progress.
 */
package com.my.peiyin.base.download;

/**
 * 一个下载任务（背景音乐、音效），由 DownloadManage 执行，DownloadTaskStore 保存。
 */
public class DownloadTask {
    public enum TaskFrom {Raw, Local, Store}

    public enum TaskStatus {Waiting, Downloading, Paused, Finished, Failed}

    public String id;
    public String name;
    public String url;
    public String localPath;
    public String extension;
    public String md5;
    /** 大小（MB），音效为时长 */
    public String size;
    /** 所需金币 */
    public int score;
    /** 内置在 res/raw 中的资源 id */
    public int rawId;
    public TaskFrom taskFrom = TaskFrom.Store;
    public TaskStatus status = TaskStatus.Waiting;
    /**
     * Together with totalLength, this gives the progress of the task.
     */
    public float downloadedLength;
    public float totalLength;
}
