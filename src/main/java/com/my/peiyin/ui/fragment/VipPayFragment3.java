/*
 * Lets the user pick a VIP plan and a payment channel, then starts a purchase once they are logged
 * in and have accepted the member agreement. The plan list comes in through newInstance arguments
 * and fills a grid, whose taps set productId, currentPrice and totalPrice. Coupon events on the
 * RxBus "refresh" tag update these same price fields and the coupon banner. The pay button reads
 * the fields through payVip. The fragment registers with RxBus in onCreateView, before initViews,
 * and unregisters in onDestroyView, so events only arrive while the view exists.
 */
package com.my.peiyin.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import com.my.peiyin.network.callback.CallbackUtils;
import com.my.peiyin.network.callback.ProgressListener;
import com.my.peiyin.network.callback.StateListener;
import com.my.peiyin.common.dialog.LogUtil2;
import com.my.peiyin.common.dialog.WechatPayHelper;
import com.my.peiyin.PermissionChecker;
import com.my.peiyin.audio.storage.AgreementConfig;
import com.my.peiyin.audio.storage.AppUtils;
import com.my.peiyin.audio.storage.DownloadDirs;
import com.my.peiyin.dialog.AskDialog;
import com.my.peiyin.dialog.ShowVipXieyiDialog;
import com.my.peiyin.ui.adapter.PowerAdapter;
import com.my.peiyin.ui.adapter.ChargeAdapter2;
import com.my.peiyin.ui.usercenter.HelpActivity;
import com.my.widget.GridViewForScrollView;

import java.io.File;
import java.io.Serializable;
import java.util.List;

import app.utils.common.DisplayUtils;

public class VipPayFragment3 extends Fragment implements View.OnClickListener {
    TextView couponNameText;
    PowerAdapter powerAdapter;
    ChargeAdapter2 vipAdapter;

    GridViewForScrollView powerGridView;
    GridViewForScrollView vipGridView;
    TextView payButton;
    TextView priceText;
    LinearLayout wxpayLayout;
    LinearLayout alipayLayout;
    ImageView wxChooseImage;
    ImageView aliChooseImage;
    ImageView vipImage;
    TextView tipText;
    ImageView choiceImage;
    TextView couponPriceText;
    CountdownView couponCountdown;
    LinearLayout couponLayout;
    TextView xieyiText;

    /**
     * Payment channel: 1 sends the order through WechatPayHelper and 2, the default, through
     * LogUtil2. The m_wxpay_ll and m_alipay_ll taps switch it and swap the two tick icons.
     */
    private int payType = 2;
    /**
     * Passed to both payment helpers as the purchase count, and never changed here.
     */
    private int payCount = 1;
    List<ChargeInfo> vipList;
    /**
     * Undiscounted promotion price of the selected plan, kept as a string. totalPrice holds the
     * amount actually charged, which is lower when a coupon applies. Example: a plan at 128 with a
     * coupon worth 30 gives currentPrice "128" and totalPrice "98.0", because a float is
     * concatenated into a string.
     */
    String currentPrice;
    String totalPrice;
    String productId;
    String couponFilePath;
    /**
     * Whether the coupon discount should go into the next payment. Plan taps, coupon_get and
     * coupon_over set it, and the pay button may clear it.
     */
    boolean isPaying = false;
    boolean useCoupon = false;
    /**
     * Set once the pay button is tapped by a logged-in user, and never reset. pay_vip_success
     * deletes the coupon file only if this is set.
     */
    boolean payClicked = false;
    boolean agreementChecked = false;
    int selectedIndex = 0;
    /**
     * Icons handed to PowerAdapter for the privilege grid, one per cell in this order.
     */
    int[] vipIcons = {
            R.mipmap.icon_vip_anchor,
            R.mipmap.icon_vip_loop,
            R.mipmap.icon_vip_limit,
            R.mipmap.icon_vip_music,
            R.mipmap.icon_vip_tag
    };

    @Override
    public void onClick(View view) {
        // Only the listed view IDs have branches, and any other clicked view does nothing.
        switch (view.getId()) {
            case R.id.m_xieyi_tv:
                HelpActivity.open(requireActivity(), "会员协议", AgreementConfig.getMemberAgreementUrl());
                break;
            case R.id.m_pay_tv:
                if (UserProfile.getInstance().isLoggedIn()) {
                    // Coupons only count for plans priced at 90 or more. A cheaper currentPrice
                    // turns off the discount flag, but totalPrice is left as it is.
                    if (Float.parseFloat(currentPrice) < 90) {
                        useCoupon = false;
                    }
                    if (useCoupon) {
                        // coupon.end_time is in epoch seconds, so the current millisecond clock is
                        // divided by 1000 before subtracting. If the coupon has already expired,
                        // the charge falls back to the undiscounted price.
                        long left = Long.parseLong(coupon.end_time) - System.currentTimeMillis() / 1000;
                        if (left <= 0) {
                            totalPrice = currentPrice;
                        }
                    }
                    payClicked = true;
                    // Without the checkbox ticked, the agreement dialog is shown. Agreeing in it
                    // ticks the checkbox and continues straight into payVip, so the user does not
                    // have to tap pay again.
                    if (!agreementChecked) {
                        ShowVipXieyiDialog showVipXieyiDialog = new ShowVipXieyiDialog(getActivity());
                        showVipXieyiDialog.setPresenter(new StateListener() {
                            @Override
                            public void onReset() {
                                choiceImage.setImageResource(R.mipmap.icon_choose);
                                agreementChecked = true;
                                payVip();
                            }

                            @Override
                            public void onStateChanged(boolean b) {
                                CallbackUtils.notifyStateChanged(this, b);
                            }
                        });
                        showVipXieyiDialog.show();
                    } else {
                        payVip();
                    }
                } else {
                    // Logged-out users get a prompt instead: OK goes to the login screen and
                    // Cancel only closes the dialog, so no payment starts.
                    AskDialog askDialog = new AskDialog(getActivity(), "温馨提示", "您尚未登录，请先登录!", "登录", "取消");
                    askDialog.setListener(new AskDialog.ActionListener() {
                        @Override
                        public void onClickOk() {
                            AppUtils.goLogin(getActivity());
                        }

                        @Override
                        public void onClickCancel() {
                            askDialog.dismiss();
                        }
                    });
                    askDialog.show();
                }
                break;
            case R.id.m_wxpay_ll:
                payType = 1;
                wxChooseImage.setImageResource(R.mipmap.icon_choice_red);
                aliChooseImage.setImageResource(R.mipmap.icon_unchoose);
                break;
            case R.id.m_alipay_ll:
                payType = 2;
                wxChooseImage.setImageResource(R.mipmap.icon_unchoose);
                aliChooseImage.setImageResource(R.mipmap.icon_choice_red);
                break;
            case R.id.m_choice_iv:
                if (agreementChecked) {
                    agreementChecked = false;
                    choiceImage.setImageResource(R.mipmap.icon_unchoose);
                } else {
                    choiceImage.setImageResource(R.mipmap.icon_choice_red);
                    agreementChecked = true;
                }
                // toggling the checkbox also opens the member agreement
                HelpActivity.open(requireActivity(), "会员协议", AgreementConfig.getMemberAgreementUrl());
                break;
        }
    }

    /**
     * Shows the payment tips for the chosen channel and places the order only when the callback
     * reports type 1. Any other type leaves the purchase unstarted. Both helpers get the product
     * ID, a channel code, the charged amount, the undiscounted amount and payCount. Both prices
     * are parsed from their strings, so they must hold numbers by then.
     */
    private void payVip() {
        AppUtils.showPayTips(requireActivity(), payType, new ProgressListener() {
            @Override
            public void onProgress(int type) {
                if (type == 1) {
                    if (payType == 1) {
                        WechatPayHelper.getInstance(getActivity()).subscribeWithType(productId, "1", Double.parseDouble(totalPrice), Double.parseDouble(currentPrice), payCount, getActivity());
                    } else {
                        LogUtil2.getInstance(getActivity()).subscribeWithType(productId, "2", Double.parseDouble(totalPrice), Double.parseDouble(currentPrice), payCount, getActivity());
                    }
                }
            }
        });
    }

    /**
     * These three spans are attached to ranges of the tip text in initViews. Each one opens its
     * document in HelpActivity when its range is tapped.
     */
    ClickableSpan privacySpan = new ClickableSpan() {
        @Override
        public void onClick(View view) {
            HelpActivity.open(getActivity(), getActivity().getString(R.string.app_name) + "隐私政策", AgreementConfig.getPrivacyUrl());
        }
    };
    ClickableSpan userAgreementSpan = new ClickableSpan() {
        @Override
        public void onClick(View view) {
            HelpActivity.open(getActivity(), "用户服务条款", AgreementConfig.getUserAgreementUrl());
        }
    };
    ClickableSpan memberAgreementSpan = new ClickableSpan() {
        @Override
        public void onClick(View view) {
            HelpActivity.open(getActivity(), "会员服务协议", AgreementConfig.getMemberAgreementUrl());
        }
    };

    /**
     * Reads the plan list from the arguments, binds all views, builds the tip text with tappable
     * agreement links, and sets defaults from the first plan. It then sizes the plan grid by plan
     * count and hands it to initVipGrid.
     */
    private void initViews(View view) {
        if (getArguments() != null) {
            vipList = (List<ChargeInfo>) getArguments().getSerializable("vips");
        }
        vipGridView = (GridViewForScrollView) view.findViewById(R.id.m_vip_gv);
        payButton = (TextView) view.findViewById(R.id.m_pay_tv);
        priceText = (TextView) view.findViewById(R.id.m_price_tv);
        wxpayLayout = (LinearLayout) view.findViewById(R.id.m_wxpay_ll);
        alipayLayout = (LinearLayout) view.findViewById(R.id.m_alipay_ll);
        wxChooseImage = (ImageView) view.findViewById(R.id.m_choose_wx_iv);
        aliChooseImage = (ImageView) view.findViewById(R.id.m_choose_ali_iv);
        vipImage = (ImageView) view.findViewById(R.id.m_vip_iv);
        powerGridView = (GridViewForScrollView) view.findViewById(R.id.m_power_gv);
        tipText = (TextView) view.findViewById(R.id.m_tip_tv);
        couponLayout = view.findViewById(R.id.m_get_coupon_ll);
        couponPriceText = view.findViewById(R.id.m_coupon_price_tv);
        couponCountdown = view.findViewById(R.id.m_coupon_time_tv);
        couponNameText = view.findViewById(R.id.m_coupon_name_tv);
        choiceImage = (ImageView) view.findViewById(R.id.m_choice_iv);
        xieyiText = (TextView) view.findViewById(R.id.m_xieyi_tv);

        powerAdapter = new PowerAdapter(getActivity());
        powerAdapter.setImages(vipIcons);
        powerAdapter.setColor(Color.parseColor("#E1B94C"));
        powerGridView.setAdapter(powerAdapter);

        SpannableStringBuilder builder = new SpannableStringBuilder("1、若开通特权后10分钟内标识仍然没有点亮，请退出账号后重新登录进行尝试,或联系客服。\n2.开通会员默认您已同意《用户协议》、《隐私协议》及《特权服务协议》，所有主播可试听效果，开通会员后不支持退款，请试听满意后再购买。\n3、VIP特权仅限于智能配音的导出和分享，暂不支持真人配音，真人配音一单一价，若有其他疑问，请咨询客服。\n5、特权时长中,1个月=30天。\n如有其他疑问，请前往意见反馈");
        // the ranges below cover the three agreement titles in the second tip line
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#E0A237"));
        // The offsets are character positions in the literal above. Editing text before them
        // shifts the links and colours onto the wrong characters.
        builder.setSpan(userAgreementSpan, 56, 62, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(span, 56, 62, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan span2 = new ForegroundColorSpan(Color.parseColor("#E0A237"));
        builder.setSpan(privacySpan, 63, 69, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(span2, 63, 69, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan span3 = new ForegroundColorSpan(Color.parseColor("#E0A237"));
        builder.setSpan(memberAgreementSpan, 70, 78, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(span3, 70, 78, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what lets the ClickableSpans in tipText receive taps.
        tipText.setMovementMethod(LinkMovementMethod.getInstance());
        tipText.setText(builder);

        // The first plan is the default choice, so a non-null list is expected to hold at least
        // one plan. Both price fields start out equal, with no coupon applied.
        if (vipList != null) {
            totalPrice = vipList.get(0).getPromotionPrice();
            productId = vipList.get(0).getProductId();
            currentPrice = totalPrice;
            priceText.setText("总计：￥" + totalPrice);

            // With more than three plans the grid uses two columns and wider margins. Example:
            // four plans make two rows of two, while three or fewer plans fit in one row of three.
            if (vipList.size() > 3) {
                LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layout.setMargins(DisplayUtils.dipToPx(50, getActivity()), DisplayUtils.dipToPx(20, getActivity()), DisplayUtils.dipToPx(50, getActivity()), DisplayUtils.dipToPx(25, getActivity()));
                vipGridView.setLayoutParams(layout);
                vipGridView.setHorizontalSpacing(DisplayUtils.dipToPx(30, getActivity()));
                vipGridView.setVerticalSpacing(DisplayUtils.dipToPx(25, getActivity()));
                vipGridView.setNumColumns(2);
            } else {
                LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layout.setMargins(DisplayUtils.dipToPx(20, getActivity()), DisplayUtils.dipToPx(5, getActivity()), DisplayUtils.dipToPx(20, getActivity()), 0);
                vipGridView.setLayoutParams(layout);
                vipGridView.setHorizontalSpacing(DisplayUtils.dipToPx(15, getActivity()));
                vipGridView.setVerticalSpacing(DisplayUtils.dipToPx(0, getActivity()));
                vipGridView.setNumColumns(3);
            }
        }

        payButton.setOnClickListener(this);
        wxpayLayout.setOnClickListener(this);
        alipayLayout.setOnClickListener(this);
        choiceImage.setOnClickListener(this);
        xieyiText.setOnClickListener(this);
        xieyiText.setText(Html.fromHtml("开通前请阅读<font color='#F33B3D'>《会员协议》</font>"));

        initVipGrid();
    }

    /**
     * Stores the plans under the "vips" key that initViews reads back. The cast needs the list to
     * be Serializable at runtime, or it throws ClassCastException.
     */
    public static VipPayFragment3 newInstance(List<ChargeInfo> vips) {
        VipPayFragment3 fragment = new VipPayFragment3();
        Bundle args = new Bundle();
        args.putSerializable("vips", (Serializable) vips);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The coupon file path is read here once. Plan taps check whether that file exists to decide
     * whether a coupon is held.
     */
    private void initVipGrid() {
        couponFilePath = DownloadDirs.getCouponFile();
        vipAdapter = new ChargeAdapter2(getActivity());
        vipAdapter.setCharges(vipList);
        vipGridView.setAdapter(vipAdapter);
        vipGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // vipAdapter.selectedPosition drives this check. Tapping the plan that is already
                // selected changes nothing.
                if (vipAdapter.selectedPosition != position) {
                    selectedIndex = position;
                    // Every tap on a different plan resets both prices to that plan's promotion
                    // price before any coupon is applied, so a discount never carries over from
                    // the last plan.
                    totalPrice = vipList.get(position).getPromotionPrice();
                    currentPrice = totalPrice;

                    File couponFile = new File(couponFilePath);
                    // A coupon applies only if its file is on disk and a coupon_get event has
                    // already filled in coupon.
                    if (couponFile.exists() && coupon != null) {
                        useCoupon = true;
                    } else {
                        useCoupon = false;
                    }
                    productId = vipList.get(position).getProductId();

                    // Both quantity branches take the coupon off only when the plan price is above
                    // 90. Example: price 128 and coupon 30 give totalPrice "98.0", while price 68
                    // stays "68" with useCoupon still true. The pay button then clears the flag,
                    // since currentPrice is below 90.
                    if (Integer.parseInt(vipList.get(position).getQuantity()) >= 360) {
                        if (Float.parseFloat(totalPrice) > 90 && useCoupon) {
                            totalPrice = "" + (Float.parseFloat(vipList.get(position).getPromotionPrice()) - Float.parseFloat(coupon.price));
                            useCoupon = true;
                        }
                    } else {
                        if (Float.parseFloat(totalPrice) > 90 && useCoupon) {
                            totalPrice = "" + (Float.parseFloat(vipList.get(position).getPromotionPrice()) - Float.parseFloat(coupon.price));
                            priceText.setText("总计：￥" + totalPrice);
                            useCoupon = true;
                        }
                    }
                    priceText.setText("总计：￥" + totalPrice);
                    // Storing the position in the adapter both redraws the selected state and
                    // guards the check above against repeat taps.
                    vipAdapter.selectedPosition = position;
                    vipAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registration must come before initViews so that coupon events posted while the view is
        // being built are not lost.
        View rootView = inflater.inflate(R.layout.fragment_vip, null);
        RxBus.get().register(this);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RxBus.get().unregister(this);
    }

    CouponInfos coupon;
    @Subscribe(tags = {
            @Tag("refresh")
    }, thread = EventThread.MAIN_THREAD)
    public void onRefresh(BusEvent event) {
        // All events on the "refresh" tag come through here and are told apart by event.tag. Tags
        // not listed below are ignored.
        String tag = event.tag;
        if (tag.equals("pay_vip_success")) {
            couponFilePath = DownloadDirs.getCouponFile();
            File couponFile = new File(couponFilePath);
            // The coupon is used up only if this fragment started the payment with the discount
            // on. Posting coupon_use then reaches this same method and hides the banner.
            if (payClicked && useCoupon && couponFile.exists()) {
                couponFile.delete();
                RxBus.get().post("refresh", new BusEvent<>("coupon_use"));
            }
        } else if (tag.equals("coupon_get")) {
            // VIP users never see the coupon offer, and the coupon fields are left as they were.
            if (PermissionChecker.getInstance(getActivity()).isVip()) {
                couponLayout.setVisibility(View.GONE);
                return;
            }
            File couponFile = new File(DownloadDirs.getCouponFile());
            coupon = event.getCouponInfos();
            couponPriceText.setText("" + AppUtils.formatDecimal("#.##", coupon.price));
            couponNameText.setText(coupon.desc);
            if (couponFile.exists()) {
                // A held coupon moves the selection back to the first plan and subtracts the
                // coupon from it. Unlike plan taps, this path does not check the 90 threshold.
                if (vipList.size() > 0) {
                    vipAdapter.selectedPosition = 0;
                    vipAdapter.notifyDataSetChanged();
                    String price = "" + (Float.parseFloat(vipList.get(0).getPromotionPrice()) - Float.parseFloat(coupon.price));
                    currentPrice = vipList.get(0).getPromotionPrice();
                    productId = vipList.get(0).getProductId();
                    totalPrice = price;
                    couponLayout.setClickable(false);
                    useCoupon = true;
                    couponLayout.setVisibility(View.VISIBLE);
                    priceText.setText("总计：￥" + totalPrice);
                    // Seconds left on the coupon. A negative value hides the banner, but the
                    // discounted price set above stays in place until the pay button re-checks the
                    // expiry.
                    long couponLeft = Long.parseLong(coupon.end_time) - System.currentTimeMillis() / 1000;
                    if (couponLeft < 0) {
                        couponLayout.setVisibility(View.GONE);
                    } else {
                        // The coupon's total lifetime in seconds picks the countdown format: under
                        // a day (86400 s) hides the day field, and a day or more shows it.
                        long interval = Long.parseLong(coupon.end_time) - Long.parseLong(coupon.start_time);
                        DynamicConfig.Builder builder = new DynamicConfig.Builder();
                        if (interval < 3600) {
                            builder.setShowDay(false).setShowHour(true).setShowMinute(true).setShowSecond(true).setShowMillisecond(false);
                        } else if (interval < 24 * 3600) {
                            builder.setShowDay(false).setShowHour(true).setShowMinute(true).setShowSecond(true).setShowMillisecond(false);
                        } else {
                            builder.setShowDay(true).setShowHour(true).setShowMinute(true).setShowSecond(true).setShowMillisecond(false);
                        }
                        DynamicConfig dynamicConfig = builder.build();
                        couponCountdown.dynamicShow(dynamicConfig);
                        // The countdown takes milliseconds. Example: 7200 seconds left starts it
                        // at 7,200,000 ms.
                        couponCountdown.start(couponLeft * 1000);
                        couponCountdown.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                            @Override
                            public void onEnd(CountdownView cv) {
                                // When the countdown ends it posts coupon_over, which this method
                                // handles by expiring the coupon.
                                RxBus.get().post("refresh", new BusEvent<>("coupon_over"));
                            }
                        });
                    }
                }
            }
        } else if (tag.equals("coupon_use")) {
            couponLayout.setVisibility(View.GONE);
        } else if (tag.equals("coupon_over")) {
            // Expiring the coupon deletes its file, so later plan taps no longer apply it. Only
            // the first plan's price is reset here. Any other selected plan keeps its displayed
            // totalPrice until it is tapped again or the pay button re-checks the expiry.
            new File(DownloadDirs.getCouponFile()).delete();
            couponLayout.setVisibility(View.GONE);
            useCoupon = false;
            if (vipAdapter.selectedPosition == 0) {
                currentPrice = vipList.get(0).getPromotionPrice();
                totalPrice = currentPrice;
                priceText.setText("总计：￥" + totalPrice);
            }
        }
    }
}
