/*
 * Shows text samples as rows, each with a title, a body that folds to its first 20 characters or
 * expands in full, and a make button. The fold state of each row is kept in a map keyed by list
 * position. getView reads that map, and the row click handler flips it and redraws the list. The
 * make button passes the sample's text, anchor id and background name to the listener given to
 * setListener.
 */
package com.my.peiyin.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.my.peiyin.R;
import com.my.peiyin.bl.bizinterface.model.TextSamples;

import java.util.HashMap;
import java.util.List;

public class VoiceSamplesAdapter extends BaseAdapter {

    private List<TextSamples.ItemsBean> items;
    Context context;

    OnMakeListener listener;
    /**
     * Keyed by row position, not by sample, so after setItems a new list keeps the old fold state
     * at each position; a missing key counts as folded.
     */
    HashMap<Integer, Boolean> expanded = new HashMap<>();

    public VoiceSamplesAdapter(Context context) {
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
        // A recycled row brings its holder in the tag, so every view below must be set again for
        // the current position.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_voice_sample, null);
            rowHolder = new ViewHolder(convertView);
            convertView.setTag(rowHolder);
        } else {
            rowHolder = (ViewHolder) convertView.getTag();
        }

        rowHolder.mTitleTv.setText(items.get(position).getTitle());

        // Folded form: a 50-character text shows characters 0 to 19 plus "..."; a 12-character
        // text is shown whole but still gets "...".
        if (expanded.get(position) == null || !expanded.get(position)) {
            rowHolder.mArrowIv.setImageResource(R.drawable.down_arrow);
            rowHolder.mContentTv.setText(items.get(position).getText().substring(0, Math.min(20, items.get(position).getText().length())) + "...");
        } else {
            rowHolder.mContentTv.setText(items.get(position).getText());
            rowHolder.mArrowIv.setImageResource(R.drawable.up_arrow);
        }

        // Handlers are set again on each bind so they capture this position; setListener must have
        // been called before the make button is clicked, since the handler calls the listener
        // directly.
        rowHolder.mMakeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMake(items.get(position).getText(), items.get(position).getAnchorid(), items.get(position).getBgname());
            }
        });
        rowHolder.mRootRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the stored state for this position and updates the row at once; the
                // refresh that follows redraws every row from the map.
                if (expanded.get(position) != null && expanded.get(position)) {
                    expanded.put(position, false);
                    rowHolder.mArrowIv.setImageResource(R.drawable.down_arrow);
                    rowHolder.mContentTv.setText(items.get(position).getText().substring(0, Math.min(20, items.get(position).getText().length())) + "...");
                } else {
                    expanded.put(position, true);
                    rowHolder.mArrowIv.setImageResource(R.drawable.up_arrow);
                    rowHolder.mContentTv.setText(items.get(position).getText());
                }
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    /**
     * Does not redraw, so the caller must refresh the list after replacing the items.
     */
    public void setItems(List<TextSamples.ItemsBean> items) {
        this.items = items;
    }

    static class ViewHolder {
        @BindView(R.id.m_make_tv)
        TextView mMakeTv;
        @BindView(R.id.m_arrow_iv)
        ImageView mArrowIv;
        @BindView(R.id.m_title_tv)
        TextView mTitleTv;
        @BindView(R.id.m_content_tv)
        TextView mContentTv;
        @BindView(R.id.m_root_rl)
        RelativeLayout mRootRl;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public void setListener(OnMakeListener listener) {
        this.listener = listener;
    }

    public interface OnMakeListener {
        void onMake(String text, String anchorId, String bgName);
    }
}
