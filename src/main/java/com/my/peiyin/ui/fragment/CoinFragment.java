/*
 * Shows a grid of coin packages and a choice of two payment methods, then starts a purchase for
 * the chosen package. newInstance stores the package list in the arguments. onCreateView binds the
 * views and calls loadCoinData, which reads the list back, preselects the second package and only
 * then wires both grids through setupAdapters. Taps on the package grid overwrite the shared
 * selection fields, and the payment grid sets payMethod. The pay button reads all of them and
 * calls the WeChat helper when payMethod is 1 and LogUtil2 otherwise, or asks a logged-out user to
 * log in first.
 */
package com.my.peiyin.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.hwangjr.rxbus.RxBus;
import com.my.peiyin.R;
import com.my.peiyin.bl.bizinterface.model.ChargeInfo;
import com.my.peiyin.bl.db.UserProfile;
import com.my.peiyin.common.dialog.LogUtil2;
import com.my.peiyin.common.dialog.WechatPayHelper;
import com.my.peiyin.audio.storage.AppUtils;
import com.my.peiyin.dialog.AskDialog;
import com.my.peiyin.ui.adapter.ChoiceAdapter;
import com.my.peiyin.ui.usercenter.CoinAdapter;
import com.my.utils.strings.StringUtil;
import com.my.widget.GridViewForScrollView;

import java.io.Serializable;
import java.util.List;

import app.utils.common.DisplayUtils;
import app.utils.common.ToastUtil;

public class CoinFragment extends Fragment {

    @BindView(R.id.m_pay_tv)
    TextView mPayTv;
    @BindView(R.id.m_coin_gv)
    GridViewForScrollView mCoinGv;

    /**
     * Set in onCreateView, then released and set to null in onDestroyView, so the same binding is
     * never unbound twice.
     */
    private Unbinder unbinder;
    private CoinAdapter coinAdapter;
    /**
     * Comes from the "coins" argument; the selection fields below are always copied from one of
     * its entries.
     */
    List<ChargeInfo> coinList;
    /**
     * Product id, price and quantity of the chosen package, overwritten together on each package
     * tap and read by onViewClicked.
     */
    private String selectedProductId;
    private double selectedPrice;
    /**
     * Stays 0 in this class and is passed unchanged to whichever payment helper runs.
     */
    private int bonusCoins = 0;
    private String selectedQuantity;  //购买的数量



    //选择使用支付宝还是微信 1微信  其它支付宝
    private int payMethod = 2;
    @BindView(R.id.m_pay_gv)
    GridViewForScrollView mPayGv;

    /**
     * 支付宝和微信的选择适配器
     */
    ChoiceAdapter payAdapter;
    String names[] = {"支付宝", "微信"};
    int iconIds[] = {R.mipmap.icon_alipay, R.mipmap.icon_pay_wechat};
    /**
     * Starts at 1 to match the package that loadCoinData preselects.
     */
    int selectedPosition = 1;

    /**
     * The cast needs the list's runtime class to be Serializable (an ArrayList is), otherwise it
     * throws ClassCastException; the "coins" key must match the one loadCoinData reads.
     */
    public static CoinFragment newInstance(List<ChargeInfo> coinList) {
        CoinFragment myFavoriteFragment = new CoinFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("coins", (Serializable) coinList);
        myFavoriteFragment.setArguments(bundle);
        return myFavoriteFragment;
    }

    private void setupAdapters() {
        coinAdapter = new CoinAdapter(getActivity(), coinList);
        mCoinGv.setAdapter(coinAdapter);
        mCoinGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedPosition = position;
                coinAdapter.setSelectedPosition(position);
                selectedProductId = coinList.get(position).getProductId();
                // The promotion price must be a numeric string, or Double.parseDouble throws
                // NumberFormatException.
                selectedPrice = Double.parseDouble(coinList.get(position).getPromotionPrice());
                selectedQuantity = coinList.get(position).getQuantity();
            }
        });

        payAdapter = new ChoiceAdapter(getActivity());
        payAdapter.setDisplayMode(2);
        // Item 0 of names is Alipay and item 1 is WeChat, and the listener copies the tapped
        // position straight into payMethod. So 1 means WeChat and any other value means Alipay,
        // which matches the default payMethod of 2 while item 0 is highlighted.
        payAdapter.setSelectedPosition(0);
        payAdapter.setItems(names);
        payAdapter.setImages(iconIds);
        payAdapter.setItemSize(DisplayUtils.dipToPx(30f, getActivity()), DisplayUtils.dipToPx(30f, getActivity()));
        payAdapter.setOnChoiceListener(new ChoiceAdapter.OnChoiceListener() {
            @Override
            public void onItemSelected(int position) {
                //选择使用支付宝还是微信 1微信  其它支付宝
                payMethod = position;
                payAdapter.setSelectedPosition(position);
                // Redraws the grid so the highlight moves to the tapped item.
                payAdapter.notifyDataSetChanged();
            }
        });
        mPayGv.setAdapter(payAdapter);
    }

    private void loadCoinData() {
        if (getArguments() != null) {
            coinList = (List<ChargeInfo>) getArguments().getSerializable("coins");
        }
        // Needs at least two packages. With an empty list or a single entry nothing is preselected
        // and neither grid gets an adapter, so selectedQuantity stays null and the pay button only
        // shows the reload toast.
        if (coinList != null && coinList.size() > 1) {
            selectedPrice = Double.parseDouble(coinList.get(1).getPromotionPrice());
            selectedProductId = coinList.get(1).getProductId();
            selectedQuantity = coinList.get(1).getQuantity();
            setupAdapters();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coinmarket, null);
        unbinder = ButterKnife.bind(this, view);
        // Registered here and unregistered only in onDestroy, so the bus registration outlives the
        // view between onDestroyView and onDestroy.
        RxBus.get().register(this);
        loadCoinData();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }


    @OnClick(R.id.m_pay_tv)
    public void onViewClicked() {
        // Catches the case where loadCoinData found fewer than two packages and no package was
        // ever tapped.
        if (StringUtil.isEmpty(selectedQuantity)) {
            ToastUtil.show(getActivity(), "获取数据失败，请重新进入");
            return;
        }
        if (UserProfile.getInstance().isLoggedIn()) {
            if (payMethod == 1) {
                //微信支付
                WechatPayHelper.getInstance(getActivity()).payUnused(selectedProductId, selectedPrice, bonusCoins, Integer.parseInt(selectedQuantity), getActivity());
            } else {
                // Any payMethod other than 1 lands here; in both branches Integer.parseInt needs
                // the quantity to be a whole-number string.
                LogUtil2.getInstance(getActivity()).payUnused(selectedProductId, selectedPrice, bonusCoins, Integer.parseInt(selectedQuantity), getActivity());
            }
        } else {

            // For a logged-out user no payment starts; OK opens the login screen and Cancel only
            // dismisses the dialog.
            final AskDialog askDialog = new AskDialog(getActivity(), "温馨提示", "您尚未登录，请先登录!", "登录", "取消");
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
    }
}
