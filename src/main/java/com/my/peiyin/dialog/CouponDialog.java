/*
 * Offers a single coupon to claim. The caller sets a CouponInfos through setCoupon before the
 * dialog is shown, and onCreate fills in its description and formatted price. Tapping the coupon
 * area stamps a validity window onto the coupon, then serializes it with Gson, encrypts it through
 * PrefsRoot and writes it to the download directory. One second later the handler posts a
 * "refresh" bus event tagged "coupon" and dismisses, so listeners reload coupons only after the
 * write call has returned.
 */
package com.my.peiyin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hwangjr.rxbus.RxBus;
import com.my.peiyin.R;
import com.my.peiyin.bl.bizinterface.CouponLoader;
import com.my.peiyin.bl.bizinterface.model.CouponInfos;
import com.my.peiyin.bl.rxbus.BusEvent;
import com.my.peiyin.network.callback.ResultCallback;
import com.my.peiyin.network.callback.CallbackHelper;
import com.my.peiyin.audio.storage.PrefsRoot;
import com.my.peiyin.audio.storage.MediaUtils;
import com.my.peiyin.audio.storage.DownloadDirs;
import com.my.peiyin.audio.storage.AppUtils;
import com.google.gson.Gson;

import java.util.List;

public class CouponDialog extends Dialog implements View.OnClickListener{
    Context context;
    ImageView closeView;
    TextView discountText, tipText;
    FrameLayout couponLayout;
    CouponInfos coupon;

    /**
     * The handler is bound to the creating thread's looper and acts only on code 2000. Returning
     * false lets Handler's own handleMessage run as well.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 2000:
                    RxBus.get().post("refresh", new BusEvent<>("coupon"));
                    dismiss();
                    break;


            }
            return false;
        }
    });

    public CouponDialog(@NonNull Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    private void getCoupons() {
        CouponLoader couponRepository = new CouponLoader(context);
        couponRepository.load(new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                // Parses the whole response as CouponInfos and reads its coupo list. A null or
                // empty list closes the dialog, and a non-empty one changes nothing.
                List<CouponInfos> info = new Gson().fromJson(result, CouponInfos.class).coupo;
                if (info == null || info.size() <= 0) {
                    dismiss();
                    return;
                }
            }

            @Override
            public void onFailed(String error) {

            }

            @Override
            public void onFailed(String code, String msg) {
                com.my.peiyin.network.callback.CallbackHelper.notifyFailed(this, code, msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_close_iv:
                dismiss();
                break;


            case R.id.m_coupon_fl:
                // With no coupon set, the tap does nothing and the dialog stays open.
                if (coupon == null) {
                    return;
                }

                String path = DownloadDirs.getDownloadDir();
                // Times are Unix seconds stored as strings, so they are parsed back with
                // Long.parseLong before any arithmetic.
                coupon.start_time = System.currentTimeMillis() / 1000L +"";
                // valid for three days, but never beyond the coupon's own end time
                long endtime = Long.parseLong(coupon.start_time) + 259200L;
                coupon.end_time = endtime + "";
                long originTime = Long.parseLong(AppUtils.dateToSecondsString(coupon.endtime, "yyyy-MM-dd HH:mm:ss"));
                // Keeps the earlier of the two ends. With a start of 1000, endtime is 1000 +
                // 259200 = 260200. An original end of 300000 keeps 260200, while an original end
                // of 200000 replaces it.
                if (originTime - endtime > 0) {
                    coupon.end_time = endtime + "";
                } else {
                    coupon.end_time = originTime + "";
                }

                MediaUtils.writeFile(path, PrefsRoot.encrypt(new Gson().toJson(coupon), "YOUR_COUPON_KEY"), false);
                // The 1000 ms delay makes the refresh-and-dismiss step in message 2000 run after
                // the write call has returned.
                handler.sendEmptyMessageDelayed(2000, 1000);

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_coupon);
        couponLayout = (FrameLayout) findViewById(R.id.m_coupon_fl);
        closeView = (ImageView) findViewById(R.id.m_close_iv);
        tipText = (TextView) findViewById(R.id.m_tip_tv);
        discountText = (TextView) findViewById(R.id.m_discount_tv);
        couponLayout.setOnClickListener(this);
        closeView.setOnClickListener(this);
        // The texts are filled only if setCoupon ran before the first show. A later setCoupon call
        // does not update them.
        if (coupon != null) {
            tipText.setText(coupon.desc);
            discountText.setText(AppUtils.formatDecimal("#.##", coupon.price) + "");
        }
    }

    public void setCoupon (CouponInfos info) {
        this.coupon = info;
    }
}
