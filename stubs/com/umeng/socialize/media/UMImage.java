// Stand-in for Umeng share's image item (com.umeng.socialize.media.UMImage, not served here).
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage extends BaseMediaObject {

    public UMImage(Context context, String url) {
        this.url = url;
    }
}
