/*
 * Shows a list of text-sample types, one row per item with its name. Rows are reused through a
 * holder kept as the view tag, and only the type text is written on each bind. The list comes from
 * setItems and is treated as empty while null.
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
import com.my.peiyin.bl.bizinterface.model.TextSamplesType;

import java.util.List;

public class TypeAdapter extends BaseAdapter {
    Context context;
    List<TextSamplesType.ItemsBean> items;

    public TypeAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the raw bean as Object, so callers must cast it to TextSamplesType.ItemsBean.
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // The holder is built only for a freshly inflated row; a recycled row already carries its
        // holder in the tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_type, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // This is set on every call, because a recycled row still shows the previous item's name.
        holder.mTypeTv.setText(items.get(i).getName());

        return view;
    }

    /**
     * Stores only the reference; the rows update once the adapter is notified.
     */
    public void setItems(List<TextSamplesType.ItemsBean> items) {
        this.items = items;
    }

    static class ViewHolder {
        @BindView(R.id.m_type_tv) TextView mTypeTv;
        @BindView(R.id.m_label_tv) TextView mLabelTv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
