/*
 * Lists saved speech records as rows showing the title, the first voice name and a formatted
 * duration, with at most one row selected at a time. The selection is one position, -1 for none,
 * shared by getView and both click handlers. A click selects that row, and a click on the already
 * selected row clears the selection. Each click reports the record to the listener with a flag for
 * the repeat case, then redraws all rows so the icons follow the selection.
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

import app.utils.common.TimeTextUtils;

import com.my.peiyin.R;
import com.my.peiyin.bl.db.TTSData;
import com.my.widget.RoundImageView;

import java.util.List;

public class WorkAdapter extends BaseAdapter {

    List<TTSData> items;
    Context context;
    /**
     * -1 means no row is selected. It is a list position, so setItems does not move it when the
     * list changes.
     */
    int selectedPosition = -1;

    OnChoiceListener listener;

    public WorkAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder rowHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_audio, null);
            rowHolder = new ViewHolder(convertView);
            convertView.setTag(rowHolder);
        } else {
            rowHolder = (ViewHolder) convertView.getTag();
        }

        // Toggle shared with the row click: with row 2 selected, clicking row 2 calls
        // onChoice(item, true) and then sets -1; clicking row 5 sets 5 first, then calls
        // onChoice(item, false), so the listener can read the new selection through
        // getSelectedPosition.
        rowHolder.mHeadIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedPosition == position) {
                    listener.onChoice(items.get(position), true);
                    selectedPosition = -1;
                } else {
                    selectedPosition = position;
                    listener.onChoice(items.get(position), false);
                }
                notifyDataSetChanged();
            }
        });

        rowHolder.mTitleTv.setText(items.get(position).title);
        // Shows only the part of voiceName before the first ";", so "A;B" shows "A"; a name with
        // no ";" is shown whole.
        rowHolder.mArtistTv.setText(items.get(position).voiceName.split(";")[0]);
        rowHolder.mDurationTv.setText(TimeTextUtils.formatMinuteTime(items.get(position).duration));

        // Every branch sets both icons, so a recycled row drops the icons it had at another
        // position; only the selected row gets the chosen and pause icons.
        if (selectedPosition != -1) {
            if (position == selectedPosition) {
                rowHolder.mChoiceIv.setImageResource(R.mipmap.icon_choose);
                rowHolder.mHeadIv.setImageResource(R.mipmap.cover_pause);
            } else {
                rowHolder.mChoiceIv.setImageResource(R.mipmap.icon_unchoose);
                rowHolder.mHeadIv.setImageResource(R.mipmap.cover_play);
            }
        } else {
            rowHolder.mChoiceIv.setImageResource(R.mipmap.icon_unchoose);
            rowHolder.mHeadIv.setImageResource(R.mipmap.cover_play);
        }

        // The whole-row click runs the same toggle as the cover click, in the same order.
        rowHolder.mRootLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedPosition != position) {
                    selectedPosition = position;
                    listener.onChoice(items.get(position), false);
                } else {
                    listener.onChoice(items.get(position), true);
                    selectedPosition = -1;
                }
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    /**
     * Does not redraw, so the caller must refresh the list after replacing the items.
     */
    public void setItems(List<TTSData> items) {
        this.items = items;
    }

    public void setListener(OnChoiceListener listener) {
        this.listener = listener;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    static class ViewHolder {
        @BindView(R.id.m_head_iv)
        RoundImageView mHeadIv;
        @BindView(R.id.m_title_tv)
        TextView mTitleTv;
        @BindView(R.id.m_artist_tv)
        TextView mArtistTv;
        @BindView(R.id.m_duration_tv)
        TextView mDurationTv;
        @BindView(R.id.m_choice_iv)
        ImageView mChoiceIv;
        @BindView(R.id.m_choice_ll)
        LinearLayout mChoiceLl;
        @BindView(R.id.m_root_ll)
        LinearLayout mRootLl;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public interface OnChoiceListener {
        /**
         * isSamePosition is true when the clicked row was already selected, and after that call no
         * row is selected.
         */
        void onChoice(TTSData data, boolean isSamePosition);
    }
}
