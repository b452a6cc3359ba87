/*
 * Binds a list of invited-user history entries to a RecyclerView, one row per entry, showing the
 * name, time and user id. setItems only swaps the list reference, so rows change once the adapter
 * is notified. Each bind reads the current list by position.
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
import com.my.utils.strings.StringUtil;

import java.util.List;

public class InvitedAdapter extends RecyclerView.Adapter<InvitedAdapter.InvitedViewHolder> {
    Context context;
    List<Bills.HistoryBean> items;

    public InvitedAdapter(Context context) {
        this.context = context;
    }


    public void setItems(List<Bills.HistoryBean> items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(InvitedViewHolder holder, int position) {
        Bills.HistoryBean item = items.get(position);
        // An empty or missing name shows the placeholder "未知", so a reused row never keeps an
        // earlier name.
        if (!StringUtil.isEmpty(item.getName())) {
            holder.nameTv.setText(item.getName());
        } else {
            holder.nameTv.setText("未知");
        }
        holder.timeTv.setText(item.getTime());
        holder.idTv.setText(item.getUserid());
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public InvitedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent without attaching gives the row the parent's layout params and
        // leaves attaching it to RecyclerView.
        return new InvitedViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_invited,parent,false));
    }

    class InvitedViewHolder extends RecyclerView.ViewHolder{
        private final TextView idTv;
        private final TextView nameTv;
        private final TextView timeTv;

        /**
         * Looks up the three text views once per holder, so binding does no lookups.
         */
        public InvitedViewHolder(View itemView) {
            super(itemView);
            idTv = (TextView)itemView.findViewById(R.id.id_tv);
            nameTv = (TextView)itemView.findViewById(R.id.name_tv);
            timeTv = (TextView)itemView.findViewById(R.id.time_tv);
        }
    }
}
