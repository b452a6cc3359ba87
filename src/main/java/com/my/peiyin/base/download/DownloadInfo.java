/*
 * Holds one download segment: the identifier of the thread working on it, its start and end
 * positions, how much of it is complete, and the source URL. It is filled through either
 * constructor or the setters and read back through the getters.
 */
package com.my.peiyin.base.download;

public class DownloadInfo {
    // 下载标识
    private int threadId;
    // 下载初位置
    private int startPos;
    // 下载结束位置
    private int endPos;
    // 下载数据大小
    private int completeSize;
    // 下载链接
    private String url;

    /**
     * With this constructor the positions and complete size start at 0 and the URL at null until
     * the setters are called.
     */
    public DownloadInfo() {
        super();
    }

    /**
     * The compeleteSize argument is stored in the completeSize field.
     */
    public DownloadInfo(int threadId, int startPos, int endPos, int compeleteSize, String url) {
        super();
        this.threadId = threadId;
        this.startPos = startPos;
        this.endPos = endPos;
        this.completeSize = compeleteSize;
        this.url = url;
    }

    @Override
    public String toString() {
        // The URL is left out of this text; only the thread id, the two positions and the
        // completed size are printed.
        return "DownloadInfo [threadId=" + threadId + ", startPos=" + startPos + ", endPos=" + endPos
                + ", compeleteSize=" + completeSize + "]";
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String mUrl) {
        this.url = mUrl;
    }

    public int getEndPos() {
        return endPos;
    }

    public void setEndPos(int endPos) {
        this.endPos = endPos;
    }

    public int getThreadId() {
        return threadId;
    }

    public void setCompleteSize(int completeSize) {
        this.completeSize = completeSize;
    }

    public int getStartPos() {
        return startPos;
    }

    public void setThreadId(int threadId) {
        this.threadId = threadId;
    }

    public void setStartPos(int startPos) {
        this.startPos = startPos;
    }

    public int getCompleteSize() {

        return completeSize;
    }
}
