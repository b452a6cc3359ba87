package com.my.peiyin;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestListener;
import com.my.peiyin.audio.storage.GlideImageLoader2;
import com.my.peiyin.bl.bizinterface.model.CommentBean;
import com.my.peiyin.bl.tts.Anchor;

import java.util.ArrayList;

/**
 * Loads anchor avatars: the anchor's remote icon (round, through Glide) when it has one,
 * otherwise its built-in icon. initialize sets the base URL that relative icon paths are resolved
 * against and a listener told about every remote load.
 */
public class AnchorImageLoader {

    private static AnchorImageLoader instance;

    /** Prefix of icon paths; "" uses the icon values as they are (full URLs). */
    private static String iconBaseUrl = "";
    /** Told about every remote icon load; null for none. */
    private static RequestListener<Drawable> iconListener;

    private final Context context;

    private AnchorImageLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AnchorImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new AnchorImageLoader(context);
        }
        return instance;
    }

    public void initialize(String baseUrl, RequestListener<Drawable> listener) {
        iconBaseUrl = baseUrl;
        iconListener = listener;
    }

    /**
     * Shows the anchor's icon in view: the remote icon with the built-in one as placeholder and
     * error image, or the built-in icon alone when there is no remote one.
     */
    public static void loadAnchorIcon(Context context, ImageView view, Anchor anchor) {
        String icon = anchor.getDetail().getAnchor().getIcon();
        if (TextUtils.isEmpty(icon)) {
            view.setImageResource(anchor.getIcon());
            return;
        }
        GlideImageLoader2.of(context)
                .setModel(iconBaseUrl + icon)
                .setSize(anchor.getIcon(), anchor.getIcon())
                .loadIntoViewTarget(context, iconListener)
                .into(view);
    }

    /**
     * Fills comments with the sample member reviews shown in the charge screen's banner.
     */
    public static void buildSampleComments(ArrayList<CommentBean> comments) {
        String[][] samples = {
                {"用户138****6021", "VIP会员", "声音自然，做短视频配音省了很多时间。"},
                {"用户159****3387", "SVIP会员", "金牌主播很有感情，导出也方便。"},
                {"用户186****0452", "VIP会员", "多人配音和背景音乐很好用。"}};
        for (String[] sample : samples) {
            CommentBean bean = new CommentBean();
            bean.name = sample[0];
            bean.hint = sample[1];
            bean.comment = sample[2];
            bean.head = R.mipmap.icon_head_red;
            comments.add(bean);
        }
    }
}
