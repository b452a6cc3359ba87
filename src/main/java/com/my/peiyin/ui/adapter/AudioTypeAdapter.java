/*
 * Feeds a list or grid with one text cell per string in items and highlights the cell at
 * selectedPosition. Callers fill it with setItems and move the highlight with setSelectedPosition.
 * Neither setter notifies the adapter, so the caller must trigger a refresh for a change to show.
 * getView reuses recycled cells through a ViewHolder kept in each view's tag, so a cell's text and
 * highlight are rewritten on every bind.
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

import com.my.peiyin.R;
import com.my.peiyin.network.callback.ProgressListener;

public class AudioTypeAdapter extends BaseAdapter {
    Context context;
    String[] items;
    /**
     * Starts at 0, so the first item is highlighted until a caller changes it. A value outside 0
     * to count minus 1 leaves every cell unhighlighted.
     */
    int selectedPosition = 0;
    ProgressListener helper;

    public AudioTypeAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null array counts as empty, so getView and getItem are not reached before setItems
        // provides data.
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
        ViewHolder holder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_audio_type, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled view already carries the holder stored on first inflation, so the view
            // lookup runs only once per view.
            holder = (ViewHolder) convertView.getTag();
        }

        holder.mNameTv.setText(items[position]);

        // Both branches set the background and the text color. A recycled cell that was
        // highlighted for one position is therefore reset when it is reused for another.
        if (selectedPosition == position) {
            holder.mNameTv.setBackgroundResource(R.drawable.rect_theme_10);
            holder.mNameTv.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else {
            holder.mNameTv.setBackgroundResource(R.drawable.rect_gray_5);
            holder.mNameTv.setTextColor(ContextCompat.getColor(context, R.color.title_txt));
        }
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.m_name_tv)
        TextView mNameTv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setItems(String[] items) {
        this.items = items;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }
}
