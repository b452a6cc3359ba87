/*
 * Shows bill history entries in a RecyclerView, one row per Bills.HistoryBean with a formatted fee
 * line and a time line. The caller supplies the list through setRecords, and onBindViewHolder
 * fills each inflated row by position.
 */
package com.my.peiyin.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.my.peiyin.R;
import com.my.peiyin.bl.bizinterface.model.Bills;

import java.util.List;

public class BillsAdapter2 extends RecyclerView.Adapter<BillsAdapter2.BillViewHolder> {
    Context context;
    List<Bills.HistoryBean> records;

    public BillsAdapter2(Context context) {
        this.context = context;
    }

    /**
     * Replaces the list reference without notifying the adapter, so the caller has to trigger a
     * refresh; a null list shows as zero rows.
     */
    public void setRecords(List<Bills.HistoryBean> records) {
        this.records = records;
    }

    @Override
    public void onBindViewHolder(BillViewHolder holder, int position) {
        // The fee is inserted into a localized format string, so the resource's format specifier
        // must accept the fee's type or String.format throws.
        holder.descText.setText(String.format(context.getString(R.string.successful_withdrawal_commission), records.get(position).getFee()));
        holder.timeText.setText(records.get(position).getTime());
    }

    @Override
    public int getItemCount() {
        return records == null ? 0 : records.size();
    }

    @Override
    public BillViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BillViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_pay_bills, parent, false));
    }

    class BillViewHolder extends RecyclerView.ViewHolder {

        TextView descText;
        TextView timeText;

        public BillViewHolder(View view) {
            super(view);
            descText = view.findViewById(R.id.desc_tv);
            timeText = view.findViewById(R.id.time_tv);
        }
    }
}
