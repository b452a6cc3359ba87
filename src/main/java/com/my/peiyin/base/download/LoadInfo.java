/*
 * Holds a download's total file size, the amount completed so far and its URL. It is filled by the
 * constructor or the setters and read back by the getters, and toString prints all three values.
 */
package com.my.peiyin.base.download;

public class LoadInfo {
    // 文件大小
    public int fileSize;
    // 完成进度
    private int complete;
    // 下载链接
    private String url;

    public LoadInfo(int fileSize, int complete, String url) {
        super();
        this.fileSize = fileSize;
        this.complete = complete;
        this.url = url;
    }

    @Override
    public String toString() {
        return "LoadInfo [fileSize=" + fileSize + ", complete=" + complete + ", urlstring=" + url + "]";
    }

    /**
     * fileSize is also a public field, so it can be read or written directly as well as through
     * these accessors.
     */
    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setComplete(int complete) {
        this.complete = complete;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public int getComplete() {
        return complete;
    }

    /**
     * This constructor leaves both sizes at 0 and the URL at null.
     */
    public LoadInfo() {
    }
}
