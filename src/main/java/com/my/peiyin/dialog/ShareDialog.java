/*
 * Builds and runs a share dialog for one TTSData item, offering WeChat, QQ, WeChat Moments, a
 * WeChat mini-program card and the system share sheet through the Umeng share SDK. Callers set the
 * item and both flags through the setters before showing the dialog. onCreate reads them once to
 * choose the visible rows, derive the share URL, audio URL, title and description, and prepare the
 * web card. The click handlers then use those prepared fields, and every SDK share reports to one
 * listener that only shows a toast.
 */
package com.my.peiyin.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.my.peiyin.R;
import com.my.peiyin.audio.storage.AppUtils;
import com.my.peiyin.bl.db.TTSData;
import com.my.peiyin.PermissionChecker;
import com.my.peiyin.net.request.RemoteConfigManager;
import com.my.utils.strings.StringUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;
import app.utils.common.DisplayUtils;
import app.utils.common.ToastUtil;

import java.util.Random;

/**
 * 分享对话框。负责组织分享参数并发起微信、QQ、朋友圈或小程序分享。
 */
public class ShareDialog extends Dialog {

    /**
     * Used for resources, toasts and starting activities; every SDK share casts it to Activity, so
     * the dialog must be created with an Activity.
     */
    Context context;
    @BindView(R.id.m_circle_ll)
    LinearLayout mCircleLl;
    @BindView(R.id.m_other_ll)
    LinearLayout mOtherLl;
    @BindView(R.id.m_small_ll)
    LinearLayout mSmallLl;
    @BindView(R.id.m_circle1_ll)
    LinearLayout mCircle1Ll;
    @BindView(R.id.view)
    View view;
    @BindView(R.id.layout)
    LinearLayout layout;
    String title;
    String description;
    /**
     * Built only in onCreate and only in link mode; it stays null in text mode, where every SDK
     * share sends the lyric URL as text instead.
     */
    UMWeb webMedia;
    String shareUrl;
    String mp3Url;
    TTSData ttsData;
    /**
     * Read in onCreate and again in each share path, so it must be set before show for the visible
     * rows and the shared content to match.
     */
    boolean useTextShare = false;//是否用文本分享还是链接分享
    //分享链接是否已经就绪
    boolean shareUrlReady =  false;
    //umeng分享回调监听器
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Each outcome callback only shows a short toast; none of them changes dialog state or
            // dismisses the dialog.
            ToastUtil.show(context, "成功");
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtil.show(context,"失败");
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.show(context,"取消");
        }
    };

    /**
     * Only stores the context and applies DialogStyle; data is supplied later through the setters.
     */
    public ShareDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);
        ButterKnife.bind(this);
        // Width is the screen width minus 30dp, e.g. a 1080px screen at density 3 gives 1080 - 90
        // = 990px; height wraps the content.
        getWindow().setLayout(DisplayUtils.getScreenWidth(context) - DisplayUtils.dipToPx(30.0F, context),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Zero hides the mini-program rows, any other value shows them, and text mode forces zero
        // just below.
        int showSmallApp = RemoteConfigManager.getInstance().getShareWXSmallApp();
        boolean showCircle = RemoteConfigManager.getInstance().isShowCircle();
        //文本直接分享不用分享小程序
        if(useTextShare) showSmallApp = 0;
        //不显示小程序
        if (showSmallApp == 0 ) {
            // Two layouts exist. Without the mini-program row, Moments sits in mCircleLl next to
            // the other row. With it, Moments moves to mCircle1Ll, and the spacer view fills that
            // slot when Moments is hidden.
            mSmallLl.setVisibility(View.GONE);
            layout.setVisibility(View.GONE);
            if (showCircle) {
                mCircleLl.setVisibility(View.VISIBLE);
            } else {
                mCircleLl.setVisibility(View.GONE);
            }
            mOtherLl.setVisibility(View.VISIBLE);
        }
        //显示小程序
        else {
            mSmallLl.setVisibility(View.VISIBLE);
            layout.setVisibility(View.VISIBLE);
            mCircleLl.setVisibility(View.GONE);
            mOtherLl.setVisibility(View.GONE);
            if (showCircle) {
                mCircle1Ll.setVisibility(View.VISIBLE);
                view.setVisibility(View.GONE);
            } else {
                mCircle1Ll.setVisibility(View.GONE);
                view.setVisibility(View.VISIBLE);
            }
        }

        title = ttsData.title;
        description = ttsData.desc;

        // Hands the same item to the app-wide PermissionChecker singleton.
        PermissionChecker.getInstance(context).setTtsData(ttsData);

        //分享链接未就绪时按配置的前缀重新构造
        if(shareUrlReady == false) {
            String prefix = RemoteConfigManager.getInstance().getPrefixShareUrl();
            if (ttsData.shareUrl != null) {
                //根据指定的模板把分享链接抽出id重新构造
                if (!ttsData.shareUrl.contains(prefix) && ttsData.shareUrl.split("id=").length > 1) {
                    // Keeps the text after the first "id=" and rebuilds the URL on the configured
                    // prefix, e.g. prefix P and "host/play?id=42" give "P?id=42". A URL already
                    // containing the prefix keeps its own form.
                    String id = ttsData.shareUrl.split("id=")[1];
                    shareUrl = prefix + "?id=" + id;
                }
                //走默认的逻辑
                else {
                    // A null shareUrl falls back to the item ID on the prefix, e.g. ID 42 gives
                    // prefix + "?id=42"; the result then has its host swapped for the CDN.
                    shareUrl = ttsData.shareUrl != null ? ttsData.shareUrl : String.format(RemoteConfigManager.getInstance().getPrefixShareUrl() + "?id=%s", ttsData.ID);
                    shareUrl = replaceOssDomain(shareUrl);
                }
            } else {
                //替换分享链接中的OSS域名
                shareUrl = ttsData.shareUrl != null ? ttsData.shareUrl : String.format(RemoteConfigManager.getInstance().getPrefixShareUrl() + "?id=%s", ttsData.ID);
                shareUrl = replaceOssDomain(shareUrl);
            }
        }
        else{
            // A ready URL skips the id extraction and only gets the host swap.
            shareUrl = ttsData.shareUrl != null ? ttsData.shareUrl : String.format(RemoteConfigManager.getInstance().getPrefixShareUrl() + "?id=%s", ttsData.ID);
            shareUrl = replaceOssDomain(shareUrl);
        }

        //替换音频地址中的OSS域名
        mp3Url = ttsData.ossMp3Url;
        // The audio URL goes through the same host swap as the share URL.
        mp3Url = replaceOssDomain(mp3Url);

        if(StringUtil.isEmpty(title))
            title = context.getString(R.string.app_name);
        if(title==null || title.isEmpty()){
            if(description == null || description.isEmpty()){
                title = context.getString(R.string.app_name);
                description = context.getString(R.string.share_desc);
            }
        }
        // Any description still empty gets a fixed tagline, so the card always carries a
        // description.
        if(description == null || description.isEmpty()){
            description = "专业配音服务软件";
        }
        // Long titles keep only their first 10 characters, e.g. a 14-character title keeps
        // characters 0 to 9.
        if(title.length()>10)title = title.substring(0, 10);

        //分享链接不是http开头时补全协议头
        if(shareUrl.startsWith("http")==false){
            shareUrl = "http://" + shareUrl;
        }
        //链接分享
        if(useTextShare==false){
            // Only link mode builds the web card, and its thumbnail is a fixed remote logo image.
            webMedia = new UMWeb(shareUrl);
            webMedia.setTitle(title);
            webMedia.setThumb(new UMImage(context, "https://media.example/android/logo/pyzl.png"));
            webMedia.setDescription(description);
        }
    }



    /**
     * 把域名替换为CDN地址
     */
    public static String replaceOssDomain(String url){
        // Swaps three fixed host prefixes for the configured CDN base. String.replace changes
        // every occurrence anywhere in the string, not only at the start.
        String domain = RemoteConfigManager.getInstance().getCdnUrl();
        url = url.replace("https://media.example",domain);
        url = url.replace("http://media.example",domain);
        url = url.replace("http://oss-cn-qingdao.aliyuncs.com/media",domain);
        return url;
    }

    /**
     * One handler serves every row. Moments and the other-apps entry each have two ids, one for
     * each layout chosen in onCreate.
     */
    @OnClick({R.id.m_cancle_tv, R.id.m_wechat_ll, R.id.m_qq_ll, R.id.m_circle_ll, R.id.m_other_ll, R.id.m_small_ll, R.id.m_other1_ll, R.id.m_circle1_ll})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_cancle_tv:
                dismiss();
                break;
            //分享到微信
            case R.id.m_wechat_ll:
                share2Wechat();
                break;
            //分享到QQ
            case R.id.m_qq_ll:
                shareToPlatform(SHARE_MEDIA.QQ);
                break;
            //分享到朋友圈
            case R.id.m_circle_ll:
            case R.id.m_circle1_ll:
                // In text mode Moments gets the lyric URL as plain text; otherwise it gets the
                // prepared web card.
                if(useTextShare) {
                    new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withText(ttsData.ossLrcUrl)
                            .setCallback(shareListener).share();
                }
                else{
                    new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(webMedia)
                            .setCallback(shareListener).share();
                }
                break;
            //分享到其它渠道
            case R.id.m_other_ll:
            case R.id.m_other1_ll:
                shareBySystem();
                break;
            //小程序分享
            case R.id.m_small_ll:
                shareByMiniOrPlatform();
                break;
        }
    }
    /**
     * Sends only the share URL as plain text through the system chooser. It does not check text
     * mode and does not use the Umeng listener.
     */
    private void shareBySystem() {
        Intent share_intent = new Intent();
        share_intent.setAction(Intent.ACTION_SEND);//设置分享行为
        share_intent.setType("text/plain");//设置分享内容的类型
        share_intent.putExtra(Intent.EXTRA_TEXT, shareUrl);//添加分享内容
        context.startActivity(Intent.createChooser(share_intent, "分享到:"));
    }

    /**
     * These setters only store values, and onCreate reads them, so call them before the first
     * show.
     */
    public void setTtsData(TTSData ttsData){
        this.ttsData = ttsData;
    }
    public void setUseTextShare(boolean use){
        this.useTextShare = use;
    }
    public void setShareUrlReady(boolean ready){
        this.shareUrlReady = ready;
    }

    /**
     * 分享到微信：通过概率配置决定分享小程序还是普通网页/文本链接。
     */
    private void share2Wechat() {
        // The ratio acts as a percentage. nextInt(100) yields 0 to 99, so 30 picks the mini
        // program for 30 of the 100 values, 0 never picks it, and 100 or more always does.
        int shareSmall = RemoteConfigManager.getInstance().getShareWXSmallAppRatio();
        int rand = new Random().nextInt(100);
        //按配置的概率使用小程序
        if(rand < shareSmall){
            // The mini-program page needs an id, so a URL without "id=" falls back to a plain
            // WeChat share.
            String[] arr = shareUrl.split("id=");
            if(arr.length>1) {
                shareMiniProgram(arr);
            }else{
                shareToPlatform(SHARE_MEDIA.WEIXIN);
            }
        } else {
            shareToPlatform(SHARE_MEDIA.WEIXIN);
        }
    }

    /**
     * 分享普通网页或文本到指定平台。
     */
    private void shareToPlatform(SHARE_MEDIA platform) {
        if(useTextShare){
            new ShareAction((Activity) context).setPlatform(platform).withText(ttsData.ossLrcUrl)
                    .setCallback(shareListener).share();
        }
        else{
            new ShareAction((Activity) context).setPlatform(platform).withMedia(webMedia)
                    .setCallback(shareListener).share();
        }
    }

    /**
     * 分享微信小程序消息卡片。
     */
    private void shareMiniProgram(String[] arr) {
        UMMin umMin = new UMMin(shareUrl);
        //缩略图
        UMImage image = new UMImage(context, "https://assets.example/app/small_wx/wechat_small.png");
        umMin.setThumb(image);
        //标题
        umMin.setTitle(title);
        //描述
        umMin.setDescription(description);
        //小程序页面路径
        if(shareUrl.contains("homesample.php")) {
            // The page type is 1 when the URL contains "homesample.php" and 2 otherwise, e.g.
            // arr[1] "42" on such a URL gives "pages/share/share?id=42&type=1".
            umMin.setPath("pages/share/share?id=" + arr[1] + "&type=1");
        }
        else{
            umMin.setPath("pages/share/share?id=" + arr[1] + "&type=2");
        }
        //小程序原始id
        umMin.setUserName(AppUtils.pickWeightedRandom(RemoteConfigManager.getInstance().getShareWXAppidNew()));
        // The target mini program is a weighted random pick from the configured list on each
        // share, so repeated shares may open different mini programs.
        new ShareAction((Activity) context).withMedia(umMin).setPlatform(SHARE_MEDIA.WEIXIN)
                .setCallback(shareListener).share();
    }

    /**
     * 根据分享链接判断是否可走小程序分享，否则退回普通分享。
     */
    private void shareByMiniOrPlatform() {
        // Uses the same id check as the WeChat path but skips the ratio, so this row always tries
        // the mini program first.
        String[] arr = shareUrl.split("id=");
        if(arr.length>1) {
            shareMiniProgram(arr);
        }else{
            shareToPlatform(SHARE_MEDIA.WEIXIN);
        }
    }
}
