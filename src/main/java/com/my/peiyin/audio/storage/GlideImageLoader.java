/*
 * Bridges the Unicorn image-loading interface to Glide. loadImage starts an asynchronous Glide
 * bitmap request for the uri at the requested size, and an anonymous CustomTarget passes the
 * result to the caller's listener. The constructor keeps the application context rather than the
 * one it was given, so requests follow the application lifecycle and are not cancelled when an
 * activity stops.
 */
package com.my.peiyin.audio.storage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.qiyukf.unicorn.api.ImageLoaderListener;
import com.qiyukf.unicorn.api.UnicornImageLoader;

// 定义一个名为`GlideImageLoader`的类，实现`UnicornImageLoader`接口
public class GlideImageLoader implements UnicornImageLoader {
    // 定义一个私有上下文变量，用于存储应用程序的上下文
    private Context context;

    // 构造函数，接收一个上下文参数
    public GlideImageLoader(Context context) {
        // 初始化上下文变量，使用应用程序的上下文
        this.context = context.getApplicationContext();
    }

    /**
     * Returns at once, and the listener is called later from Glide's target callbacks. A null
     * listener means the outcome is simply dropped.
     */
    @Override
    public void loadImage(String uri, int width, int height, final ImageLoaderListener imageLoaderListener) {
        // 设置默认的图片大小
        if (width <= 0 || height <= 0) {
            // Integer.MIN_VALUE is Glide's Target.SIZE_ORIGINAL, so the bitmap keeps its source
            // dimensions. Both sides are reset if either one is non-positive: width 0 and height
            // 300 loads at original size.
            width = Integer.MIN_VALUE;
            height = Integer.MIN_VALUE;
        }

        // 使用Glide加载图片
        Glide.with(context)
                .asBitmap()
                .load(uri)
                .into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>(width, height) {
                    // Successful and failed loads reach imageLoaderListener; onLoadCleared and
                    // onLoadStarted leave it uncalled.
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // 加载完成回调监听器
                        if (imageLoaderListener != null) {
                            imageLoaderListener.onLoadComplete(resource);
                        }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        if (imageLoaderListener != null) {
                            // Glide's error drawable is not passed on, and the listener receives
                            // null instead.
                            imageLoaderListener.onLoadFailed(null);
                        }
                    }
                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {
                    }
                });
    }

    @Override
    public Bitmap loadImageSync(String uri, int i, int i1) {
        return null;
    }
}
