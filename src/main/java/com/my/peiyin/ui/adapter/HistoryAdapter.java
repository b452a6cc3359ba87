/*
 * Feeds a list of PersonalInfo records to an AdapterView, one row per record showing its time and
 * its content after a fixed prefix. setItems stores the list, and getCount, getItem and getView
 * read it directly, so the caller must refresh the view after replacing it. Rows are recycled
 * through a ViewHolder kept in each row's tag.
 */
package com.my.peiyin.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.my.peiyin.R;
import com.my.peiyin.bl.bizinterface.model.PersonalInfo;

import java.util.List;

public class HistoryAdapter extends BaseAdapter {
    Context context;
    List<PersonalInfo> items;

    public HistoryAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, which is the state before setItems runs, so the view
        // draws nothing instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are only positions, so an id names a different record once the list is reordered.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder h;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_history, null);
            h = new ViewHolder(view);
            // Storing the holder as the tag lets a recycled row skip inflation and view lookup.
            // The else branch relies on every row made here carrying that tag.
            view.setTag(h);
        } else {
            h = (ViewHolder) view.getTag();
        }
        h.mTimeTv.setText(items.get(i).time);
        h.mContentTv.setText("收集内容：" + items.get(i).content);

        return view;
    }

    public void setItems(List<PersonalInfo> items) {
        this.items = items;
    }

    static class ViewHolder {
        @BindView(R.id.m_time_tv)
        TextView mTimeTv;
        @BindView(R.id.m_content_tv)
        TextView mContentTv;

        ViewHolder(View view) {
            // bind Views
            ButterKnife.bind(this, view);
        }
    }
}
