/*
 * Shows a share sheet with four platform buttons and a cancel button, and hands the chosen share
 * to ShareBuilder. Callers fill the share fields with setShareContent, and may register a cancel
 * listener, before the dialog is first shown, because onCreate reads title and desc once to apply
 * the app-name fallback. Each platform tap chooses between an image share and a link share by
 * looking only at url, and only cancel dismisses the dialog. The static replaceOssHost stands
 * apart and touches no dialog state.
 */
package com.my.peiyin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.my.peiyin.R;
import com.my.peiyin.net.request.RemoteConfigManager;
import com.my.peiyin.share.sharehelper.ShareBuilder;
import com.my.utils.strings.StringUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;

import app.utils.common.DisplayUtils;

public class ShareDialog2 extends Dialog implements View.OnClickListener {
    Context context;
    String title;
    String desc;
    String url;
    String imageUrl;
    TextView cancelText;
    LinearLayout wechatLayout;
    LinearLayout qqLayout;
    LinearLayout circleLayout;
    LinearLayout qzoneLayout;
    String imagePath;
    private View.OnClickListener clickListener;

    public ShareDialog2(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    /**
     * Must run after setContentView, since each findViewById looks in the inflated layout; the
     * dialog itself is the single listener for all five views, and onClick tells them apart by id.
     */
    private void initViews() {
        wechatLayout = findViewById(R.id.m_wechat_ll);
        qqLayout = findViewById(R.id.m_qq_ll);
        circleLayout = findViewById(R.id.m_circle_ll);
        qzoneLayout = findViewById(R.id.m_qzone_ll);
        cancelText = findViewById(R.id.m_cancle_tv);
        wechatLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        circleLayout.setOnClickListener(this);
        qzoneLayout.setOnClickListener(this);
        cancelText.setOnClickListener(this);
    }

    // Points storage links at the configured CDN address.
    public static String replaceOssHost(String data) {
        // Each replace swaps every occurrence of one literal prefix, so a link holding several
        // matching prefixes has all of them rewritten; data and the configured address must both
        // be non-null, as String.replace throws NullPointerException on either.
        String m_url = RemoteConfigManager.getInstance().getCdnUrl();
        data = data.replace("https://media.storage.example", m_url).replace("http://media.storage.example", m_url).replace("http://storage.example/media", m_url);
        return data;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_wechat_ll:
                // An image url is shared as a picture captioned with the title plus the share
                // suffix; any other url is shared as a web link carrying title and desc. The same
                // split repeats for the other three platforms with only the SHARE_MEDIA value
                // changed, and the dialog stays open afterwards.
                if (StringUtil.isImageUrl(url)) {
                    ShareBuilder.builder(context).shareUrl(url, SHARE_MEDIA.WEIXIN, title + StringUtil.getShareSuffix());
                } else {
                    ShareBuilder.builder(context).shareLink(SHARE_MEDIA.WEIXIN, url, title, desc);

                }
                break;

            case R.id.m_qq_ll:
                if (StringUtil.isImageUrl(url)) {
                    ShareBuilder.builder(context).shareUrl(url, SHARE_MEDIA.QQ, title + StringUtil.getShareSuffix());
                } else {
                    ShareBuilder.builder(context).shareLink(SHARE_MEDIA.QQ, url, title, desc);
                }
                break;

            case R.id.m_circle_ll:
                if (StringUtil.isImageUrl(url)) {
                    ShareBuilder.builder(context).shareUrl(url, SHARE_MEDIA.WEIXIN_CIRCLE, title + StringUtil.getShareSuffix());
                } else {
                    ShareBuilder.builder(context).shareLink(SHARE_MEDIA.WEIXIN_CIRCLE, url, title, desc);
                }
                break;

            case R.id.m_qzone_ll:
                if (StringUtil.isImageUrl(url)) {
                    ShareBuilder.builder(context).shareUrl(url, SHARE_MEDIA.QZONE, title + StringUtil.getShareSuffix());
                } else {
                    ShareBuilder.builder(context).shareLink(SHARE_MEDIA.QZONE, url, title, desc);
                }
                break;
            case R.id.m_cancle_tv:
                // The listener is optional and runs before dismiss, so it still sees the dialog
                // showing.
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share_invite);

        // Width is the screen width less 30 dp, e.g. 1080 px less 90 px at density 3 gives 1020
        // px; height follows the content.
        getWindow().setLayout(DisplayUtils.getScreenWidth(context) - DisplayUtils.dipToPx(30, context), ViewGroup.LayoutParams.WRAP_CONTENT);
        initViews();

        // The fallback applies only when both are null or empty; a title with an empty desc is
        // kept as given.
        if ((title == null || title.isEmpty()) && (desc == null || desc.isEmpty())) {
            title = context.getString(R.string.app_name);
            desc = context.getString(R.string.share_desc);
        }
    }

    /**
     * Only stores the values; they are read at tap time, so calling this after show still changes
     * what gets shared, but then the empty-content fallback in onCreate no longer runs.
     */
    public void setShareContent(String title, String desc, String url, String imageUrl) {
        this.title = title;
        this.desc = desc;
        this.url = url;
        this.imageUrl = imageUrl;
    }

    public void setCancelListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
