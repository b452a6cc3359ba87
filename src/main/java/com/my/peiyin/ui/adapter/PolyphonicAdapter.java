/*
 * Shows an array of strings in an adapter view, one row per element. Each row is inflated from
 * adapter_polyphonic and its text goes in m_txt_tv. The caller supplies the array through
 * setItems, and getView reuses recycled rows through a holder kept in the view tag.
 */
package com.my.peiyin.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.my.peiyin.R;

/**
 * 显示字符串数组的列表Adapter
 */
public class PolyphonicAdapter extends BaseAdapter {

    private static class PolyphonicViewHolder {
        TextView textView;
    }

    Context context;


    public PolyphonicAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stays null until setItems is called; getCount reports 0 then, so no row is requested.
     */
    String[] items;

    @Override
    public int getCount() {
        return items == null ? 0 : items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PolyphonicViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.adapter_polyphonic, null);
            viewHolder = new PolyphonicViewHolder();
            viewHolder.textView = (TextView) convertView
                    .findViewById(R.id.m_txt_tv);

            convertView.setTag(viewHolder);
        } else {

            viewHolder = (PolyphonicViewHolder) convertView.getTag();
        }
        viewHolder.textView.setText(items[position]);
        return convertView;
    }

    /**
     * Only stores the reference; the caller must call notifyDataSetChanged for the list to redraw.
     */
    public void setItems(String[] items) {
        this.items = items;
    }
}
