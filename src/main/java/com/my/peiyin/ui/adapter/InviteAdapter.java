/*
 * Binds InviteInfo rows that each show a userid, and keeps the chosen row in the public
 * selectedPosition field, which the host can read or set directly. A tap updates that field and
 * redraws the list.
 */
package com.my.peiyin.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.peiyin.R;
import com.my.peiyin.bl.bizinterface.model.InviteInfo;

import java.util.List;

/**
 * Candidate inviters, one of them chosen; a tap chooses a row. The first row starts chosen.
 */
public class InviteAdapter extends BaseAdapter {

    private final Context context;
    private List<InviteInfo> items;
    /**
     * This starts at 0, so with a non-empty list the first row is chosen before any tap.
     */
    public int selectedPosition = 0;

    public InviteAdapter(Context context) {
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_inviter, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.m_name_tv)).setText(items.get(position).userid);
        ((ImageView) convertView.findViewById(R.id.m_choice_iv)).setImageResource(
                position == selectedPosition ? R.mipmap.icon_choose : R.mipmap.icon_unchoose);
        // Tapping the chosen row again keeps it chosen, so this is not a toggle. Redrawing every
        // row clears the choice icon from the old row.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * Only stores the list; call notifyDataSetChanged afterwards.
     */
    public void setData(List<InviteInfo> items) {
        this.items = items;
    }
}
