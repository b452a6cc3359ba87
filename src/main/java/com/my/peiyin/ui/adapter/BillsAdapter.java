/*
 * Renders bill history as a list: each HistoryBean becomes a row with its description, time and a
 * fee line. The fee line's sign, unit and color are chosen from the record's numeric type code.
 * setItems replaces the list without notifying the adapter, so the caller has to refresh it. Only
 * the final row additionally shows the mTipTv view. Inflated rows are reused through a ViewHolder
 * stored in the view's tag.
 */
package com.my.peiyin.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.my.peiyin.MyApplication;
import com.my.peiyin.R;
import com.my.peiyin.bl.bizinterface.model.Bills;
import com.my.peiyin.bl.bizinterface.model.Bills.HistoryBean;

import java.util.List;

public class BillsAdapter extends BaseAdapter {
    /**
     * Null until setItems is called, and getCount reports 0 in that state.
     */
    List<HistoryBean> items;
    private Context context;
    private Bills bills;

    public BillsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            // Inflates through the application instance rather than the context field. The context
            // field is still used for colors and strings below.
            convertView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.bill_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HistoryBean model = items.get(position);
        // The type code arrives as a string. A null or non-numeric value makes parseInt throw
        // NumberFormatException, which fails the whole row.
        int type = Integer.parseInt(model.getType());
        holder.mTitleTv.setText(model.getDescription());
        // Debit-style codes use the title_txt color with a leading minus. Credit-style codes use
        // theme_color with a leading plus. Coin cases truncate the fee to an int, while yuan cases
        // print the fee text unchanged.
        switch (type) {
            case 0:
                holder.mTipsTv.setTextColor(ContextCompat.getColor(context, R.color.title_txt));
                // The int cast drops the fraction, so a fee of "12.8" shows as "-12" followed by
                // the coins string. A non-numeric fee throws NumberFormatException.
                holder.mTipsTv.setText("-" + (int) Double.parseDouble(model.getFee()) + context.getString(R.string.coins));
                break;
            case 1:
                holder.mTipsTv.setTextColor(ContextCompat.getColor(context, R.color.theme_color));
                holder.mTipsTv.setText("+" + (int) Double.parseDouble(model.getFee()) + context.getString(R.string.coins));
                break;
            case 3:
                holder.mTipsTv.setTextColor(ContextCompat.getColor(context, R.color.title_txt));
                // The fee text is used verbatim here, so "9.90" shows as "-9.90" followed by the
                // yuan string, with no parsing.
                holder.mTipsTv.setText("-" + model.getFee() + context.getString(R.string.yuan));
                break;
            case 4:
                holder.mTipsTv.setTextColor(ContextCompat.getColor(context, R.color.title_txt));
                holder.mTipsTv.setText("-" + model.getFee() + context.getString(R.string.yuan));
                break;
            case 6:
                holder.mTipsTv.setTextColor(ContextCompat.getColor(context, R.color.theme_color));
                holder.mTipsTv.setText("+" + (int) Double.parseDouble(model.getFee()) + context.getString(R.string.coins));
                break;
            case 9:
            case 10:
                holder.mTipsTv.setTextColor(ContextCompat.getColor(context, R.color.title_txt));
                holder.mTipsTv.setText("-" + (int) Double.parseDouble(model.getFee()) + context.getString(R.string.coins));
                break;
            case 11:
                holder.mTipsTv.setTextColor(ContextCompat.getColor(context, R.color.theme_color));
                holder.mTipsTv.setText("+" + (int) Double.parseDouble(model.getFee()) + context.getString(R.string.coins));
                break;
            case 12:
            case 14:
                holder.mTipsTv.setTextColor(ContextCompat.getColor(context, R.color.title_txt));
                holder.mTipsTv.setText("-" + model.getFee() + context.getString(R.string.yuan));
                break;
            case 13:
                holder.mTipsTv.setTextColor(ContextCompat.getColor(context, R.color.title_txt));
                holder.mTipsTv.setText("-" + model.getFee() + context.getString(R.string.yuan));
                break;
            case 15:
                holder.mTipsTv.setTextColor(ContextCompat.getColor(context, R.color.title_txt));
                // Code 15 shows a fixed label in place of any amount.
                holder.mTipsTv.setText("会员导出");
                break;
            // Type 17 is a coin reward; type 18 is a yuan charge.
            case 17:
                holder.mTipsTv.setTextColor(ContextCompat.getColor(context, R.color.theme_color));
                holder.mTipsTv.setText("奖励金币+" + model.getFee());
                break;
            case 18:
                holder.mTipsTv.setTextColor(ContextCompat.getColor(context, R.color.title_txt));
                holder.mTipsTv.setText(model.getFee() + "元");
                // This is the only branch that overwrites the title. A recycled row that showed
                // code 18 gets its description restored because the title is set before the switch
                // on every bind.
                holder.mTitleTv.setText("真人配音");
                break;
            default:
                // Any code not listed, for example 2, 5 or 7, shows the raw fee string in
                // theme_color with no sign or unit.
                holder.mTipsTv.setTextColor(ContextCompat.getColor(context, R.color.theme_color));
                holder.mTipsTv.setText(model.getFee());
        }
        holder.mTimeTv.setText(model.getTime());
        // The tip is shown only on the last position. The else branch hides it again so a recycled
        // former last row does not keep it visible.
        if (position == items.size() - 1) {
            holder.mTipTv.setVisibility(View.VISIBLE);
        } else {
            holder.mTipTv.setVisibility(View.GONE);
        }
        return convertView;
    }

    public void setItems(List<HistoryBean> items) {
        this.items = items;
    }

    class ViewHolder {
        @BindView(R.id.m_title_tv)
        TextView mTitleTv;
        @BindView(R.id.m_time_tv)
        TextView mTimeTv;
        @BindView(R.id.m_tips_tv)
        TextView mTipsTv;
        @BindView(R.id.m_tip_tv)
        TextView mTipTv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
