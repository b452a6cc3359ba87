/*
 * Binds a String array of labels into a RecyclerView, styling each by comparing its position with
 * the public selectedIndex. The adapter never changes selectedIndex itself. A tap only calls the
 * ProgressListener, so the host must set selectedIndex and notify for the highlight to move.
 * setLabels, setListener and setBgColor only store values, which take effect at the next bind.
 */
package com.my.peiyin.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.my.peiyin.R;
import com.my.peiyin.network.callback.ProgressListener;

/**
 * Grid of type labels (music groups, real anchor types). The label at selectedIndex is drawn
 * highlighted; a tap reports the label's position through ProgressListener.onProgress, and the
 * host sets selectedIndex and refreshes.
 */
public class LabelAdapter extends RecyclerView.Adapter<LabelAdapter.ViewHolder> {
    Context context;
    String[] labels;
    ProgressListener listener;
    /**
     * This starts at 0, so the first label is highlighted until the host picks another. An index
     * outside the array highlights no label.
     */
    public int selectedIndex = 0;
    /**
     * Background of the labels that are not selected; 0 keeps the default grey.
     */
    int bgColor;

    public LabelAdapter(Context context) {
        this.context = context;
    }

    public void setLabels(String[] labels) {
        this.labels = labels;
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_audio_type, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        holder.nameTv.setText(labels[position]);
        // Every branch sets both the background and the text colour, so a recycled holder does not
        // keep the style of its previous label.
        if (selectedIndex == position) {
            holder.nameTv.setBackgroundResource(R.drawable.rect_theme_10);
            holder.nameTv.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else {
            // A bgColor of 0 means unset. Fully transparent black, which is also 0, therefore
            // cannot be chosen and falls back to the grey drawable.
            if (bgColor != 0) {
                holder.nameTv.setBackgroundColor(bgColor);
            } else {
                holder.nameTv.setBackgroundResource(R.drawable.rect_gray_5);
            }
            holder.nameTv.setTextColor(ContextCompat.getColor(context, R.color.title_txt));
        }
        holder.nameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label's position travels in the int argument of onProgress, used here as an
                // index and not as a progress value.
                listener.onProgress(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return labels == null ? 0 : labels.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameTv;

        ViewHolder(View view) {
            super(view);
            nameTv = view.findViewById(R.id.m_name_tv);
        }
    }
}
