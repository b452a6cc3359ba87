/*
 * Shows a coupon offer dialog for a VIP purchase. Once the caller has set the coupon, charge info,
 * VIP type and listener, onCreate binds the views, fills in a validity window if the coupon lacks
 * one, starts a countdown that closes the dialog at expiry, and writes the original and discounted
 * prices. Tapping the WeChat or Alipay row switches payType and its check icons. Buy and close
 * both save the coupon to an encrypted file if none exists yet and post a refresh event on RxBus,
 * and buy also reports payType to the listener. The setters must run before show(), because
 * onCreate reads those fields.
 */
package com.my.peiyin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import app.utils.common.DisplayUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.iwgang.countdownview.CountdownView;
import cn.iwgang.countdownview.DynamicConfig;

import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.my.peiyin.R;
import com.my.peiyin.audio.storage.AppUtils;
import com.my.peiyin.audio.storage.PrefsRoot;
import com.my.peiyin.audio.storage.MediaUtils;
import com.my.peiyin.audio.storage.DownloadDirs;
import com.my.peiyin.bl.bizinterface.model.ChargeInfo;
import com.my.peiyin.bl.bizinterface.model.CouponInfos;
import com.my.peiyin.bl.rxbus.BusEvent;
import com.my.peiyin.net.request.RemoteConfigManager;
import com.my.peiyin.network.callback.ProgressListener;
import com.my.utils.strings.StringUtil;

import java.io.File;

public class UseCouponDialog extends Dialog implements View.OnClickListener {
    Context context;
    @BindView(R.id.m_coupon_time_tv)
    CountdownView mCouponTimeTv;
    @BindView(R.id.m_name_tv)
    TextView mNameTv;
    @BindView(R.id.m_price_tv)
    TextView mPriceTv;
    @BindView(R.id.m_wechat_iv)
    ImageView mWechatIv;
    @BindView(R.id.m_alipay_iv)
    ImageView mAlipayIv;
    @BindView(R.id.m_buy_iv)
    ImageView mBuyIv;
    ProgressListener listener;
    CouponInfos couponInfos;
    /**
     * Payment choice: 1 checks the WeChat row and 2 the Alipay row, so Alipay starts out selected.
     */
    int payType = 2;
    ChargeInfo chargeInfo;
    /**
     * 0 selects the VIP wording in the name label; any other value selects the SVIP wording.
     */
    int vipType = 0;
    /**
     * Assigned only at the end of onCreate, so onClick relies on the dialog having been created
     * first.
     */
    String filePath;
    public UseCouponDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    /**
     * Redraws both check icons from payType; with payType at 1 or 2, exactly one row shows as
     * chosen.
     */
    private void initView() {
        mWechatIv.setImageResource(payType == 1 ? R.mipmap.icon_coupon_choice : R.mipmap.icon_coupon_unchoice);
        mAlipayIv.setImageResource(payType == 2 ? R.mipmap.icon_coupon_choice : R.mipmap.icon_coupon_unchoice);
    }

    @OnClick({R.id.m_close_iv, R.id.m_wechat_ll, R.id.m_alipay_ll, R.id.m_buy_iv})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_alipay_ll:
                payType = 2;
                initView();
                break;
            // Only when no coupon file exists yet, the coupon is stored as JSON encrypted by
            // PrefsRoot.encrypt and a coupon_get event is posted under the refresh tag. After that
            // payType goes to the listener and the dialog dismisses.
            case R.id.m_buy_iv:

                //不存才保存卡券文件
                if (!new File(filePath).exists()) {
                    Gson gson = new Gson();
                    String output = gson.toJson(couponInfos);
                    MediaUtils.writeFile(filePath, PrefsRoot.encrypt(output, "peiyin_coupon"), false);
                    BusEvent<CouponInfos> busEvent = new BusEvent<CouponInfos>("coupon_get");
                    busEvent.setCouponInfos(couponInfos);
                    RxBus.get().post("refresh", busEvent);
                }
                listener.onProgress(payType);
                dismiss();
                break;
            // Closing runs the same save-once step as buy but never calls the listener.
            case R.id.m_close_iv:

                //不存才保存卡券文件
                if (!new File(filePath).exists()) {
                    Gson gson = new Gson();
                    String output = gson.toJson(couponInfos);
                    MediaUtils.writeFile(filePath, PrefsRoot.encrypt(output, "peiyin_coupon"), false);
                    BusEvent<CouponInfos> busEvent = new BusEvent<CouponInfos>("coupon_get");
                    busEvent.setCouponInfos(couponInfos);
                    RxBus.get().post("refresh", busEvent);
                }

                dismiss();
                break;
            case R.id.m_wechat_ll:
                payType = 1;
                initView();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_use_coupon);
        ButterKnife.bind(this);
        // Width is the screen width less the pixel value DisplayUtils gives for 80; height wraps
        // the content.
        this.getWindow().setLayout((DisplayUtils.getScreenWidth(context) - DisplayUtils.scaleToPx(context, 80.0F)), ViewGroup.LayoutParams.WRAP_CONTENT);

        // Without a coupon the countdown and price labels stay unset; chargeInfo must be non-null
        // whenever couponInfos is.
        if (couponInfos != null) {

            // A coupon with no end_time gets a window that starts now, in epoch seconds, and lasts
            // the remote coupon time, capped by the coupon's own endtime date. For example, start
            // 1000 with a remote time of 600 gives 1600, but an endtime of 1500 seconds cuts it to
            // 1500.
            if (StringUtil.isEmpty(couponInfos.end_time)) {
                couponInfos.start_time = System.currentTimeMillis() / 1000 + "";
                int coupouTime = RemoteConfigManager.getInstance().getCoupouTime();
                long endtime = Long.parseLong(couponInfos.start_time) + coupouTime;
                couponInfos.end_time = endtime + "";

                long couponEndTime = Long.parseLong(AppUtils.dateToSecondsString(couponInfos.endtime, "yyyy-MM-dd HH:mm:ss"));

                if (couponEndTime - endtime > 0) {
                    couponInfos.end_time = endtime + "";
                } else {
                    couponInfos.end_time = couponEndTime + "";
                }
            }

            // Window length in seconds picks the countdown format: below 86400 the day field is
            // hidden, and from one day up it is shown.
            long duration = Long.parseLong(couponInfos.end_time) - Long.parseLong(couponInfos.start_time);

            DynamicConfig.Builder builder = new DynamicConfig.Builder();
            if (duration < 3600) {//小时以内

                builder.setShowDay(false).setShowHour(true).setShowMinute(true).setShowSecond(true).setShowMillisecond(false);
            } else if (duration < 24 * 3600) {//天以内
                builder.setShowDay(false).setShowHour(true).setShowMinute(true).setShowSecond(true).setShowMillisecond(false);
            } else {
                builder.setShowDay(true).setShowHour(true).setShowMinute(true).setShowSecond(true).setShowMillisecond(false);
            }

            DynamicConfig dynamicConfig = builder.build();

            mCouponTimeTv.dynamicShow(dynamicConfig);

            // Seconds left until end_time, turned into milliseconds for CountdownView; when the
            // count reaches zero the dialog dismisses itself.
            long ty = Long.parseLong(couponInfos.end_time) - System.currentTimeMillis() / 1000;
            mCouponTimeTv.start(ty * 1000);  //传入的时间单位为毫秒
            mCouponTimeTv.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                @Override
                public void onEnd(CountdownView cv) {
                    dismiss();
                }
            });

            // Quantity of 360 or more picks the permanent-VIP wording, and anything less picks the
            // yearly wording; Integer.parseInt throws if quantity is not a whole number.
            if (vipType == 0) {
                if (Integer.parseInt(chargeInfo.getQuantity()) >= 360) {//永久vip
                    mNameTv.setText("原价" + AppUtils.formatDecimal("#.##", chargeInfo.promotionPrice) + "，再降￥" + AppUtils.formatDecimal("#.##", couponInfos.price) + " \n永久VIP仅需");
                } else {
                    mNameTv.setText("原价" + AppUtils.formatDecimal("#.##", chargeInfo.promotionPrice) + "，再降￥" + AppUtils.formatDecimal("#.##", couponInfos.price) + " \n年VIP仅需");
                }
            } else {
                mNameTv.setText("原价" + AppUtils.formatDecimal("#.##", chargeInfo.promotionPrice) + "，再降￥" + AppUtils.formatDecimal("#.##", couponInfos.price) + " \nSVIP年会员仅需");
            }

            // Discounted price is promotionPrice minus the coupon price as floats; for example, 98
            // and 20 give "78.0" before the #.## pattern is applied.
            String money = (Float.parseFloat(chargeInfo.promotionPrice) - Float.parseFloat(couponInfos.price)) + "";
            mPriceTv.setText(AppUtils.formatDecimal("#.##", money) + "");

        }

        // Coupon file location read by the save-once check in onClick.
        filePath = DownloadDirs.getCouponFile();
        // The anim_big animation is loaded and run on the buy button.
        Animation pulse = AnimationUtils.loadAnimation(context, R.anim.anim_big);
        pulse.start();
        mBuyIv.startAnimation(pulse);
    }

    public void setVipType(int vipType) {
        this.vipType = vipType;
    }

    public void setChargeInfo(ChargeInfo chargeInfo) {
        this.chargeInfo = chargeInfo;
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    public void setCouponInfos(CouponInfos couponInfos) {
        this.couponInfos = couponInfos;
    }
}
