package com.my.peiyin.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.my.peiyin.R;
import com.my.peiyin.dialog.VoucherDialog;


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
        VoucherDialog.showCoupons(getActivity(), contentTv);
        return view;
    }
}
