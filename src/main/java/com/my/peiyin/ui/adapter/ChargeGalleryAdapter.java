/*
 * Shows two charge cards in a RecyclerView, pairing a fixed icon per position with a
 * caller-supplied title, and sizes each card from the screen width.
 */
package com.my.peiyin.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.my.peiyin.R;

public class ChargeGalleryAdapter extends RecyclerView.Adapter<GalleryViewHolder> {
    /**
     * Icons are indexed by adapter position, so their order must match the titles passed to
     * setTitles.
     */
    int[] icons={R.mipmap.icon_charge_vip,R.mipmap.icon_charge_svip};
    String[] titles;
    private Context context;

    public ChargeGalleryAdapter(Context context){
        this.context = context;
    }

    /**
     * Titles must hold at least two entries before rows bind, since binding reads titles[0] and
     * titles[1].
     */
    public void setTitles(String[] titles) {
        this.titles = titles;
        notifyDataSetChanged();
    }
    @Override
    public void onBindViewHolder(GalleryViewHolder holder, int position) {
        holder.image.setImageResource(icons[position]);
        holder.title.setText(titles[position]);
    }

    @Override
    public GalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.adapter_gallery, null);
        ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int width = context.getResources().getDisplayMetrics().widthPixels;
        LinearLayout.LayoutParams ps = (LinearLayout.LayoutParams) lp;
        // each card takes 78% of the screen width
        ps.width = width*78/100;
        v.setLayoutParams(ps);
        return new GalleryViewHolder(v);

    }

    @Override
    public int getItemCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type.
        return position;
    }


}
