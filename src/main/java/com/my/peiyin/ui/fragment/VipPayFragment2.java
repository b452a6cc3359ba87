/*
 * Shows the SVIP purchase screen: a grid of charge plans passed in through the fragment arguments,
 * a fixed grid of privilege icons, a tip text with clickable agreement links, and a total price
 * that a coupon can lower. initViews binds the views and calls fillContent, which makes the first
 * plan the default. Plan clicks, the two payment rows and the pay button then update the shared
 * fields totalPrice, originalPrice, productId, quantity and useCoupon. RxBus events on the
 * "refresh" tag arrive in onRefresh; they bring in a coupon, start its countdown, and clear coupon
 * state after expiry or a successful payment. The pay button passes the current prices to one of
 * two payment helpers, chosen by payType.
 */
package com.my.peiyin.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.iwgang.countdownview.CountdownView;
import cn.iwgang.countdownview.DynamicConfig;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.peiyin.R;
import com.my.peiyin.bl.bizinterface.model.ChargeInfo;
import com.my.peiyin.bl.bizinterface.model.CouponInfos;
import com.my.peiyin.bl.db.UserProfile;
import com.my.peiyin.bl.rxbus.BusEvent;
import com.my.peiyin.common.dialog.LogUtil2;
import com.my.peiyin.common.dialog.WechatPayHelper;
import com.my.peiyin.PermissionChecker;
import com.my.peiyin.audio.storage.AppUtils;
import com.my.peiyin.audio.storage.AgreementConfig;
import com.my.peiyin.audio.storage.DownloadDirs;
import com.my.peiyin.dialog.AskDialog;
import com.my.peiyin.ui.adapter.PowerAdapter;
import com.my.peiyin.ui.adapter.ChargeAdapter2;
import com.my.peiyin.ui.usercenter.HelpActivity;
import com.my.widget.GridViewForScrollView;

import java.io.File;
import java.io.Serializable;
import java.util.List;

import app.utils.common.DisplayUtils;

/**
 * Registered as the click listener for the pay button and both payment rows; onClick tells them
 * apart by view id.
 */
public class VipPayFragment2 extends Fragment implements View.OnClickListener {

    GridViewForScrollView vipGrid;
    PowerAdapter powerAdapter;
    TextView payTv, priceTv, couponPriceTv, couponNameTv, tipTv;
    LinearLayout wxPayLayout, aliPayLayout, couponLayout;
    ImageView wxChoiceIv, aliChoiceIv;
    /**
     * Read only in onClick: 1 sends the order through WechatPayHelper and any other value through
     * LogUtil2, so the default 2 uses LogUtil2 until the WeChat row is tapped.
     */
    private int payType = 2;//1表示微信 2表示支付宝
    /**
     * Passed unchanged to both payment helpers; nothing here reassigns it.
     */
    private int payMode = 1;
    /**
     * totalPrice is the amount charged and originalPrice the plan price before any coupon; both
     * are decimal strings parsed with Float or Double, so a non-numeric promotion price throws
     * NumberFormatException wherever they are parsed.
     */
    String totalPrice, originalPrice, productId, quantity, spareText, spareText2;
    /**
     * Holds the path from DownloadDirs.getCouponFile(); the code tests whether that file exists,
     * and the path is fetched again on payment success.
     */
    String payCachePath;//用来标识是否存在优惠券
    /**
     * Set only by a coupon_get event and null before that, which is why plan clicks check it
     * before applying a discount.
     */
    CouponInfos coupon;
    List<ChargeInfo> chargeInfos;
    CountdownView couponCountdown;
    /**
     * Only written on an item click. The coupon_over handler reads vipCouponAdapter.selectedPosition
     * instead.
     */
    private int selectedIndex = 0;
    ChargeAdapter2 vipCouponAdapter;
    GridViewForScrollView powerGrid;//特权
    boolean unusedFlag = false;
    /**
     * True while totalPrice has the coupon amount taken off; pay_vip_success clears it and deletes
     * the coupon file.
     */
    boolean useCoupon = false;
    /**
     * Set just before a payment helper is called and reset on pay_vip_success, so the coupon file
     * is deleted only after a payment started here.
     */
    boolean paying = false;


    /**
     * Paired by index with powerIcons for PowerAdapter, so both arrays must keep the same length
     * and order.
     */
    String[] powerTitles = {
            "金牌主播",
            "免费导出",
            "循环播放",
            "背景音乐",
            "音频变声",
            "小语种",
            "情绪主播",
            "音频剪辑",
            "格式转换",
            "音量放大",
            "音频拼接",
            "尊贵标识",
    };

    int[] powerIcons = {
            R.mipmap.icon_svip_anchor,
            R.mipmap.icon_svip_export,
            R.mipmap.icon_svip_loop,
            R.mipmap.icon_svip_music,
            R.mipmap.icon_svip_sound,
            R.mipmap.icon_svip_lg,
            R.mipmap.icon_svip_degree,
            R.mipmap.icon_svip_cut,
            R.mipmap.icon_svip_format,
            R.mipmap.icon_svip_volume,
            R.mipmap.icon_svip_combine,
            R.mipmap.icon_svip_tag,
    };

    /**
     * Each span opens HelpActivity with a title and an agreement URL from AgreementConfig; the
     * spans are attached to the tip text in fillContent.
     */
    ClickableSpan privacySpan = new ClickableSpan() {
        @Override
        public void onClick(View v) {
            HelpActivity.start(getActivity(), getActivity().getString(R.string.app_name) + "隐私政策", AgreementConfig.getPrivacyUrl());
        }
    };
    ClickableSpan userAgreementSpan = new ClickableSpan() {
        @Override
        public void onClick(View v) {
            HelpActivity.start(getActivity(), "用户服务条款", AgreementConfig.getUserAgreementUrl());
        }
    };
    ClickableSpan memberAgreementSpan = new ClickableSpan() {
        @Override
        public void onClick(View v) {
            HelpActivity.start(getActivity(), "会员服务协议", AgreementConfig.getMemberAgreementUrl());
        }
    };

    /**
     * Stores the plan list under "svips", which initViews reads back; the cast throws
     * ClassCastException if the List passed in is not Serializable.
     */
    public static VipPayFragment2 newInstance(List<ChargeInfo> chargeInfos) {
        VipPayFragment2 fragment = new VipPayFragment2();
        Bundle args = new Bundle();
        args.putSerializable("svips", (Serializable) chargeInfos);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Called from onCreateView with the inflated layout; with no arguments chargeInfos stays null,
     * and fillContent then skips pricing and grid layout.
     */
    private void initViews(View v) {
        if (getArguments() != null) {
            chargeInfos = (List<ChargeInfo>) getArguments().getSerializable("svips");
        }
        vipGrid = v.findViewById(R.id.m_vip_gv);
        payTv = v.findViewById(R.id.m_pay_tv);
        priceTv = v.findViewById(R.id.m_price_tv);
        wxPayLayout = v.findViewById(R.id.m_wxpay_ll);
        aliPayLayout = v.findViewById(R.id.m_alipay_ll);
        wxChoiceIv = v.findViewById(R.id.m_choose_wx_iv);
        aliChoiceIv = v.findViewById(R.id.m_choose_ali_iv);
        couponLayout = v.findViewById(R.id.m_get_coupon_ll);
        couponPriceTv = v.findViewById(R.id.m_coupon_price_tv);
        couponCountdown = v.findViewById(R.id.m_coupon_time_tv);
        couponNameTv = v.findViewById(R.id.m_coupon_name_tv);
        powerGrid = v.findViewById(R.id.m_power_gv);
        tipTv = v.findViewById(R.id.m_tip_tv);

        payTv.setOnClickListener(this);
        wxPayLayout.setOnClickListener(this);
        aliPayLayout.setOnClickListener(this);
        fillContent();
    }

    private void fillContent() {
        powerAdapter = new PowerAdapter(getActivity());
        powerAdapter.setTitles(powerTitles);
        powerAdapter.setImages(powerIcons);
        powerGrid.setAdapter(powerAdapter);


        // The span offsets below are character indices into this exact string. Any edit to the
        // text moves colours and links onto other characters, or throws IndexOutOfBoundsException
        // if an end index passes the string length.
        String content = "1、若开通特权后10分钟内标识仍然没有点亮，请退出账号后重新登录进行尝试,或联系客服。\n" +
                "2、用户开通会员之前，本品提供免费试听服务，请试听满意后开通会员。\n" +
                "3、VIP特权仅限于智能配音的导出和分享，暂不支持真人配音，真人配音一单一价，若有其他疑问，请咨询客服。\n" +
                "4、开通特权则默认您已同意培音《用户协议》、《隐私协议》及《特权服务协议》。\n" +
                "5、特权时长中,1个月=30天。\n" +
                "如有其他疑问，请前往意见反馈";
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        ForegroundColorSpan t1ColorSpan = new ForegroundColorSpan(Color.parseColor("#FF3661"));
        ForegroundColorSpan t2ColorSpan = new ForegroundColorSpan(Color.parseColor("#FF3661"));
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at a span edge from taking on its style.
        builder.setSpan(t1ColorSpan, 59, 65, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(t2ColorSpan, 99, 107, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan fcs2 = new ForegroundColorSpan(Color.parseColor("#0099FF"));
        // Each link range gets both the ClickableSpan and its own blue ForegroundColorSpan over
        // the same characters.
        builder.setSpan(userAgreementSpan, 146, 152, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(fcs2, 146, 152, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan fcs3 = new ForegroundColorSpan(Color.parseColor("#0099FF"));
        builder.setSpan(privacySpan, 153, 159, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(fcs3, 153, 159, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan fcs4 = new ForegroundColorSpan(Color.parseColor("#0099FF"));
        builder.setSpan(memberAgreementSpan, 160, 168, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(fcs4, 160, 168, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod the ClickableSpans are drawn but ignore touches.
        tipTv.setMovementMethod(LinkMovementMethod.getInstance());
        tipTv.setText(builder);

        payCachePath = DownloadDirs.getCouponFile();
        // With no plans, the prices and productId stay null and the grid keeps its layout
        // defaults.
        if (chargeInfos != null && chargeInfos.size() > 0) {
            // With a coupon, the first plan's price minus coupon.price is shown; for example, 128
            // minus 20 becomes the string "108.0" because a float is joined to an empty string.
            if (useCoupon) {
                String value = (Float.parseFloat(chargeInfos.get(0).getPromotionPrice()) - Float.parseFloat(coupon.price)) + "";//此处减上优惠券的金额
                originalPrice = chargeInfos.get(0).getPromotionPrice();
                totalPrice = value;
            } else
                totalPrice = originalPrice = chargeInfos.get(0).getPromotionPrice();
            priceTv.setText("总计：￥" + totalPrice);
            productId = chargeInfos.get(0).getProductId();
            quantity = chargeInfos.get(0).getQuantity();
            // More than three plans switch to two columns with wider margins and spacing, so four
            // plans show as two rows of two; three or fewer fit one row of three columns.
            if (chargeInfos.size() > 3) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(DisplayUtils.dipToPx(50, getActivity()), DisplayUtils.dipToPx(20, getActivity()), DisplayUtils.dipToPx(50, getActivity()), DisplayUtils.dipToPx(25, getActivity()));
                vipGrid.setLayoutParams(params);
                vipGrid.setHorizontalSpacing(DisplayUtils.dipToPx(30, getActivity()));
                vipGrid.setVerticalSpacing(DisplayUtils.dipToPx(25, getActivity()));
                vipGrid.setNumColumns(2);
            } else {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(DisplayUtils.dipToPx(20, getActivity()), DisplayUtils.dipToPx(18, getActivity()), DisplayUtils.dipToPx(20, getActivity()), DisplayUtils.dipToPx(25, getActivity()));
                vipGrid.setLayoutParams(params);
                vipGrid.setHorizontalSpacing(DisplayUtils.dipToPx(15, getActivity()));
                vipGrid.setVerticalSpacing(DisplayUtils.dipToPx(0, getActivity()));
                vipGrid.setNumColumns(3);
            }
        }
        vipCouponAdapter = new ChargeAdapter2(getActivity());
        vipCouponAdapter.setCharges(chargeInfos);
        vipGrid.setAdapter(vipCouponAdapter);
        vipGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the plan that is already selected does nothing. A new plan resets both
                // prices to its promotion price, and the coupon is subtracted only if the coupon
                // file exists, a coupon was received and the price exceeds 90. For example, a 68
                // plan stays at 68 even with a coupon.
                if (vipCouponAdapter.selectedPosition != position) {
                    selectedIndex = position;
                    totalPrice = chargeInfos.get(position).getPromotionPrice();
                    productId = chargeInfos.get(position).getProductId();
                    originalPrice = totalPrice;
                    quantity = chargeInfos.get(position).getQuantity();
                    if ((new File(payCachePath)).exists() && coupon != null)
                        useCoupon = true;
                    else
                        useCoupon = false;
                    if (Float.parseFloat(totalPrice) > 90 && useCoupon) {
                        String value = (Float.parseFloat(chargeInfos.get(position).getPromotionPrice()) - Float.parseFloat(coupon.price)) + "";//此处减上优惠券的金额
                        totalPrice = value;
                        useCoupon = true;
                    }
                    priceTv.setText("总计：￥" + totalPrice);
                    // The adapter holds the selection, and the coupon events read selectedPosition
                    // from it, so it must change together with the prices.
                    vipCouponAdapter.selectedPosition = position;
                    vipCouponAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registration here is undone in onDestroyView. Keep the two paired so the bus does not hold a
        // dead fragment.
        View v = inflater.inflate(R.layout.fragment_svip, null);
        RxBus.get().register(this);
        initViews(v);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RxBus.get().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_wxpay_ll:
                payType = 1;
                wxChoiceIv.setImageResource(R.mipmap.icon_choice_red);
                aliChoiceIv.setImageResource(R.mipmap.icon_unchoose);
                break;
            case R.id.m_alipay_ll:
                payType = 2;
                wxChoiceIv.setImageResource(R.mipmap.icon_unchoose);
                aliChoiceIv.setImageResource(R.mipmap.icon_choice_red);
                break;
            case R.id.m_pay_tv:
                // A user who is not logged in gets a dialog whose OK button opens login, and no
                // payment starts.
                if (UserProfile.getInstance().isLoggedIn()) {
                    // Below 90 the coupon flag is dropped, so a later pay_vip_success leaves the
                    // coupon file in place.
                    if (Float.parseFloat(totalPrice) < 90)
                        useCoupon = false;
                    // coupon.end_time is compared in epoch seconds with the current time, and an
                    // expired coupon charges originalPrice. Because of short-circuit evaluation,
                    // coupon is read only when useCoupon is true.
                    if (useCoupon && Long.parseLong(coupon.end_time) - System.currentTimeMillis() / 1000 <= 0)
                        totalPrice = originalPrice;
                    paying = true;
                    // Both helpers get the same arguments: product id, the constant "2", the
                    // amount to charge, the undiscounted amount and payMode.
                    if (payType == 1)
                        WechatPayHelper.getInstance(getActivity()).subscribeWithType(productId, "2", Double.parseDouble(totalPrice), Double
                                .parseDouble(originalPrice), payMode, getActivity());
                    else
                        LogUtil2.getInstance(getActivity()).subscribeWithType(productId, "2", Double.parseDouble(totalPrice), Double
                                .parseDouble(originalPrice), payMode, getActivity());
                } else {
                    AskDialog askDialog = new AskDialog(getActivity(), "温馨提示", "您尚未登录，请先登录!", "登录", "取消");
                    askDialog.setListener(new AskDialog.ActionListener() {
                        @Override
                        public void onClickCancel() {
                            askDialog.dismiss();
                        }

                        @Override
                        public void onClickOk() {
                            AppUtils.goLogin(getActivity());
                        }
                    });
                    askDialog.show();
                }
                break;
        }
    }


    /**
     * Every event on the "refresh" tag arrives here on the main thread and is told apart by
     * event.tag. This fragment also posts coupon_use and coupon_over on the same tag, so those
     * come back into this method.
     */
    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(BusEvent<CouponInfos> event) {
        String type = event.tag;
        if (type.equals("pay_vip_success")) {
            payCachePath = DownloadDirs.getCouponFile();
            File couponFile = new File(payCachePath);
            // The coupon file is deleted only when this fragment started the payment with a coupon
            // applied. The coupon_use post then hides the coupon row through the branch below.
            if (paying && useCoupon && couponFile.exists()) {
                couponFile.delete();//支付成功后删除优惠券文件
                useCoupon = false;
                totalPrice = originalPrice;
                priceTv.setText("总计：￥" + totalPrice);
                RxBus.get().post("refresh", new BusEvent<CouponInfos>("coupon_use"));
            }
            // Reset on every success event, with or without a coupon.
            paying = false;
        } else if (type.equals("coupon_get")) {
            // For SVIP users the coupon row is hidden and neither the coupon nor the prices are
            // touched.
            if (PermissionChecker.getInstance(getActivity()).isSvip()) {
                couponLayout.setVisibility(View.GONE);
                return;
            }
            File couponFile = new File(DownloadDirs.getCouponFile());
            coupon = event.getCouponInfos();
            couponPriceTv.setText("" + AppUtils.formatDecimal("#.##", coupon.price));
            couponNameTv.setText(coupon.desc);
            // Applying a newly received coupon reprices the currently selected plan.
            if (couponFile.exists() && chargeInfos.size() > 0) {
                // The discount goes on whichever plan the adapter marks as selected, and no price
                // threshold is checked here. For example, plan 128 with coupon 20 shows "108.0".
                String value = (Float.parseFloat(chargeInfos.get(vipCouponAdapter.selectedPosition).getPromotionPrice()) - Float.parseFloat(coupon.price)) + ""; //此处减上优惠券的金额
                originalPrice = chargeInfos.get(vipCouponAdapter.selectedPosition).getPromotionPrice();
                totalPrice = value;
                useCoupon = true;
                couponLayout.setVisibility(View.VISIBLE);
                priceTv.setText("总计：￥" + totalPrice);
                // leftTime is in seconds; if the coupon is already past end_time, the row is
                // hidden and no countdown starts.
                long leftTime = Long.parseLong(coupon.end_time) - System.currentTimeMillis() / 1000;//优惠券剩余有效时间
                if (leftTime < 0)
                    couponLayout.setVisibility(View.GONE);
                else {
                    // The coupon's whole duration picks the countdown fields: 86400 seconds or
                    // more adds a day field, and shorter coupons show hours, minutes and seconds.
                    long couponTime = Long.parseLong(coupon.end_time) - Long.parseLong(coupon.start_time);//优惠券周期时间
                    DynamicConfig.Builder builder = new DynamicConfig.Builder();
                    if (couponTime < 3600)//1小时
                        builder.setShowDay(false).setShowHour(true).setShowMinute(true).setShowSecond(true).setShowMillisecond(false);
                    else if (couponTime < 86400)//1天
                        builder.setShowDay(false).setShowHour(true).setShowMinute(true).setShowSecond(true).setShowMillisecond(false);
                    else
                        builder.setShowDay(true).setShowHour(true).setShowMinute(true).setShowSecond(true).setShowMillisecond(false);
                    DynamicConfig configs = builder.build();
                    couponCountdown.dynamicShow(configs);
                    // start takes milliseconds, hence the factor of 1000; for example, 5400
                    // seconds left starts 5,400,000 ms.
                    couponCountdown.start(leftTime * 1000);
                    // When the countdown ends it posts coupon_over, so expiry runs through the
                    // same handler branch as any other coupon_over event.
                    couponCountdown.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                        @Override
                        public void onEnd(CountdownView cv) {
                            RxBus.get().post("refresh", new BusEvent<CouponInfos>("coupon_over"));
                        }
                    });
                }
            }
        } else if (type.equals("coupon_use")) {
            couponLayout.setVisibility(View.GONE);
        } else if (type.equals("coupon_over")) {
            // Expiry deletes the coupon file, so later plan clicks no longer subtract a discount.
            // It then restores both prices and the quantity from the selected plan and updates the
            // pay button label.
            File couponFile = new File(DownloadDirs.getCouponFile());
            couponFile.delete();
            couponLayout.setVisibility(View.GONE);
            totalPrice = originalPrice = chargeInfos.get(vipCouponAdapter.selectedPosition).getPromotionPrice();
            priceTv.setText("总计：￥" + totalPrice);
            quantity = chargeInfos.get(vipCouponAdapter.selectedPosition).getQuantity();
            payTv.setText("立即升级" + quantity + "个月会员");
        }
    }
}
