/*
 * Adapts a list of ChargeInfo coin packages to one card each, with one card drawn highlighted. The
 * caller owns both the list and the selection. setSelectedPosition stores the index and then
 * redraws every card.
 */
package com.my.peiyin.ui.usercenter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.my.peiyin.R;
import com.my.peiyin.audio.storage.AppUtils;
import com.my.peiyin.bl.bizinterface.model.ChargeInfo;
import com.my.utils.strings.StringUtil;

import java.util.List;

/**
 * Coin packages: coins, price and the struck-out original price; the selected package is
 * highlighted. The second package starts selected, as CoinFragment preselects it.
 */
public class CoinAdapter extends BaseAdapter {

    private final Context context;
    private final List<ChargeInfo> coins;
    private int selectedPosition = 1;

    public CoinAdapter(Context context, List<ChargeInfo> coins) {
        this.context = context;
        this.coins = coins;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty view.
        return coins == null ? 0 : coins.size();
    }

    @Override
    public Object getItem(int position) {
        return coins.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_char, parent, false);
        }
        ChargeInfo coin = coins.get(position);
        // Both backgrounds are set explicitly because a recycled view still carries the previous
        // card's background.
        convertView.findViewById(R.id.layout).setBackgroundResource(
                position == selectedPosition ? R.drawable.rect_orange_5 : R.drawable.rect_white_5);
        TextView size = convertView.findViewById(R.id.m_char_size_tv);
        // An empty title falls back to the quantity, e.g. quantity 100 shows as "100金币".
        size.setText(StringUtil.isEmpty(coin.getTitle()) ? coin.getQuantity() + "金币" : coin.getTitle());
        ((TextView) convertView.findViewById(R.id.m_price_tv)).setText(AppUtils.formatDecimal("#.##", coin.getPromotionPrice()));
        TextView original = convertView.findViewById(R.id.m_vip_tv);
        original.setText("\u00a5" + AppUtils.formatDecimal("#.##", coin.getPrice()));
        // setFlags replaces every paint flag with strike-through alone, so anti-aliasing is
        // switched back on in the next line.
        original.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        original.getPaint().setAntiAlias(true);
        // The discount label of the shared card layout is hidden for every coin package.
        convertView.findViewById(R.id.m_discount_tv).setVisibility(View.GONE);
        return convertView;
    }

    /**
     * Highlights the package at position.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }
}
