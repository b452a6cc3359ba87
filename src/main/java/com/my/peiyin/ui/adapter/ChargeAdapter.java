/*
 * Lists purchasable charge options in a RecyclerView, showing each option's title, promotion price
 * and struck-through original price. The row whose index equals selectedPosition gets an orange
 * background. A row click only reports its index to the ProgressListener; whoever holds
 * selectedPosition must change it and refresh the adapter to move the highlight. The list comes
 * from setCharges, and type and count are plain stored values.
 */
package com.my.peiyin.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.utils.common.TimeTextUtils;

import com.my.peiyin.R;
import com.my.peiyin.audio.storage.AppUtils;
import com.my.peiyin.bl.bizinterface.model.ChargeInfo;
import com.my.peiyin.network.callback.ProgressListener;
import com.my.widget.GradientView;

import java.util.List;

public class ChargeAdapter extends RecyclerView.Adapter<ChargeAdapter.ChargeViewHolder> {
    Context context;
    List<ChargeInfo> charges;
    ProgressListener listener;
    /**
     * Index of the highlighted row; it defaults to the first option and is read on every bind, so
     * a change only shows after a rebind.
     */
    public int selectedPosition = 0;
    int count, type;

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    public ChargeAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ChargeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChargeViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_char, parent, false));
    }

    public int getType() {
        return type;
    }

    /**
     * Stores the list without notifying the adapter; null yields zero rows.
     */
    public void setCharges(List<ChargeInfo> charges) {
        this.charges = charges;
    }

    @Override
    public int getItemCount() {
        return charges == null ? 0 : charges.size();
    }

    @Override
    public void onBindViewHolder(ChargeViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        if (selectedPosition == position) {
            holder.layout.setBackgroundResource(R.drawable.rect_orange_5);
        } else {
            holder.layout.setBackgroundResource(R.drawable.rect_white_5);
        }
        holder.sizeText.setText(charges.get(position).title);
        holder.priceText.setText(charges.get(position).promotionPrice);
        TimeTextUtils.divideToFloat(charges.get(position).promotionPrice, charges.get(position).price, 2);
        // The original price is formatted with the pattern #.##, which allows at most two fraction
        // digits.
        holder.vipText.setText("\u00a5" + AppUtils.formatDecimal("#.##", charges.get(position).price));
        // setFlags replaces the whole flag set with strike-through alone, which also clears
        // anti-aliasing, so the next line turns it back on.
        holder.vipText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder.vipText.getPaint().setAntiAlias(true);
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured here is the one from bind time; a listener must be set
                // before the first click, or this throws a NullPointerException.
                listener.onProgress(position);
            }
        });


    }

    public void setType(int type) {
        this.type = type;
    }

    class ChargeViewHolder extends RecyclerView.ViewHolder {

        TextView sizeText;
        TextView priceText;
        TextView vipText;
        GradientView discountText;
        LinearLayout layout;

        public ChargeViewHolder(View view) {
            super(view);
            layout = view.findViewById(R.id.layout);
            sizeText = view.findViewById(R.id.m_char_size_tv);
            priceText = view.findViewById(R.id.m_price_tv);
            vipText = view.findViewById(R.id.m_vip_tv);
            discountText = view.findViewById(R.id.m_discount_tv);
        }
    }


    public void setCount(int count) {
        this.count = count;
    }
}
