/*
 * Renders a column of text labels, highlights one position, and lets each row show a HOT or NEW
 * badge. labels sets the row count. tags is an optional array read at the same position, and the
 * public selectedPosition picks the highlighted row. After changing selectedPosition the caller
 * must refresh the list so the color and underline move to the new row.
 */
package com.my.peiyin.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.my.peiyin.R;
import com.my.utils.strings.StringUtil;

public class LeftAdapter extends BaseAdapter {
    String[] labels;
    String[] tags;
    Context context;
    /**
     * Starts at 0, so the first label is highlighted until the caller changes it. A value outside
     * the label range highlights no row.
     */
    public int selectedPosition = 0;

    public LeftAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return labels == null ? 0 : labels.length;
    }

    @Override
    public Object getItem(int i) {
        return labels[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder h;

        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_left, null);
            h = new ViewHolder(view);
            view.setTag(h);
        } else {
            h = (ViewHolder) view.getTag();
        }

        // Both branches set the text color and the underline visibility, because a recycled row
        // may still show the previous row's highlight.
        if (selectedPosition == i) {
            h.mLableTv.setTextColor(ContextCompat.getColor(context, R.color.theme_color));
            h.line.setVisibility(View.VISIBLE);
        } else {
            h.mLableTv.setTextColor(ContextCompat.getColor(context, R.color.title_txt));
            h.line.setVisibility(View.GONE);
        }
        h.mLableTv.setText(labels[i]);
        // When tags is null, the badge visibility is left untouched and keeps whatever the layout
        // or an earlier bind gave it. When tags is set, it is indexed by label position and must
        // be at least as long as labels.
        if (tags != null) {
            if (StringUtil.isEmpty(tags[i])) {
                h.mHotIv.setVisibility(View.INVISIBLE);
            } else {
                // Matching is exact and case-sensitive, so a tag such as hot falls to the last
                // branch. Hiding uses INVISIBLE rather than GONE, so the badge keeps its space and
                // labels stay aligned.
                if (tags[i].equals("HOT")) {
                    h.mHotIv.setVisibility(View.VISIBLE);
                    h.mHotIv.setImageResource(R.mipmap.icon_hot);
                } else if (tags[i].equals("NEW")) {
                    h.mHotIv.setVisibility(View.VISIBLE);
                    h.mHotIv.setImageResource(R.mipmap.icon_label_new);
                } else {
                    h.mHotIv.setVisibility(View.INVISIBLE);
                }
            }
        }

        return view;
    }

    /**
     * This only stores the array. A refresh is needed for rows already drawn to pick up new
     * badges.
     */
    public void setTags(String[] tags) {
        this.tags = tags;
    }

    public void setLabels(String[] labels) {
        this.labels = labels;
    }

    static class ViewHolder {
        @BindView(R.id.m_hot_iv)
        ImageView mHotIv;
        @BindView(R.id.m_lable_tv)
        TextView mLableTv;
        @BindView(R.id.line)
        View line;

        ViewHolder(View view) {
            // bind Views
            ButterKnife.bind(this, view);
        }
    }
}
