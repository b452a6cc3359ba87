/*
 * Shows the user's coupons in the shared expiry layout. The constructor puts up a loading text and
 * starts the request at once. The request callback later replaces that text with the formatted
 * coupon list, an empty notice or the error message. The static showCoupons holds the whole
 * load-and-format path, so any TextView can be filled the same way. The confirm button opens
 * ChargeActivity2, and either button closes the dialog.
 */
package com.my.peiyin.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.my.peiyin.R;
import com.my.peiyin.audio.storage.AppUtils;
import com.my.peiyin.bl.bizinterface.CouponLoader;
import com.my.peiyin.bl.bizinterface.model.CouponInfos;
import com.my.peiyin.network.callback.ResultCallback;
import com.my.peiyin.ui.usercenter.ChargeActivity2;

import java.util.List;

/**
 * The user's valid coupons (vouchers) from the server; "去使用" opens the membership page of the
 * charge screen, where a coupon is applied to the price.
 */
public class VoucherDialog extends BaseDialog implements View.OnClickListener {
    private final Context context;
    private final TextView contentTv;

    public VoucherDialog(Context context) {
        super(context);
        this.context = context;
        setContentView(R.layout.dialog_expiry);
        getWindow().setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.8),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        ((TextView) findViewById(R.id.m_title_tv)).setText("我的优惠券");
        contentTv = findViewById(R.id.m_content_tv);
        contentTv.setText("加载中...");
        TextView cancelTv = findViewById(R.id.m_cancel_tv);
        cancelTv.setText("关闭");
        cancelTv.setOnClickListener(this);
        TextView sureTv = findViewById(R.id.m_sure_tv);
        sureTv.setText("去使用");
        sureTv.setOnClickListener(this);
        // Loading starts in the constructor, before show(), so each new dialog makes its own
        // request.
        loadCoupons();
    }

    private void loadCoupons() {
        showCoupons(context, contentTv);
    }

    /** Loads the user's coupons from the backend and lists them in the text view. */
    public static void showCoupons(Context context, final TextView contentTv) {
        new CouponLoader(context).load(new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                // Only the coupo list of the parsed CouponInfos is used. A missing list is treated
                // the same as an empty one.
                List<CouponInfos> list = new Gson().fromJson(result, CouponInfos.class).coupo;
                if (list == null || list.isEmpty()) {
                    contentTv.setText("暂无可用的优惠券");
                    return;
                }
                StringBuilder text = new StringBuilder();
                for (CouponInfos coupon : list) {
                    if (text.length() > 0) {
                        text.append("\n");
                    }
                    // Each coupon takes two lines: the price formatted with #.## and its
                    // description (empty when null), then "有效期至 " and end_time as yyyy-MM-dd
                    // HH:mm. Coupons are joined by one newline.
                    text.append("￥").append(AppUtils.formatDecimal("#.##", coupon.price)).append("  ")
                            .append(coupon.desc == null ? "" : coupon.desc).append("\n有效期至 ")
                            .append(AppUtils.formatTimestamp(coupon.end_time, "yyyy-MM-dd HH:mm"));
                }
                contentTv.setText(text.toString());
            }

            @Override
            public void onFailed(String error) {
                // The error string replaces the loading text as is, and the dialog stays open.
                contentTv.setText(error);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.m_sure_tv) {
            // Only the confirm button starts the charge screen, while dismiss below runs for both
            // buttons.
            context.startActivity(new Intent(context, ChargeActivity2.class));
        }
        dismiss();
    }
}
