/*
 * Shows an array of drawable resource ids as image cells in an AdapterView, one cell per array
 * entry. The images array sets both the cell count and each cell's picture. Titles, colour and
 * selected index are stored through their setters alongside it. Cells are recycled through a
 * PowerViewHolder kept in each view's tag.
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

public class PowerAdapter extends BaseAdapter {
    int[] images;
    String[] titles;
    int selectedIndex;
    int color;
    Context context;

    @Override
    public int getCount() {
        // A null array, as before setImages is called, gives zero cells.
        return images == null?0:images.length;
    }

    public PowerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public Object getItem(int position) {
        // Returns the resource id at the position, boxed as an Integer.
        return images[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
       PowerViewHolder viewHolder ;
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_power,null);
            viewHolder = new PowerViewHolder();
            viewHolder.imageIv = convertView.findViewById(R.id.m_pic_iv);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (PowerViewHolder) convertView.getTag();
        }
        // images[position] must be a valid drawable resource id, since setImageResource loads it
        // directly.
        viewHolder.imageIv.setImageResource(images[position]);

        return convertView;
    }

    public void setImages(int[] images) {
        this.images = images;
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
    }

    /**
     * Title colour; the cells show only the images, so it is kept like the titles.
     */
    public void setColor(int color) {
        this.color = color;
    }

    public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex =selectedIndex;
    }

    private static class PowerViewHolder{
        TextView titleTv;
        ImageView imageIv;
    }
}
