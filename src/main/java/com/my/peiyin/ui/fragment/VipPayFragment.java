/*
 * A membership purchase screen. It lists charge products in a horizontal card list, shows a
 * running total and a pay-method choice, and handles an agreement checkbox and a timed coupon.
 * onCreateView registers the fragment on RxBus, and bindViews reads the arguments and finds the
 * views before initContent builds the adapters and the first price. The selection listener, the
 * month picker and the bus events all rewrite the same fields (productId, quantity, totalPrice,
 * originalPrice, couponApplicable), and startPay reads them when payment starts. A coupon reduces
 * the total only when the coupon file exists, a coupon has been received, and the undiscounted
 * price exceeds 90.
 */
package com.my.peiyin.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.my.peiyin.dialog.AskDialog;
import com.my.peiyin.dialog.MonthPickerDialog;
import com.my.peiyin.dialog.ShowVipXieyiDialog;
import com.my.peiyin.dialog.VipDialog;
import com.my.peiyin.network.callback.ActionListener;
import com.my.peiyin.network.callback.ProgressListener;
import com.my.peiyin.network.callback.StateListener;
import com.my.peiyin.net.request.RemoteConfigManager;
import com.my.peiyin.common.dialog.LogUtil2;
import com.my.peiyin.common.dialog.WechatPayHelper;
import com.my.peiyin.audio.storage.AgreementConfig;
import com.my.peiyin.audio.storage.AppUtils;
import com.my.peiyin.audio.storage.DownloadDirs;
import com.my.peiyin.audio.storage.UserManager;
import com.my.peiyin.PermissionChecker;
import com.my.peiyin.ui.adapter.PowerAdapter;
import com.my.peiyin.ui.adapter.VipCardAdapter;
import com.my.peiyin.ui.usercenter.HelpActivity;
import com.my.widget.GridViewForScrollView;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class VipPayFragment extends Fragment implements View.OnClickListener {

    RecyclerView vipList;
    TextView payButton;
    TextView priceView;
    LinearLayout wxpayLayout;
    LinearLayout alipayLayout;
    ImageView wxChooseIcon;
    ImageView aliChooseIcon;

    LinearLayout upLayout;
    TextView upTipView;
    LinearLayout couponLayout;
    TextView couponPriceView;
    CountdownView countdownView;
    TextView couponNameView;
    GridViewForScrollView powerGrid;
    TextView tipView;
    ImageView agreeIcon;
    TextView agreementView;
    /**
     * Selected payment method: 1 after tapping the wx layout and 2 after tapping the ali layout;
     * the default of 2 matches the ali row being chosen first.
     */
    private int payType = 2;
    /**
     * Passed unchanged to subscribeWithType for non-upgrade products.
     */
    private int channel = 1;
    /**
     * Mirrors vipAdapter.selectedIndex once a card is chosen; the price code reads the adapter's
     * copy directly.
     */
    private int selectedIndex = 0;
    String productId;
    /**
     * For product type "4" this is the adapter's month count as text; for other products it is the
     * product's own quantity string.
     */
    String quantity;
    List<ChargeInfo> chargeList;
    String totalPrice; // 折扣金额
    String originalPrice; // 原金额，没有优惠券的金额
    PowerAdapter powerAdapter;
    VipCardAdapter vipAdapter;
    ChargeInfo upgradeInfo;
    String filePath;
    /**
     * Set only by a "coupon_get" bus event; it stays null until then, so each discount path checks
     * it before reading coupon.price.
     */
    CouponInfos coupon;
    boolean hasLoaded = false;
    /**
     * True when the current selection may take the coupon; onClick also clears it when the price
     * is below 90.
     */
    boolean couponApplicable = false;
    /**
     * Set when the pay button is pressed, so a later "pay_vip_success" event only deletes the
     * coupon file for a purchase started here.
     */
    boolean payClicked = false;
    /**
     * Remote switch that decides whether type "4" products may use the coupon; other product types
     * ignore it.
     */
    boolean vipCouponAllowed = false;
    boolean agreed = false;
    String tempText;
    String[] featureNames = {"金牌主播", "免费导出", "循环播放", "背景音乐", "音频变声", "小语种",
            "情绪主播", "音频剪辑", "格式转换", "音量放大", "音频拼接", "尊贵标识"};
    /**
     * Handed to PowerAdapter as its image array for the feature grid.
     */
    int[] featureIcons = {R.mipmap.icon_svip_anchor, R.mipmap.icon_svip_anchor2, R.mipmap.icon_svip_limit, R.mipmap.icon_svip_export, R.mipmap.icon_svip_cut, R.mipmap.icon_svip_format, R.mipmap.icon_svip_volume, R.mipmap.icon_svip_combine,
            R.mipmap.icon_svip_sound, R.mipmap.icon_svip_music,R.mipmap.icon_svip_lg, R.mipmap.icon_svip_degree, R.mipmap.icon_svip_tag};
    String lastTag;

    /**
     * The list is cast to Serializable, so it must be a Serializable implementation such as
     * ArrayList. initContent later inserts into it at index 0, so it must also be mutable.
     */
    public static VipPayFragment newInstance(List<ChargeInfo> svips, ChargeInfo upgradeInfo) {
        VipPayFragment fragment = new VipPayFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("svips", (Serializable) svips);
        bundle.putSerializable("upsvip", upgradeInfo);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Requires bindViews to have run first, because it reads chargeList, upgradeInfo and every
     * view field. It sets up the feature grid and the clickable tip text, inserts the upgrade
     * product when upgrade months exist, and computes the price of the first card.
     */
    private void initContent() {

        // 是否允许优惠券
        vipCouponAllowed = RemoteConfigManager.getInstance().isUpUseCoupon();

        powerAdapter = new PowerAdapter(getActivity());
        powerAdapter.setImages(featureIcons);
        //设置adapter
        powerGrid.setAdapter(powerAdapter);

        // The span offsets below count chars in this exact string. Any edit to the text before a
        // bracketed agreement title shifts the range that the matching ClickableSpan and color
        // span must cover.
        SpannableStringBuilder builder = new SpannableStringBuilder("1、若开通特权后10分钟内标识仍然没有点亮，请退出账号后重新登录进行尝试,或联系客服。" +
                "\n2.开通会员默认您已同意《用户协议》、《隐私协议》及《特权服务协议》，所有主播可试听效果，开通会员后不支持退款，请试听满意后再购买。" +
                "\n3、VIP特权仅限于智能配音的导出和分享，暂不支持真人配音，真人配音一单一价，若有其他疑问，请咨询客服。" +
                "\n5、特权时长中,1个月=30天。" +
                "\n如有其他疑问，请前往意见反馈");

        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#E0A237"));
        // Each agreement title gets two spans over the same range: a ClickableSpan that opens the
        // page and a ForegroundColorSpan that colors it. The span fields are instance
        // initializers, so they already exist when this method runs.
        builder.setSpan(userTermsSpan, +56, 62, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(span, 56, 62, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan span2 = new ForegroundColorSpan(Color.parseColor("#E0A237"));
        builder.setSpan(privacySpan, +63, 69, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(span2, 63, 69, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan span3 = new ForegroundColorSpan(Color.parseColor("#E0A237"));
        builder.setSpan(memberAgreementSpan, +70, 78, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(span3, 70, 78, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置操作，重要！
        tipView.setMovementMethod(LinkMovementMethod.getInstance());

        tipView.setText(builder);

        filePath = DownloadDirs.getCouponFile();
        String vipMonths = UserManager.getInstance().getUpSVipMonth();

        // 列表
        vipAdapter = new VipCardAdapter(getActivity());

        // parseInt throws if the stored month string is not numeric. Zero or negative means no
        // upgrade is offered, so the adapter uses mode 2.
        int m = Integer.parseInt(vipMonths);
        // Months are bucketed for the default count: m=13 gives 12, m=12 or m=5 gives 3, and m=3
        // or m=1 gives 1.
        if (m > 0) {
            vipAdapter.setMode(1);
            if (m > 12) {
                vipAdapter.setMonthCount(12);
            } else if (m <= 3) {
                vipAdapter.setMonthCount(1);
            } else {
                vipAdapter.setMonthCount(3);
            }
            upLayout.setVisibility(View.VISIBLE);
            upTipView.setText(Html.fromHtml("您可升为超级会员的时长为" + "<font color='#F5455F'>" + vipMonths + "</font>个月"));
            // Putting the upgrade product at index 0 makes it the card that the month picker and
            // the pay-success handler treat as the first entry.
            chargeList.add(0, upgradeInfo);

        } else {
            vipAdapter.setMode(2);
        }

        vipAdapter.setData(chargeList);
        // Fires when a card is tapped. The price is recomputed only when the position differs from
        // the adapter's current one, so tapping the selected card again does nothing.
        vipAdapter.setListener(new ProgressListener() {
            @Override
            public void onProgress(int position) {
                if (vipAdapter.selectedIndex != position) {
                    selectedIndex = position;
                    productId = chargeList.get(position).getProductId();
                    // A type "4" price is the unit promotion price times the month count,
                    // formatted with "#.##". For example, "30" with 3 months gives "90", while
                    // other types use the promotion price as is.
                    if (chargeList.get(position).getProductType().equals("4")) {
                        quantity = vipAdapter.getMonthCount() + "";
                        totalPrice = AppUtils.formatDecimal("#.##", Float.parseFloat(chargeList.get(position).getPromotionPrice()) * (float) vipAdapter.getMonthCount() + "");
                    } else {
                        totalPrice = chargeList.get(position).getPromotionPrice();
                        quantity = chargeList.get(position).getQuantity();
                    }
                    // The undiscounted amount is saved before any coupon is taken off; startPay
                    // sends both values.
                    originalPrice = totalPrice;

                    // The coupon applies only if the coupon file exists and a coupon was received.
                    // Type "4" products additionally need vipCouponAllowed, and every other type
                    // qualifies.
                    if (new File(filePath).exists() && coupon != null) {
                        if (chargeList.get(position).getProductType().equals("4") && vipCouponAllowed) {
                            couponApplicable = true;
                        } else if (chargeList.get(position).getProductType().equals("4") && !vipCouponAllowed) {
                            couponApplicable = false;
                        } else {
                            couponApplicable = true;
                        }
                    } else {
                        couponApplicable = false;
                    }
                    // The threshold is strict. A total of "90" keeps its price, while 120 with a
                    // coupon of 20 becomes "100.0", because the float is concatenated into the
                    // string without formatting.
                    if (Float.parseFloat(totalPrice) > 90 && couponApplicable) {
                        totalPrice = Float.parseFloat(totalPrice) - Float.parseFloat(coupon.price) + "";
                    }
                    priceView.setText("总计：￥" + totalPrice);
                    // The adapter's index is updated after the math so that refresh() highlights
                    // the new card.
                    vipAdapter.selectedIndex = position;
                    vipAdapter.refresh();
                }
            }
        });
        // Opens the month picker for the upgrade product; the picker's position is 0-based, so
        // position 2 means 3 months.
        vipAdapter.setActionListener(new ActionListener() {
            @Override
            public void onAction() {
                MonthPickerDialog monthDialog = new MonthPickerDialog(getActivity());
                monthDialog.setChargeInfo(upgradeInfo);
                monthDialog.setListener(new ProgressListener() {
                    @Override
                    public void onProgress(int position) {
                        int months = position + 1;
                        vipAdapter.setMonthCount(months);
                        vipAdapter.refresh();
                        // The card always shows the new month count, but the total and quantity
                        // change only while index 0 is selected, using the same coupon rules as a
                        // card tap.
                        if (vipAdapter.selectedIndex == 0) {
                            quantity = "" + months;
                            totalPrice = AppUtils.formatDecimal("#.##", Float.parseFloat(chargeList.get(0).getPromotionPrice()) * months + "");
                            originalPrice = totalPrice;

                            if (new File(filePath).exists() && coupon != null) {
                                if (chargeList.get(0).getProductType().equals("4") && vipCouponAllowed) {
                                    couponApplicable = true;
                                } else if (chargeList.get(0).getProductType().equals("4") && !vipCouponAllowed) {
                                    couponApplicable = false;
                                } else {
                                    couponApplicable = true;
                                }
                            } else {
                                couponApplicable = false;
                            }
                            if (Float.parseFloat(totalPrice) > 90 && couponApplicable) {
                                totalPrice = Float.parseFloat(totalPrice) - Float.parseFloat(coupon.price) + "";
                            }
                            priceView.setText("总计：￥" + totalPrice);
                        }
                    }
                });
                monthDialog.show();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        vipList.setLayoutManager(layoutManager);
        vipList.setAdapter(vipAdapter);

        // Sets the initial total, quantity and productId from the first card. With a null or empty
        // list, these fields stay unset and priceView keeps its layout text.
        if (chargeList != null && chargeList.size() > 0 && !couponApplicable) {
            if (chargeList.get(0).getProductType().equals("4")) {
                quantity = vipAdapter.getMonthCount() + "";
                totalPrice = AppUtils.formatDecimal("#.##", Float.parseFloat(chargeList.get(0).getPromotionPrice()) * (float) vipAdapter.getMonthCount() + "");
            } else {
                totalPrice = chargeList.get(0).getPromotionPrice();
                quantity = chargeList.get(0).getQuantity();
            }
            originalPrice = totalPrice;
            priceView.setText("总计：￥" + totalPrice);
            productId = chargeList.get(0).getProductId();
        }
    }

    /**
     * Each of the three agreement spans opens HelpActivity with a fixed title and a URL from
     * AgreementConfig.
     */
    ClickableSpan privacySpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            HelpActivity.start(getActivity(), getActivity().getString(R.string.app_name) + "隐私政策",
                    AgreementConfig.getPrivacyUrl());
        }
    };

    ClickableSpan userTermsSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            HelpActivity.start(getActivity(), "用户服务条款",
                    AgreementConfig.getUserAgreementUrl());
        }
    };

    ClickableSpan memberAgreementSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            HelpActivity.start(getActivity(), "会员服务协议", AgreementConfig.getMemberAgreementUrl());
        }
    };

    /**
     * The pay tips dialog runs first, and ordering continues only when its callback reports 1.
     * Upgrade products, whose productId contains "upsvip", go through subscribeVip with the month
     * quantity. Other products go through subscribeWithType with a fixed type of "2" for payType 1
     * or "3" otherwise, plus channel. Both prices are parsed as doubles, so they must hold numeric
     * text by this point.
     */
    private void startPay() {
        AppUtils.showPayTips(requireActivity(), payType, new ProgressListener() {
            @Override
            public void onProgress(int progress) {
                if (progress == 1) {
                    // 超级会员升级
                    if (productId.contains("upsvip")) {
                        if (payType == 1) {
                            WechatPayHelper.getInstance(getActivity()).subscribeVip(productId, quantity,
                                    Double.parseDouble(totalPrice), Double.parseDouble(originalPrice),
                                    getActivity());
                        } else {
                            LogUtil2.getInstance(getActivity()).subscribeVip(productId, quantity,
                                    Double.parseDouble(totalPrice), Double.parseDouble(originalPrice),
                                    getActivity());
                        }
                    } else {
                        if (payType == 1) {
                            WechatPayHelper.getInstance(getActivity()).subscribeWithType(productId, "2",
                                    Double.parseDouble(totalPrice), Double.parseDouble(originalPrice), channel,
                                    getActivity());
                        } else {
                            LogUtil2.getInstance(getActivity()).subscribeWithType(productId, "3",
                                    Double.parseDouble(totalPrice), Double.parseDouble(originalPrice), channel,
                                    getActivity());
                        }
                    }
                }
            }
        });
    }

    /**
     * Arguments are read before any view work because initContent depends on chargeList and
     * upgradeInfo. The unchecked casts accept whatever newInstance stored.
     */
    private void bindViews(View view) {
        if (getArguments() != null) {
            chargeList = (List<ChargeInfo>) getArguments().getSerializable("svips");
            upgradeInfo = (ChargeInfo) getArguments().getSerializable("upsvip");
        }

        vipList = view.findViewById(R.id.m_vip_gv);
        payButton = view.findViewById(R.id.m_pay_tv);
        priceView = view.findViewById(R.id.m_price_tv);
        wxpayLayout = view.findViewById(R.id.m_wxpay_ll);
        alipayLayout = view.findViewById(R.id.m_alipay_ll);
        wxChooseIcon = view.findViewById(R.id.m_choose_wx_iv);
        aliChooseIcon = view.findViewById(R.id.m_choose_ali_iv);
        upLayout = view.findViewById(R.id.m_up_ll);
        upTipView = view.findViewById(R.id.m_up_tip_tv);
        couponLayout = view.findViewById(R.id.m_get_coupon_ll);
        couponPriceView = view.findViewById(R.id.m_coupon_price_tv);
        countdownView = view.findViewById(R.id.m_coupon_time_tv);
        couponNameView = view.findViewById(R.id.m_coupon_name_tv);
        powerGrid = view.findViewById(R.id.m_power_gv);
        tipView = view.findViewById(R.id.m_tip_tv);
        agreeIcon = view.findViewById(R.id.m_choice_iv);
        agreementView = view.findViewById(R.id.m_xieyi_tv);

        // One click listener, this fragment's onClick, serves all six controls and dispatches on
        // view id.
        payButton.setOnClickListener(this);
        wxpayLayout.setOnClickListener(this);
        alipayLayout.setOnClickListener(this);
        upLayout.setOnClickListener(this);
        agreeIcon.setOnClickListener(this);
        agreementView.setOnClickListener(this);


        agreementView.setText(Html.fromHtml("开通前请阅读" +
                "<font color='#F33B3D'>《会员协议》</font>"));

        // Must run last, after every view reference is assigned.
        initContent();

    }

    @Override
    public void onClick(View v) {
        // The two pay rows swap the red choice icon so that only the chosen method shows it.
        switch (v.getId()) {
            case R.id.m_alipay_ll:
                payType = 2;
                wxChooseIcon.setImageResource(R.mipmap.icon_unchoose);
                aliChooseIcon.setImageResource(R.mipmap.icon_choice_red);
                break;
            // Toggles agreed and its icon, then opens the member agreement page on every tap,
            // whether checking or unchecking.
            case R.id.m_choice_iv:
                if (agreed) {
                    agreed = false;
                    agreeIcon.setImageResource(R.mipmap.icon_unchoose);
                } else {
                    agreeIcon.setImageResource(R.mipmap.icon_choice_red);
                    agreed = true;
                }
                // toggling the agreement box also opens the member agreement
                HelpActivity.start(requireActivity(), "会员协议",
                        AgreementConfig.getMemberAgreementUrl());
                break;
            // Pay is allowed only for a logged-in user; otherwise the login prompt below offers
            // AppUtils.goLogin.
            case R.id.m_pay_tv:
                if (UserProfile.getInstance().isLoggedIn()) {
                    // This re-checks the coupon against the undiscounted price. Below 90 the
                    // coupon is dropped, but totalPrice is not changed here.
                    if (Float.parseFloat(originalPrice) < 90)
                        couponApplicable = false;

                    // coupon.end_time is in epoch seconds, compared with the current time in
                    // seconds. Once it has passed, the total falls back to the undiscounted price.
                    if (couponApplicable) {
                        if (Long.parseLong(coupon.end_time) - System.currentTimeMillis() / 1000 <= 0)
                            totalPrice = originalPrice;
                    }
                    // Set before payment starts, including the path through the agreement dialog.
                    payClicked = true;

                    // Without agreement, the dialog's onReset callback marks agreed, switches the
                    // icon and then starts payment, so payment begins only after the user
                    // consents.
                    if (!agreed) {
                        ShowVipXieyiDialog xieyiDialog = new ShowVipXieyiDialog(getActivity());
                        xieyiDialog.setPresenter(new StateListener() {
                            @Override
                            public void onReset() {
                                agreeIcon.setImageResource(R.mipmap.icon_choose);
                                agreed = true;
                                startPay();
                            }
                        });
                        xieyiDialog.show();
                    } else {
                        startPay();
                    }
                } else {
                    AskDialog askDialog = new AskDialog(getActivity(), "温馨提示", "您尚未登录，请先登录!",
                            "登录", "取消");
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
            case R.id.m_up_ll:
                VipDialog vd = new VipDialog(getActivity());
                vd.show();
                break;
            case R.id.m_wxpay_ll:
                payType = 1;
                wxChooseIcon.setImageResource(R.mipmap.icon_choice_red);
                aliChooseIcon.setImageResource(R.mipmap.icon_unchoose);
                break;
            case R.id.m_xieyi_tv:
                HelpActivity.start(requireActivity(), "会员协议",
                        AgreementConfig.getMemberAgreementUrl());
                break;
            default:

                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so root layout params from the XML are not applied against
        // a container.
        View view = inflater.inflate(R.layout.fragment_svip2, null);

        // Registration happens before bindViews so that bus events can reach this instance; it is
        // paired with unregister in onDestroyView.
        RxBus.get().register(this);

        bindViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RxBus.get().unregister(this);
    }

    /**
     * Receives every "refresh" bus post on the main thread and branches on busEvent.tag. This
     * fragment also posts "coupon_use" and "coupon_over" to itself through the same tag.
     */
    @Subscribe(
            tags = {
                    @Tag(value = "refresh")
            },
            thread = EventThread.MAIN_THREAD
    )
    public void onRefresh(BusEvent busEvent) {

        String eventType = busEvent.tag;
        // After a successful payment, the remaining upgrade months are re-read. If index 0 is type
        // "4", the total is reset to one unit price and the default month count is re-bucketed as
        // in initContent.
        if (eventType.equals("pay_vip_success")) {
            filePath = DownloadDirs.getCouponFile();
            File file = new File(filePath);
            String vipMonths = UserManager.getInstance().getUpSVipMonth();

            int m = Integer.parseInt(vipMonths);
            if (m > 0) {
                if (chargeList.get(0).getProductType().equals("4")) {
                    totalPrice = AppUtils.formatDecimal("#.##", Float.parseFloat(chargeList.get(0).getPromotionPrice()) * 1 + "");
                    originalPrice = totalPrice;
                    priceView.setText("总计：￥" + totalPrice);
                    if (m > 12) {
                        vipAdapter.setMonthCount(12);
                    } else if (m <= 3) {
                        vipAdapter.setMonthCount(1);
                    } else {
                        vipAdapter.setMonthCount(3);
                    }
                    quantity = vipAdapter.getMonthCount() + "";
                    vipAdapter.refresh();
                    upTipView.setText(Html.fromHtml("您可升为超级会员的时长为" + "<font color='#F5455F'>" + vipMonths + "</font>个月"));
                }
            }

            // The coupon file is consumed only when the purchase was started here with the coupon
            // applied. Posting "coupon_use" then hides the coupon row.
            if (payClicked) {
                if (couponApplicable && file.exists()) {
                    file.delete();
                    RxBus.get().post("refresh", new BusEvent<>("coupon_use"));
                }
            }

        } else if (eventType.equals("coupon_get")) {

            // Users that PermissionChecker reports as super members never see the coupon row, and
            // the coupon is not stored.
            if (PermissionChecker.getInstance(getActivity()).isSvip()) {
                couponLayout.setVisibility(View.GONE);
                return;
            }

            File file = new File(DownloadDirs.getCouponFile());
            coupon = busEvent.getCouponInfos();
            couponPriceView.setText(AppUtils.formatDecimal("#.##", coupon.price) + "");
            couponNameView.setText(coupon.desc);

            // With a coupon file and a non-empty list, the selection moves to index 1 when index 0
            // is type "4", and to index 0 otherwise.
            if (file.exists() && chargeList.size() > 0) {
                if (chargeList.get(0).getProductType().equals("4")) {
                    vipAdapter.selectedIndex = 1;
                } else {
                    vipAdapter.selectedIndex= 0;
                }
                vipAdapter.refresh();
                selectedIndex = vipAdapter.selectedIndex;
                productId = chargeList.get(selectedIndex).getProductId();
                // The coupon price is subtracted here without the 90 threshold used by the card
                // and month handlers. For example, "98" minus "10" gives "88.0".
                String total = (Float.parseFloat(chargeList.get(vipAdapter.selectedIndex).getPromotionPrice()) - Float.parseFloat(coupon.price)) + "";
                originalPrice = chargeList.get(vipAdapter.selectedIndex).getPromotionPrice();
                totalPrice = total;
                couponApplicable = true;
                couponLayout.setVisibility(View.VISIBLE);
                priceView.setText("总计：￥" + totalPrice);
                long end = Long.parseLong(coupon.end_time);
                long now = System.currentTimeMillis() / 1000;

                // Seconds left until the coupon ends. A negative value hides the row and starts no
                // countdown.
                long duration = end - now;
                if (duration < 0) {
                    couponLayout.setVisibility(View.GONE);
                } else {
                    // The full coupon lifetime picks the display: under 86400 seconds shows hours,
                    // minutes and seconds, and a full day or more also shows days.
                    long offset = (Long.parseLong(coupon.end_time) - Long.parseLong(coupon.start_time));
                    DynamicConfig.Builder helperBuilder = new DynamicConfig.Builder();

                    if (offset < 3600) {
                        helperBuilder.setShowDay(false).setShowHour(true).setShowMinute(true).setShowSecond(true).setShowMillisecond(false);
                    } else if (offset < 86400) { // 1day
                        helperBuilder.setShowDay(false).setShowHour(true).setShowMinute(true).setShowSecond(true).setShowMillisecond(false);
                    } else {
                        helperBuilder.setShowDay(true).setShowHour(true).setShowMinute(true).setShowSecond(true).setShowMillisecond(false);
                    }
                    DynamicConfig helper = helperBuilder.build();
                    countdownView.dynamicShow(helper);
                    // CountdownView takes milliseconds. When it finishes, it posts "coupon_over",
                    // which deletes the file and reprices.
                    countdownView.start(duration * 1000);
                    countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                        @Override
                        public void onEnd(CountdownView cv) {
                            RxBus.get().post("refresh", new BusEvent<>("coupon_over"));
                        }
                    });
                }
            }

        } else if (eventType.equals("coupon_use")) {
            couponLayout.setVisibility(View.GONE);
        } else if (eventType.equals("coupon_over")) {
            // Removes the coupon file and row, then prices the adapter's current selection without
            // a discount, using month count times unit price for type "4" and the plain promotion
            // price otherwise.
            File file = new File(DownloadDirs.getCouponFile());
            file.delete();
            couponLayout.setVisibility(View.GONE);
            if (chargeList.get(vipAdapter.selectedIndex).getProductType().equals("4")) {
                totalPrice = AppUtils.formatDecimal("#.##", Float.parseFloat(chargeList.get(vipAdapter.selectedIndex).getPromotionPrice()) * (float) vipAdapter.getMonthCount() + "");
                originalPrice = totalPrice;
                quantity = vipAdapter.getMonthCount() + "";
            } else {
                totalPrice = chargeList.get(vipAdapter.selectedIndex).getPromotionPrice();
                originalPrice = totalPrice;
                quantity = chargeList.get(vipAdapter.selectedIndex).getQuantity();
            }
            priceView.setText("总计：￥" + totalPrice);
        }
    }

}
