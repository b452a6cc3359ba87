// Stand-in for Umeng share's platform enum (com.umeng.socialize.bean.SHARE_MEDIA, not served here).
// getName() gives the names the real SDK gives ("wxsession", "qq", ...), which callers test.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("wxsession"),
    WEIXIN_CIRCLE("wxtimeline"),
    QQ("qq"),
    QZONE("qzone");

    private final String name;

    SHARE_MEDIA(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
