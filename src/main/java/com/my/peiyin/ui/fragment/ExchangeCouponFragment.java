package com.my.peiyin.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.my.peiyin.R;
import com.my.peiyin.audio.storage.AppUtils;
import com.my.peiyin.bl.bizinterface.CouponLoader;
import com.my.peiyin.bl.bizinterface.model.CouponInfos;
import com.my.peiyin.network.callback.ResultCallback;

import java.util.List;

/**
 * Coupon page of ChargeActivity2: the user's valid coupons from the server, with their value and
 * end time. They are applied on the membership page.
 */
public class ExchangeCouponFragment extends Fragment {
    TextView contentTv;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exchange_coupon, container, false);
        contentTv = view.findViewById(R.id.m_content_tv);
        contentTv.setText("加载中...");
        new CouponLoader(getActivity()).load(new ResultCallback() {
            @Override
            public void onSuccess(String result) {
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
                    text.append("￥").append(AppUtils.formatDecimal("#.##", coupon.price)).append("  ")
                            .append(coupon.desc == null ? "" : coupon.desc).append("\n有效期至 ")
                            .append(AppUtils.formatTimestamp(coupon.end_time, "yyyy-MM-dd HH:mm"));
                }
                contentTv.setText(text.toString());
            }

            @Override
            public void onFailed(String error) {
                contentTv.setText(error);
            }
        });
        return view;
    }
}
