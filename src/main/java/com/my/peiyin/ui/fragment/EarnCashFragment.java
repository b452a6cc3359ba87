/*
 * Shows either a static how-to image or a list of bill records, depending on the int argument set
 * by newInstance. For the list, twenty records with random fees are built once per calendar day
 * and cached as JSON in SpCache under PayBillsData. Later opens on the same day read that cache
 * back, and the first open on a new day replaces it. onCreateView must set rootView before calling
 * initView, because initView finds its views there.
 */
package com.my.peiyin.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.peiyin.R;
import com.my.peiyin.bl.bizinterface.model.Bills;
import com.my.peiyin.audio.storage.AppUtils;
import com.my.peiyin.ui.adapter.BillsAdapter2;
import com.my.utils.strings.StringUtil;

import java.util.ArrayList;

import app.core.log.Logger;
import app.utils.common.SpCache;

public class EarnCashFragment extends Fragment {

    /**
     * 0 selects the image; any other value selects the bill list.
     */
    private int type;
    private View rootView;
    private RecyclerView billsList;
    private BillsAdapter2 billsAdapter;
    private ImageView howToMakeMoneyImage;
    ArrayList<Bills.HistoryBean> historyList = new ArrayList<>();

    private void initView() {
        howToMakeMoneyImage = rootView.findViewById(R.id.how_to_make_money_iv);
        billsList = rootView.findViewById(R.id.m_bills_lv);
        // Requires arguments, as newInstance sets them; a fragment built without them has no
        // Bundle to read.
        type = getArguments().getInt("type", 0);
        billsAdapter = new BillsAdapter2(getActivity());
        billsList.setLayoutManager(new LinearLayoutManager(getActivity()));
        billsList.setAdapter(billsAdapter);
        if (type == 0) {
            howToMakeMoneyImage.setVisibility(View.VISIBLE);
            billsList.setVisibility(View.GONE);
        } else {
            String rvAdapterDataString = (String) SpCache.get(getContext(), "PayBillsData", "");
            // The current time is passed as whole seconds in a string, formatted with the
            // yyyy-MM-dd pattern; every generated record gets this date, so one date marks the
            // whole list.
            String timeInfo = AppUtils.formatTimestamp(System.currentTimeMillis() / 1000 + "", "yyyy-MM-dd");
            // 存一下历史记录
            Gson gson = new Gson();
            if (StringUtil.isEmpty(rvAdapterDataString)) {
                for (int i = 0; i < 20; i++) {
                    // Math.random()*20+1 lies in [1, 21), so rounding gives 1 to 21; for example
                    // 0.63 gives 13.6, which rounds to 14 and a fee of "1400".
                    int xx = (int) Math.round(Math.random() * 20 + 1);
                    Bills.HistoryBean historyBean = new Bills.HistoryBean();
                    historyBean.setTime(timeInfo);
                    historyBean.setFee(xx * 100 + "");
                    historyList.add(historyBean);
                }
                SpCache.put(getContext(), "PayBillsData", gson.toJson(historyList));
            } else {
                // The anonymous TypeToken subclass keeps the ArrayList<HistoryBean> element type,
                // so Gson builds HistoryBean objects rather than generic maps.
                historyList = gson.fromJson(rvAdapterDataString, new TypeToken<ArrayList<Bills.HistoryBean>>() {
                }.getType());
                Logger.log("timeInfo = " + timeInfo + "; list.get(0).getTime() = " + historyList.get(0).getTime());
                // 如果不是今天了 就生成新的记录
                if (!timeInfo.equals(historyList.get(0).getTime())) {
                    historyList.clear();
                    for (int i = 0; i < 20; i++) {
                        // Here the range has no +1, so xx runs from 0 to 20 and fees from "0" to
                        // "2000".
                        int xx = (int) Math.round(Math.random() * 20);
                        Bills.HistoryBean historyBean = new Bills.HistoryBean();
                        historyBean.setTime(timeInfo);
                        historyBean.setFee(xx * 100 + "");
                        historyList.add(historyBean);
                    }
                    SpCache.put(getContext(), "PayBillsData", gson.toJson(historyList));
                }
            }

            howToMakeMoneyImage.setVisibility(View.GONE);
            billsList.setVisibility(View.VISIBLE);
            // The adapter gets the list that is current at this point: freshly generated, read
            // from the cache, or regenerated.
            billsAdapter.setRecords(historyList);
            billsAdapter.notifyDataSetChanged();

        }
    }

    /**
     * The type travels in the arguments Bundle, which the framework restores if it recreates the
     * fragment.
     */
    public static EarnCashFragment newInstance(int type) {
        EarnCashFragment fragment = new EarnCashFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(com.my.peiyin.R.layout.fragment_earn_cash, null);
        initView();
        return rootView;
    }
}
