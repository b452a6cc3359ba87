package com.my.peiyin.share.sharehelper;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import app.utils.common.ToastUtil;

/**
 * Shares to WeChat, Moments, QQ or QZone through Umeng share. The context must be an Activity.
 */
public class ShareBuilder {
    private final Activity activity;

    private final UMShareListener listener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtil.show(activity, "分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtil.show(activity, "分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.show(activity, "分享取消");
        }
    };

    private ShareBuilder(Activity activity) {
        this.activity = activity;
    }

    public static ShareBuilder builder(Context context) {
        return new ShareBuilder((Activity) context);
    }

    /**
     * Shares the image at url, with caption as its text.
     */
    public void shareUrl(String url, SHARE_MEDIA platform, String caption) {
        new ShareAction(activity).setPlatform(platform).withText(caption)
                .withMedia(new UMImage(activity, url)).setCallback(listener).share();
    }

    /**
     * Shares url as a web link card with title and description.
     */
    public void shareLink(SHARE_MEDIA platform, String url, String title, String desc) {
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setDescription(desc);
        new ShareAction(activity).setPlatform(platform).withMedia(web).setCallback(listener).share();
    }
}
