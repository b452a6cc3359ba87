/*
 * Nested response of a video-link parse; both levels are read-only, with getters and no setters.
 */
package com.my.peiyin.bl.bizinterface.model;

/**
 * 视频链接解析的应答：data.url 为视频地址。
 */
public class VideoParseInfo {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
