/*
 * Fills each card from one ChargeInfo of the list given to setData. The setters only store state,
 * and none of them tells the RecyclerView, so the caller must call refresh() afterwards. While
 * binding, the adapter chooses between the upgrade layout and the plain layout, formats the prices
 * and paints the selected background according to selectedIndex. Taps go straight to the two
 * listeners, and the adapter never changes selectedIndex itself; the caller has to set it and then
 * refresh.
 */
package com.my.peiyin.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.my.peiyin.R;
import com.my.peiyin.audio.storage.AppUtils;
import com.my.peiyin.bl.bizinterface.model.ChargeInfo;
import com.my.peiyin.network.callback.ActionListener;
import com.my.peiyin.network.callback.ProgressListener;

import java.util.List;

/**
 * SVIP plan cards of VipPayFragment, in a horizontal list. In mode 1 the first card is the
 * upgrade (priced per month for monthCount months, its month choice reported to the action
 * listener); mode 2 has plain plans only. A tap reports the card's position to the listener.
 */
public class VipCardAdapter extends RecyclerView.Adapter<VipCardAdapter.CardViewHolder> {
    Context context;
    List<ChargeInfo> data;
    ProgressListener listener;
    ActionListener actionListener;
    int mode;
    /**
     * Used only by the upgrade card, both in its title and as the multiplier of its price.
     */
    int monthCount = 1;
    /**
     * Public and written by the caller. Binding reads it only to pick the card background, so a
     * change shows up only after refresh().
     */
    public int selectedIndex = 0;

    public VipCardAdapter(Context context) {
        this.context = context;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setMonthCount(int monthCount) {
        this.monthCount = monthCount;
    }

    public int getMonthCount() {
        return monthCount;
    }

    /**
     * Keeps the list without notifying the view; refresh() must follow.
     */
    public void setData(List<ChargeInfo> data) {
        this.data = data;
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Rebinds every card. This is the only way changes to mode, monthCount, data or selectedIndex
     * reach cards that are already on screen.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CardViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_vip_card, parent, false));
    }

    @Override
    public void onBindViewHolder(CardViewHolder holder, int position) {
        // Copies the position into a final local so the anonymous click listener below can capture
        // it.
        final int index = position;
        ChargeInfo info = data.get(position);
        // Only position 0, and only in mode 1, gets the upgrade layout; in mode 2 every card is
        // plain.
        boolean upgrade = mode == 1 && position == 0;
        if (upgrade) {
            holder.titleTv.setText("升级超级会员" + monthCount + "个月");
            // Price for the month count: for example, a promotion price of "19.9" with monthCount
            // 3 gives 59.7 before "#.##" formatting. A promotion price that is not a number makes
            // Float.parseFloat throw here.
            holder.priceTv.setText("￥" + AppUtils.formatDecimal("#.##", Float.parseFloat(info.getPromotionPrice()) * monthCount + ""));
            holder.monthTv.setVisibility(View.VISIBLE);
        } else {
            holder.titleTv.setText(info.getTitle());
            holder.priceTv.setText("￥" + AppUtils.formatDecimal("#.##", info.getPromotionPrice()));
            // Holders are recycled, so a plain card has to hide a month picker it may have kept
            // from the upgrade card.
            holder.monthTv.setVisibility(View.GONE);
        }
        holder.oldPriceTv.setText("原价" + AppUtils.formatDecimal("#.##", info.getPrice()));
        // setFlags replaces every paint flag with strike-through alone, which is why anti-aliasing
        // is turned back on in the next line.
        holder.oldPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder.oldPriceTv.getPaint().setAntiAlias(true);
        holder.layout.setBackgroundResource(selectedIndex == position ? R.mipmap.icon_choose_buy : R.mipmap.icon_unchoose_buy);
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the tapped card's position; setListener must have been called before any
                // card can be tapped.
                listener.onProgress(index);
            }
        });
        // Attached on every card, but the month view can be tapped only where it is visible, which
        // is the upgrade card.
        holder.monthTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionListener.onAction();
            }
        });
    }

    @Override
    public int getItemCount() {
        // With no list set, the list shows no cards.
        return data == null ? 0 : data.size();
    }

    static class CardViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layout;
        TextView titleTv;
        TextView priceTv;
        TextView oldPriceTv;
        TextView monthTv;

        CardViewHolder(View view) {
            super(view);
            layout = view.findViewById(R.id.layout);
            titleTv = view.findViewById(R.id.m_title_tv);
            priceTv = view.findViewById(R.id.m_price_tv);
            oldPriceTv = view.findViewById(R.id.m_old_price_tv);
            monthTv = view.findViewById(R.id.m_month_tv);
        }
    }
}
