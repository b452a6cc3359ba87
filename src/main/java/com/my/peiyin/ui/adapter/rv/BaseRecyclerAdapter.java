package com.my.peiyin.ui.adapter.rv;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * A BaseViewHolder adapter over a list of items. The list given to setData/addItems is kept, not
 * copied, so callers may change it and then notify the adapter.
 */
public abstract class BaseRecyclerAdapter<T> extends BaseViewHolder<BaseViewHolder<?>.BaseItemHolder> {

    private List<T> data;

    public BaseRecyclerAdapter(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    /**
     * The shown list, or null while none was given.
     */
    @Nullable
    public List<T> getData() {
        return data;
    }

    @Nullable
    public List<T> getItems() {
        return getData();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setData(@Nullable List<T> items) {
        data = items;
        notifyDataSetChanged();
    }

    public void setItems(@Nullable List<T> items) {
        setData(items);
    }

    /**
     * Without a list yet, the given list becomes the shown list; otherwise its items are
     * appended.
     */
    public void addItems(@Nullable List<T> items) {
        if (data == null) {
            setData(items);
            return;
        }
        if (items == null || items.isEmpty()) {
            return;
        }
        int start = data.size();
        data.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    public void refreshItem(int position) {
        notifyItemChanged(position);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void refreshList() {
        notifyDataSetChanged();
    }
}
