/*
 * Static helpers that take a BitmapCallback plus a URL or Bitmap; both bodies are empty, so calls
 * do nothing.
 */
package com.my.peiyin.bl.bizinterface;

import android.graphics.Bitmap;

public final class ImageUtils {

    public static void setImageUrl(WeChatApi.BitmapCallback image, String url) {
    }

    public static void setImage(WeChatApi.BitmapCallback image, Bitmap bitmap) {
    }
}
