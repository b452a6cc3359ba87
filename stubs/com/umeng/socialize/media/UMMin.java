// Stand-in for Umeng share's WeChat mini-program card (com.umeng.socialize.media.UMMin, not served
// here): the fallback web url, the page path and the mini program's original id.
package com.umeng.socialize.media;

public class UMMin extends BaseMediaObject {
    private String path;
    private String userName;

    public UMMin(String url) {
        this.url = url;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
