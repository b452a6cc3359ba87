/*
 * Fluent wrapper around Glide. An instance created by of holds a context, a model and one
 * RequestOptions object, and every setter returns the same instance for chaining. setSize,
 * setPlaceholder, useDefaultOptions, transform and setOptions each replace options entirely rather
 * than merging into it, so only the last one called before a load takes effect. The load methods
 * hand the model and options to Glide, either loading into an ImageView or Target, or returning a
 * RequestBuilder with a listener attached.
 */
package com.my.peiyin.audio.storage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

// Collects the common loading parameters (model, request options) for Glide.
// Call GlideImageLoader2.of(context) to get an instance,
// and call load methods to start loading images.
public class GlideImageLoader2 {
    // Request options applied to every load.
    private RequestOptions options;

    /**
     * Only intoView reads this context; loadIntoTarget and loadIntoViewTarget use the Context
     * passed to them instead.
     */
    Context context;

    private Object model;

    private GlideImageLoader2(Context context) {
        this.context = context;
    }

    public static GlideImageLoader2 of(Context context) {
        return new GlideImageLoader2(context);
    }

    /**
     * bitmapTransform builds new options that hold only this transformation, so caching or
     * placeholder settings made earlier are dropped.
     */
    public GlideImageLoader2 transform(Transformation<Bitmap> transformation) {
        setOptions(RequestOptions.bitmapTransform(transformation));
        return this;
    }

    public GlideImageLoader2 setModel(@Nullable Object model) {
        this.model = model;
        return this;
    }

    /**
     * Sets a circle crop, placeholder and error drawable ids, full disk caching, memory caching on
     * and animation off; no width or height is set.
     */
    public GlideImageLoader2 setSize(int placeholder, int error) {
        options = RequestOptions.circleCropTransform()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false)
                .placeholder(placeholder)
                .error(error)
                .dontAnimate();
        return this;
    }

    public Target<Drawable> loadIntoTarget(Context context, Target<Drawable> target) {
        // Glide.with ties the request to the lifecycle of the context passed here, not the stored
        // one.
        return Glide.with(context)
                .load(model)
                .apply(options)
                .into(target);
    }

    public GlideImageLoader2 setPlaceholder(int placeholder) {
        options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false)
                .placeholder(placeholder)
                .dontAnimate();
        return this;
    }

    public GlideImageLoader2 useDefaultOptions() {
        options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false)
                .dontAnimate();
        return this;
    }

    /**
     * The load is not started; the caller must still call into or submit on the returned builder.
     */
    public RequestBuilder<Drawable> loadIntoViewTarget(Context context, RequestListener<Drawable> target) {
        return Glide.with(context)
                .load(model)
                .apply(options)
                .listener(target);
    }

    /**
     * Returns null without loading when either the view or the stored context is null; otherwise
     * it returns the Target that Glide creates for the view.
     */
    public Target<Drawable> intoView(ImageView target) {
            if (target == null) {
                return null;
            }
            if (context != null) {
                return  Glide.with(context)
                        .load(model)
                        .apply(options)
                        .into(target);
            } else {
                return null;
            }

    }

    public GlideImageLoader2 setOptions(@NonNull RequestOptions option) {
        this.options = option;
        return this;
    }

}
