/*
 * Shows choice rows built from parallel arrays of labels and image resources, in one of two
 * display modes. Mode 1 is display only, with smaller text and no check mark. Mode 2 shows a check
 * mark for selectedPosition and passes taps to an OnChoiceListener. A tap never changes
 * selectedPosition by itself; only setSelectedPosition does. None of the setters refresh the view,
 * so they should be called before the list is drawn or followed by a refresh.
 */
package com.my.peiyin.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.my.peiyin.R;

public class ChoiceAdapter extends BaseAdapter {
    Context context;
    String[] items;
    /**
     * Must have at least as many entries as items. getCount follows items.length, and getView
     * indexes images by the same position.
     */
    int[] images;
    /**
     * Only 1 and 2 take effect. Any other value, including the default 0, leaves text size, check
     * mark and click handling as inflated or as last set on a recycled view.
     */
    int displayMode;
    int selectedPosition = 0;
    OnChoiceListener listener;
    /**
     * itemWidth and itemHeight stay 0 until setItemSize is called, which gives the picture a zero
     * size.
     */
    int itemWidth;
    int itemHeight;

    public ChoiceAdapter(Context context) {
        this.context = context;
    }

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
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_choice, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // New pixel-sized params are built on every bind, so a later setItemSize call applies to
        // rows bound after it.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(itemWidth, itemHeight);
        holder.mPicIv.setLayoutParams(linearParams);
        holder.mPicIv.setImageResource(images[position]);
        holder.mNameTv.setText(items[position]);
        if (displayMode == 1) {
            // setTextSize with a bare number uses sp units, so mode 1 shows 14sp labels and mode 2
            // shows 16sp labels.
            holder.mNameTv.setTextSize(14);
            holder.mChoiceIv.setVisibility(View.GONE);
        } else if (displayMode == 2) {
            holder.mChoiceIv.setVisibility(View.VISIBLE);
            holder.mNameTv.setTextSize(16);
            if (selectedPosition == position) {
                holder.mChoiceIv.setImageResource(R.mipmap.icon_choose);
            } else {
                holder.mChoiceIv.setImageResource(R.mipmap.icon_unchoose);
            }
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured from this bind, and each mode-2 bind installs a fresh
                    // handler. A recycled row therefore reports its current position, not the one
                    // it had before.
                    listener.onItemSelected(position);

                }
            });
        }
        return convertView;
    }

    static
    class ViewHolder {
        @BindView(R.id.m_pic_iv)
        ImageView mPicIv;
        @BindView(R.id.m_name_tv)
        TextView mNameTv;
        @BindView(R.id.m_choice_iv)
        ImageView mChoiceIv;
        @BindView(R.id.layout)
        LinearLayout layout;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public void setItems(String[] items) {
        this.items = items;
    }

    public void setImages(int[] images) {
        this.images = images;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setOnChoiceListener(OnChoiceListener listener) {
        this.listener = listener;
    }

    public void setItemSize(int width, int height) {
        itemWidth = width;
        itemHeight = height;
    }

    public interface OnChoiceListener {
        void onItemSelected(int position);
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
