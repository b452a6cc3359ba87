/*
 * Shows the price breakdown for the RealInfo order passed in by Intent, lets the user choose
 * WeChat or Alipay, and hands the order to a payment helper. initView registers with RxBus, reads
 * the "type" and "realInfo" extras and binds the views. It then calls fillViewData, which works
 * out the prices and writes paid, fee and status back into realInfo before any pay click sends it.
 * A "refresh" bus event tagged "pay_real_success" posts two refresh events and moves to
 * HomeActivity, and onDestroy unregisters from the bus.
 */
package com.my.peiyin.ui.real;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.peiyin.R;
import com.my.peiyin.audio.storage.AppUtils;
import com.my.peiyin.bl.bizinterface.model.RealInfo;
import com.my.peiyin.bl.db.UserProfile;
import com.my.peiyin.bl.rxbus.BusEvent;
import com.my.peiyin.bl.tts.RealAnchorManager;
import com.my.peiyin.common.dialog.LogUtil2;
import com.my.peiyin.common.dialog.WechatPayHelper;
import com.my.peiyin.dialog.AskDialog;
import com.my.peiyin.ui.main.BaseActivity;
import com.my.peiyin.ui.main.HomeActivity;
import com.my.utils.strings.StringUtil;

public class RealPayActivity extends BaseActivity implements View.OnClickListener {
    LinearLayout rootLl;
    RelativeLayout titleLayout;
    ImageView backIv;
    TextView titleTv;

    TextView sizeTv;
    LinearLayout musicLl;
    TextView musicTv;
    LinearLayout videoLl;
    TextView videoPriceTv;
    LinearLayout auditionLl;
    TextView auditionPriceTv;
    LinearLayout txtLl;
    TextView txtPriceTv;
    LinearLayout couponLl;
    TextView couponTv;
    LinearLayout totalLl;
    TextView totalPriceTv;
    View couponLine;

    LinearLayout wechatLl;
    ImageView chooseWxIv;

    LinearLayout alipayLl;
    ImageView aliChooseIv;

    TextView payTv;
    /**
     * Starts at 1, so WeChat is the channel until the Alipay row is tapped. On pay, 1 goes to
     * WechatPayHelper and any other value goes to LogUtil2.
     */
    int payChannel = 1;//1:wechat, 2:alipay

    String type;

    RealInfo realInfo;

    @Override
    protected int setLayout() {
        return R.layout.activity_real_pay;
    }

    @Override
    protected void initView() {
        // Registration here is paired with the unregister in onDestroy, so onRefresh gets bus
        // events only while this activity lives.
        RxBus.get().register(this);
        // "pay" selects the full-payment branch in fillViewData, and any other value selects the
        // audition branch. A missing extra leaves type null, and type.equals then throws.
        type = getIntent().getStringExtra("type");
        realInfo = (RealInfo) getIntent().getSerializableExtra("realInfo");

        rootLl = findViewById(R.id.m_root_ll);
        hideStatusBar(rootLl);
        titleLayout = findViewById(R.id.title_layout);
        backIv = findViewById(R.id.m_back_iv);
        titleTv = findViewById(R.id.m_title_tv);
        sizeTv = findViewById(R.id.m_size_tv);
        musicLl = findViewById(R.id.m_music_ll);
        musicTv = findViewById(R.id.m_music_tv);
        videoLl = findViewById(R.id.m_video_ll);
        videoPriceTv = findViewById(R.id.m_video_price_tv);
        auditionLl = findViewById(R.id.m_audition_ll);
        auditionPriceTv = findViewById(R.id.m_audition_price_tv);
        txtLl = findViewById(R.id.m_txt_ll);
        txtPriceTv = findViewById(R.id.m_txt_price_tv);
        couponLl = findViewById(R.id.m_coupon_ll);
        couponTv = findViewById(R.id.m_coupon_tv);
        couponLine = findViewById(R.id.coupon_line);
        totalLl = findViewById(R.id.m_total_ll);
        totalPriceTv = findViewById(R.id.m_total_price_tv);

        wechatLl = findViewById(R.id.m_wechat_ll);
        chooseWxIv = findViewById(R.id.m_choose_wx_iv);

        alipayLl = findViewById(R.id.m_alipay_ll);
        aliChooseIv = findViewById(R.id.m_choose_ali_iv);

        payTv = findViewById(R.id.m_pay_tv);

        payTv.setOnClickListener(this);
        wechatLl.setOnClickListener(this);
        alipayLl.setOnClickListener(this);
        backIv.setOnClickListener(this);

        // Runs last, because it writes into the views bound above and needs the realInfo extra to
        // be non-null.
        fillViewData();
    }

    /**
     * Amounts in yuan, shown with a "元" suffix. fillViewData sets them, and paidPrice is set only
     * in the "pay" branch.
     */
    int fee, textPrice, videoPrice, giftcardPrice, paidPrice;

    private void fillViewData() {
        titleTv.setText("支付");
        sizeTv.setText(realInfo.textlength);

        // Overwrites the anchor price that came with the Intent with the one RealAnchorManager
        // holds for anchorid. textPrice is then based on that price.
        realInfo.anchorprice = RealAnchorManager.instance().getAnchorById(realInfo.anchorid).getAnchor().getPrice();
        textPrice = AppUtils.calcPageCount(realInfo.anchorprice, realInfo.textlength);

        if(StringUtil.isEmpty(realInfo.videourl)) {
            videoPrice = 0;
        }
        else {
            videoPrice = 100;
        }

        if(StringUtil.isEmpty(realInfo.giftcard)) {
            giftcardPrice = 0;
        }
        else {
            // A giftcard value that is not an integer makes parseInt throw NumberFormatException.
            giftcardPrice = Integer.parseInt(realInfo.giftcard);
        }

        // text price + video price + audition fee of 10
        fee = textPrice + videoPrice + 10;
        // Worked example: textPrice 30 and a video URL give fee 30+100+10=140, with a 20 gift
        // card. If isaudition is "0", fee becomes 130 and paid is 130-20=110. Otherwise fee stays
        // 140 and paid is 140-20-10=110. The paid amount is the same either way, but the fee
        // recorded includes the audition 10 only when an audition was done.
        if(type.equals("pay")) {
            musicLl.setVisibility(View.GONE);
            videoLl.setVisibility(View.VISIBLE);
            auditionLl.setVisibility(View.GONE);
            txtLl.setVisibility(View.VISIBLE);
            totalLl.setVisibility(View.VISIBLE);

            videoPriceTv.setText(videoPrice + "元");
            txtPriceTv.setText(textPrice +"元");
            if(StringUtil.isEmpty(realInfo.giftcard)) {
                couponLl.setVisibility(View.GONE);
                couponLine.setVisibility(View.GONE);

                giftcardPrice = 0;
                couponTv.setText("0元");
            }
            else {
                giftcardPrice = Integer.parseInt(realInfo.giftcard);

                // A gift card of "0" also hides the coupon row, so the row shows only for a
                // non-zero discount.
                if(giftcardPrice == 0) {
                    couponLl.setVisibility(View.GONE);
                    couponLine.setVisibility(View.GONE);
                } else {
                    couponLl.setVisibility(View.VISIBLE);
                    couponLine.setVisibility(View.VISIBLE);
                }
                couponTv.setText("-" + realInfo.giftcard + "元");
            }

            // the audition fee is not part of the amount paid here
            if(realInfo.isaudition.equals("0")) {
                fee -= 10;
                paidPrice = fee - giftcardPrice;
            }
            else {
                paidPrice = fee - giftcardPrice - 10;
            }

            totalPriceTv.setText(paidPrice + "元");
            realInfo.paid = "" + paidPrice;
            realInfo.fee = fee + "";
            // These strings travel inside realInfo to whichever pay helper the click chooses.
            // Status "3" marks the full payment, and status "1" marks the audition branch.
            realInfo.status = "3";

        } else {

            // The audition branch charges only the 10 and still records the full computed fee. It
            // sets isaudition to "1", so if the same object reaches the "pay" branch, the 10 is
            // deducted there.
            realInfo.paid = "10";
            realInfo.fee = "" + fee;
            realInfo.status = "1";
            realInfo.isaudition = "1";

            if(StringUtil.isEmpty(realInfo.bgmname)) {
                // An empty music name is shown as "无" and is also saved that way into realInfo.
                realInfo.bgmname = "无";
            }
            musicTv.setText(realInfo.bgmname);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_wechat_ll:
                payChannel = 1;
                chooseWxIv.setImageResource(R.mipmap.icon_choice_pay);
                aliChooseIv.setImageResource(R.mipmap.icon_unchice_pay);

                break;
            case R.id.m_alipay_ll:
                payChannel = 2;
                chooseWxIv.setImageResource(R.mipmap.icon_unchice_pay);
                aliChooseIv.setImageResource(R.mipmap.icon_choice_pay);
                break;
            case R.id.m_pay_tv:
                // Login is checked when pay is tapped, not when the screen opens. A user who logs
                // in from the dialog can come back and tap pay again.
                if(UserProfile.getInstance().isLoggedIn()) {
                    if(payChannel == 1) {
                        // Both helpers get the realInfo filled by fillViewData, the constant 3 and
                        // this activity as the last argument.
                        WechatPayHelper.getInstance(this).payReal(realInfo, 3, this);
                    }
                    else {
                        LogUtil2.getInstance(this).payRealInfo(realInfo, 3, this);
                    }
                } else {
                    AskDialog dialog = new AskDialog(this, "温馨提示", "您尚未登录，请先登录!", "登录", "取消");
                    dialog.setListener(new AskDialog.ActionListener() {
                        @Override
                        public void onClickCancel() {
                            dialog.dismiss();
                        }

                        @Override
                        public void onClickOk() {
                            // The login screen opens on top of this one, and this activity stays
                            // open.
                            AppUtils.goLogin(RealPayActivity.this);
                        }
                    });
                    dialog.show();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    /**
     * Listens on the same "refresh" tag it posts to. Its own posts carry the tags "work_index" and
     * "work_refresh", which fail the check below, so they do not trigger it again.
     */
    @Subscribe(tags = @Tag("refresh"), thread = EventThread.MAIN_THREAD)
    public void onRefresh(BusEvent event) {
        if(event.tag.equals("pay_real_success")) {
            BusEvent realEvent = new BusEvent<>("work_index");
            // Status 1 on this event and index 1 on the Intent below both target the same page.
            // Both refresh events are posted before HomeActivity starts.
            realEvent.status = 1;
            RxBus.get().post("refresh", realEvent);
            RxBus.get().post("refresh", new BusEvent<>("work_refresh"));

            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("index", 1);
            startActivity(intent);
            // Finishing removes the pay screen, so going back from HomeActivity does not return to
            // an order that is already paid.
            finish();
        }
    }
}
