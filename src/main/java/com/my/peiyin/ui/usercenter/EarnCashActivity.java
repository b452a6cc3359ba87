/*
 * Shows the user's referral-earnings screen: two EarnCashFragment tabs, commission rates taken
 * from remote config, a styled help text, and invite totals loaded once in initView through
 * BillHistoryLoader. Taps open a withdrawal hint, the invited-users list or a share sheet. The
 * share sheet sends a WeChat mini-program card, opens a QR poster screen, or copies a share link.
 * The link is reused from SpCache while under a day old, otherwise fetched by chaining
 * WeChatApi.requestAccessToken into requestUrlLink. The result is handed to the main thread
 * through the Handler, which onDestroy clears. showShareDialog must run before any share action
 * because it fills shareUrl, which those actions read.
 */
package com.my.peiyin.ui.usercenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.my.peiyin.R;
import com.my.peiyin.bl.bizinterface.BillHistoryLoader;
import com.my.peiyin.bl.bizinterface.WeChatApi;
import com.my.peiyin.bl.bizinterface.model.InviteInfo;
import com.my.peiyin.bl.db.UserProfile;
import com.my.peiyin.dialog.BottomDialog;
import com.my.peiyin.network.callback.CallbackHelper;
import com.my.peiyin.network.callback.ResultCallback;
import com.my.peiyin.audio.storage.AppUtils;
import com.my.peiyin.network.common.ClipboardHelper;
import com.my.peiyin.net.request.RemoteConfigManager;
import com.my.peiyin.ui.adapter.PagerAdapter;
import com.my.peiyin.ui.fragment.EarnCashFragment;
import com.my.peiyin.ui.main.BaseActivity;
import com.my.utils.strings.StringUtil;
import com.my.widget.GradientView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import app.utils.common.SpCache;
import app.utils.common.IdGenerator;

public class EarnCashActivity extends BaseActivity {
    /**
     * Milliseconds in one day (86,400,000, which fits in an int). shareLine uses it as the longest
     * age of a cached share link.
     */
    private static final int ONE_DAY_MILLIS = 1000 * 60 * 60 * 24;
    @BindView(R.id.m_tips_tv)
    TextView mTipsTv;
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    @BindView(R.id.m_slide_tab)
    SlidingTabLayout tabLayout;
    @BindView(R.id.m_invites_tv)
    TextView mInvitesTv;
    @BindView(R.id.m_invite_tv)
    GradientView mInviteTv;

    @BindView(R.id.m_withdrawn_tv)
    TextView mWithdrawnTv;
    @BindView(R.id.m_income_tv)
    TextView mIncomeTv;
    @BindView(R.id.m_one_commission_rate_tv)
    TextView mOneCommissionRateTv;
    @BindView(R.id.m_two_commission_rate_tv)
    TextView mTwoCommissionRateTv;
    @BindView(R.id.m_extracted_tv)
    TextView mExtractedTv;

    ArrayList<Fragment> fragments = new ArrayList<>();
    PagerAdapter pagerAdapter;
    private final String[] titles = {"赚钱攻略", "打款晒单"};
    /**
     * Starts at "0" so showWithdrawDialog can parse it and show the no-commission message before
     * loadInviteInfo has filled it in.
     */
    private String cashBalance = "0";
    /**
     * Built in showShareDialog and read by sharePoster and shareMiniProgram, so it stays null
     * until the share sheet has been opened once.
     */
    private String shareUrl;

    @Override
    protected void initView() {
        hideStatusBar(findViewById(R.id.m_root_ll));
        fragments.add(EarnCashFragment.newInstance(0));
        fragments.add(EarnCashFragment.newInstance(1));
        pagerAdapter = new PagerAdapter(getSupportFragmentManager());
        pagerAdapter.setFragments(fragments);
        mViewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(mViewPager, titles);
        // The config holds the first- and second-level rates separated by ";", for example
        // "0.3;0.1". It must contain the separator, or reading result[1] throws
        // ArrayIndexOutOfBoundsException.
        String config = RemoteConfigManager.getInstance().getProxyReward();
        // 一级;二级 佣金比例
        final String[] result = config.split(";");
        // The second-level text is kept in a variable because it is both shown in its own view and
        // spliced into the third help answer below.
        String secondRate = String.format(getString(R.string.commission_rate), AppUtils.multiplyScale(result[1], "100", 0));
        setStyledText(mOneCommissionRateTv, String.format(getString(R.string.commission_rate), AppUtils.multiplyScale(result[0], "100", 0)));
        setStyledText(mTwoCommissionRateTv, secondRate);

        String content = "1、如何提现?\n" +
                "可在“我的->智能客服”联系客服提现。" +
                "\n\n2、为什么我邀请的人充值后，我没有佣金？\n" +
                "(1)被邀请人需要是没有使用过本产品的新用户。\n" +
                "(2)被邀请人已经被其他用户邀请过了，不是你邀请的新用户。\n" +
                "(3)需要通过本页面进行转发或生成专属海报推广才有效" +
                "\n\n3.怎样才能赚更多的佣金？\n" +
                "尽早邀请新用户锁定下级（即我的下下级），后续下下级用户所有消费都有" + secondRate + "的佣金。\n";
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(content);
        // The bold and grey ranges use fixed character offsets into content, with bold for the
        // question headings and grey for the answers. Any edit to the text before an offset shifts
        // where the styling lands, so the numbers must be recounted.
        spanBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanBuilder.setSpan(new StyleSpan(Typeface.BOLD), 28, 51, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanBuilder.setSpan(new StyleSpan(Typeface.BOLD), 132, 147, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.second_txt)), 7, 28, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.second_txt)), 51, 132, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.second_txt)), 147, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTipsTv.setMovementMethod(LinkMovementMethod.getInstance());
        mTipsTv.setText(spanBuilder);
        loadInviteInfo();
    }

    /**
     * Paints only the last character, the unit suffix such as 人 or 元, in the title colour at 18dp.
     * The callers always append that suffix, so text is never empty; empty text would give a start
     * of -1 and make setSpan throw.
     */
    private void setColoredText(String text, TextView textView) {
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(text);
        spanBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.title_txt)), text.length() - 1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanBuilder.setSpan(new AbsoluteSizeSpan(18, true), text.length() - 1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spanBuilder);
    }

    /**
     * Enlarges only the final character of the formatted commission-rate string to 24dp, leaving
     * the rest at the view's own size.
     */
    private void setStyledText(TextView textView, String text) {
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(text);
        spanBuilder.setSpan(new AbsoluteSizeSpan(24, true), text.length() - 1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spanBuilder);
    }

    /**
     * Parses the loader's JSON into InviteInfo and fills the invite count, total income, amount
     * already extracted and withdrawable balance. An empty response and failures leave the views
     * and cashBalance unchanged.
     */
    private void loadInviteInfo() {
        final BillHistoryLoader loader = new BillHistoryLoader(this);
        loader.load(new BillHistoryLoader.InviteCallback() {
            @Override
            public void onSuccess(String string) {
                if (!StringUtil.isEmpty(string)) {
                    Gson gson = new Gson();
                    InviteInfo info = gson.fromJson(string, InviteInfo.class);
                    setColoredText(info.inviteNum + "人", mInvitesTv);
                    setColoredText(info.totalCash + "元", mIncomeTv);
                    // Extracted amount = total minus current balance at scale 0. For example,
                    // totalCash "300" and cash "120" show "180元".
                    setColoredText(AppUtils.subtractScale(info.totalCash, info.cash, 0) + "元", mExtractedTv);
                    cashBalance = info.cash;
                    mWithdrawnTv.setText(String.format(getString(R.string.can_be_withdrawn), cashBalance));
                    // The invite count is also kept in SpCache under "number_of_invitees", so it
                    // can be read outside this screen.
                    SpCache.put(EarnCashActivity.this, "number_of_invitees", info.inviteNum);
                }
            }

            @Override
            public void onFailed(String string) {

            }
        });
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_earn_cash;
    }

    @OnClick({R.id.m_cash_tv, R.id.m_invite_tv, R.id.m_share_tv, R.id.m_back_iv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                this.finish();
                break;
            case R.id.m_cash_tv:
                showWithdrawDialog();
                break;
            case R.id.m_invite_tv:
                startActivity(new Intent(EarnCashActivity.this, InvitedActivity.class));
                break;
            case R.id.m_share_tv:
                showShareDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Decodes the thumbnail resource and re-encodes it as JPEG at quality 40, so the byte array
     * stays small enough for a WeChat message thumbnail.
     */
    private byte[] createThumbBytes() {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_weixin_thumb_data);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 40, baos);
        return baos.toByteArray();
    }

    private void showWithdrawDialog() {
        BottomDialog.Builder builder = new BottomDialog.Builder<>(this)
                .setContentView(R.layout.dialog_tips)
                .setGravity(Gravity.CENTER)
                .setAnimStyle(R.style.ScaleAnimStyle)
                .setOnClickListener(R.id.ok_tv, (dialog, v) -> {
                    dialog.dismiss();
                });
        builder.setCancelable(false);
        TextView contentTv = (TextView) builder.findViewById(R.id.content_tv);
        // The balance selects the message. Above 0 and below 200, for example 150, asks the user
        // to reach 200. At 200 or more, for example 250, it points to customer service. At 0 or
        // below it says there is no commission. A non-numeric cashBalance makes parseFloat throw
        // NumberFormatException.
        float balance = Float.parseFloat(cashBalance);
        contentTv.setText((balance > 0) && ((balance < 200)) ? "满200才能提现，继续分享赚佣金吧" : ((balance >= 200) ? "可在“用户中心->智能客服”联系客服提现" : "暂无佣金可提现，快去分享赚佣金吧"));
        builder.show();
    }

    private void showShareDialog() {
        // Sharing needs a user id, so a logged-out user is sent to LoginActivity and no sheet is
        // shown.
        if (!UserProfile.getInstance().isLoggedIn()) {
            Intent intent = new Intent(EarnCashActivity.this, LoginActivity.class);
            startActivity(intent);
            return;
        }
        String startPath = RemoteConfigManager.getInstance().getMiniProgramStartPath();
        // For example, start path "pages/index" and userId 42 give "pages/index?userid=42". The
        // same string becomes the mini-program path and the poster's QR content.
        shareUrl = startPath + "?userid=" + UserProfile.getInstance().userId;
        BottomDialog.Builder builder = new BottomDialog.Builder<>(EarnCashActivity.this)
                .setContentView(R.layout.dialog_share2)
                .setGravity(Gravity.BOTTOM)
                .setAnimStyle(R.style.BottomAnimStyle)
                .setOnClickListener(R.id.share_weixin, (dialog, v) -> {
                    shareMiniProgram(dialog, v);
                })
                .setOnClickListener(R.id.share_poster, (dialog, v) -> {
                    sharePoster(dialog, v);
                })
                .setOnClickListener(R.id.share_line, (dialog, v) -> {
                    shareLine(dialog, v);
                });
        builder.setCancelable(true);
        builder.show();
    }

    private void sharePoster(BottomDialog dialog, View v) {
        Intent intent = new Intent(EarnCashActivity.this, QrCodeActivity.class);
        // QrCodeActivity receives the share path under the "qrcode" key.
        intent.putExtra("qrcode", shareUrl);
        startActivity(intent);
        dialog.dismiss();
    }

    private void shareMiniProgram(BottomDialog dialog, View v) {
        IWXAPI wxapi = WXAPIFactory.createWXAPI(EarnCashActivity.this, "YOUR_WECHAT_APP_ID");
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = "https://weixin.qq.com/";
        miniProgramObj.miniprogramType = 0;
        miniProgramObj.userName = RemoteConfigManager.getInstance().getShareVipSmallId();
        // The mini-program opens at shareUrl, so the inviter's userid travels with the card. The
        // mini-program id comes from remote config rather than a constant.
        miniProgramObj.path = shareUrl;
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = EarnCashActivity.this.getString(R.string.app_name);
        msg.description = "";
        byte[] thumbBytes = createThumbBytes();
        msg.thumbData = thumbBytes;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        // WXSceneSession sends the card to a chat session rather than to the timeline.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        wxapi.sendReq(req);
        dialog.dismiss();
    }

    private void shareLine(BottomDialog dialog, View v) {
        // The cached value is expected as "<time>;<link>". If the difference between
        // IdGenerator.generateId() and the stored time is under ONE_DAY_MILLIS, the stored link is
        // shown again. An older or missing entry triggers a new fetch.
        final String string = (String) SpCache.get(EarnCashActivity.this, "BizWXGetUrlRequest", "");
        if (!StringUtil.isEmpty(string)) {
            final String[] strings = string.split(";");
            final String elapsed = AppUtils.subtractScale(IdGenerator.generateId(), strings[0], 0);
            // Long.parseLong throws NumberFormatException if the subtraction result is not a plain
            // integer string, so the cached time must be numeric.
            long timeSpan = Long.parseLong(elapsed);
            if (timeSpan < ONE_DAY_MILLIS) {
                showCopyLinkDialog(strings[1]);
            } else {
                requestShareLink();
            }
        } else {
            requestShareLink();
        }
        // The share sheet closes right away, while a fetched link's dialog appears later from the
        // Handler.
        dialog.dismiss();
    }

    /**
     * First step of the link fetch: an access token is obtained, then passed to loadShareLink.
     * Failures with a message go to CallbackHelper, and the copy dialog is not shown.
     */
    private void requestShareLink() {
        WeChatApi weChatApi = new WeChatApi(this);
        weChatApi.requestAccessToken(new ResultCallback() {
            @Override
            public void onSuccess(String response) {
                loadShareLink(response);
            }

            @Override
            public void onFailed(String errCode) {

            }

            @Override
            public void onFailed(String errCode, String errMsg) {
                CallbackHelper.notifyFailed(this, errCode, errMsg);
            }
        });
    }

    /**
     * Created during construction on the main thread, so showCopyLinkDialog runs on the UI thread
     * even when the link arrives on another thread. Returning false does not change that the
     * message was handled here.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // 1000 is the message code loadShareLink sends with the link in obj, and the two
            // values must stay the same.
            if (msg.what == 1000) {
                final String urlLink = (String) msg.obj;
                showCopyLinkDialog(urlLink);
            }
            return false;
        }
    });

    /**
     * Second step: the token is exchanged for a URL link, which is posted to the Handler instead
     * of shown directly.
     */
    private void loadShareLink(String accessToken) {
        WeChatApi weChatApi = new WeChatApi(EarnCashActivity.this);
        weChatApi.requestUrlLink(accessToken, new ResultCallback() {
            @Override
            public void onSuccess(String urlLink) {
                Message message = new Message();
                message.what = 1000;
                message.obj = urlLink;
                handler.sendMessage(message);
            }

            @Override
            public void onFailed(String errCode) {

            }

            @Override
            public void onFailed(String errCode, String errMsg) {
                CallbackHelper.notifyFailed(this, errCode, errMsg);
            }
        });
    }

    /**
     * Reuses the tips layout, replacing its text and turning the OK button into a copy button. Not
     * cancelable, so the dialog closes only after the user taps copy.
     */
    private void showCopyLinkDialog(final String url) {
        BottomDialog.Builder builder = new BottomDialog.Builder<>(EarnCashActivity.this)
                .setContentView(R.layout.dialog_tips)
                .setGravity(Gravity.CENTER)
                .setAnimStyle(R.style.ScaleAnimStyle)
                .setOnClickListener(R.id.ok_tv, (dialog, v) -> {
                    copyLink(url, dialog, v);
                });
        builder.setCancelable(false);
        TextView contentTv = (TextView) builder.findViewById(R.id.content_tv);
        TextView okTv = (TextView) builder.findViewById(R.id.ok_tv);
        contentTv.setText("成功获取您的专属推广链接（链接有效期时间29天），复制链接分享好友！");
        okTv.setText("复制");
        builder.show();
    }

    private void copyLink(String url, BottomDialog dialog, View v) {
        // copy url 到剪切板
        ClipboardHelper.getInstance().copyToClipboard(this, url);
        // 关闭dialog
        dialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending link message so the copy dialog is never shown after the activity has
        // been destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
