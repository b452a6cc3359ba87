// Stand-in for Umeng share's web-link item (com.umeng.socialize.media.UMWeb, not served here).
package com.umeng.socialize.media;

public class UMWeb extends BaseMediaObject {

    public UMWeb(String url) {
        this.url = url;
    }
}
