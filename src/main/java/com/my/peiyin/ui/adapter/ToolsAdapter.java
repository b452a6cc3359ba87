/*
 * Feeds an AdapterView with one image per entry of an int array of drawable resource ids, reusing
 * recycled row views through a ViewHolder kept in each view's tag.
 */
package com.my.peiyin.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.my.peiyin.R;

public class ToolsAdapter extends BaseAdapter {
    Context context;
    /**
     * Drawable resource ids; the array length is the item count, and null gives an empty adapter.
     */
    int[] icons;
    String[] titles;
    String[] names;

    public ToolsAdapter(Context context) {
        this.context = context;
    }

    public void setIcons(int[] icons) {
        this.icons = icons;
    }

    @Override
    public int getCount() {
        return icons == null ? 0 : icons.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the resource id boxed as an Integer.
        return icons[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when no recycled view is offered; otherwise the holder saved in
        // its tag is reused and only the image is set again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_tools, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mPicIv.setImageResource(icons[position]);
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.m_pic_iv)
        ImageView mPicIv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
