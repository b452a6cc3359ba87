package com.my.peiyin.account;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.my.peiyin.R;
import com.my.peiyin.audio.storage.GlideImageLoader2;
import com.my.peiyin.bl.tts.Anchor;
import com.my.utils.strings.StringUtil;

/**
 * Small view helpers shared by the screens.
 */
public class ViewUtils {

    /**
     * Shows an anchor's avatar: its server icon when it has one (the local icon shows while it
     * loads), otherwise the local icon. No anchor shows the default avatar.
     */
    public static void loadAnchorIcon(Context context, ImageView imageView, Anchor anchor) {
        if (anchor == null) {
            imageView.setImageResource(R.drawable.avatar_default);
            return;
        }
        String url = anchor.getDetail().getAnchor().getIcon();
        if (StringUtil.isEmpty(url)) {
            imageView.setImageResource(anchor.getIcon());
        } else {
            GlideImageLoader2.of(context).setPlaceholder(anchor.getIcon()).setModel(url).intoView(imageView);
        }
    }

    /**
     * Puts the drawable resId on the left of textView, drawn at width x height pixels.
     */
    public static void setLeftDrawableWithBounds(Context context, TextView textView, int resId, int width, int height) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        drawable.setBounds(0, 0, width, height);
        textView.setCompoundDrawables(drawable, null, null, null);
    }
}
