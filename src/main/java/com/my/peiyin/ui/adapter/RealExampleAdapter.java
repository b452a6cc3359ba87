/*
 * Supplies list rows for real voice samples, each showing the sample's avatar, name and anchor
 * name with a play/pause toggle. The host sets the rows with setItems, and must call setListener
 * before any row is clicked. The listener gets the sample URL with true to start or false to stop,
 * and gets the row position when the row itself is tapped. playingPosition is the only state
 * shared between rows, so at most one row shows the pause icon.
 */
package com.my.peiyin.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.my.peiyin.R;
import com.my.peiyin.audio.storage.GlideImageLoader2;
import com.my.peiyin.bl.bizinterface.model.RealSampleInfo;
import com.my.peiyin.network.callback.ValueListener;
import com.my.utils.strings.StringUtil;

import java.util.List;

public class RealExampleAdapter extends BaseAdapter {
    List<RealSampleInfo> items;
    Context context;
    ValueListener listener;
    int playingPosition = -1;

    public RealExampleAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<RealSampleInfo> items) {
        this.items = items;
    }

    /**
     * Does not refresh the rows; the new icon appears only after the next notifyDataSetChanged or
     * redraw.
     */
    public void setPlayingPosition(int position) {
        playingPosition = position;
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
        // Positions double as ids, so ids change whenever items shift in the list.
        return position;
    }

    public void setListener(ValueListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A row is inflated only when no recycled view is offered; otherwise the holder stored in
        // the tag is reused, so every field below is set again for this position.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_real_example, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final RealSampleInfo sample = items.get(position).sample;
        if (StringUtil.isEmpty(sample.icon)) {
            holder.mHeadIv.setImageResource(R.drawable.avatar_default);
        } else {
            // A non-empty icon is loaded asynchronously into the avatar; the cast requires the
            // adapter's context to be an Activity.
            GlideImageLoader2.of((Activity) context)
                    .useDefaultOptions()
                    .setModel(sample.icon)
                    .intoView(holder.mHeadIv);
        }
        holder.mNameTv.setText(sample.name);
        holder.mDescTv.setText("主播：" + sample.anchorname);
        // A recycled row keeps the icon of the row it showed before, so both branches set it
        // explicitly.
        if (playingPosition == position) {
            holder.mPlayIv.setImageResource(R.mipmap.icon_pause);
        } else {
            holder.mPlayIv.setImageResource(R.mipmap.icon_play);
        }
        // Listeners are replaced on every bind so the captured position and sample match the row
        // shown now, not the one the recycled view held before.
        holder.mPlayLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With playingPosition 2, tapping row 2 sets -1 and sends false, while tapping row
                // 5 sets 5 and sends true with no false sent for row 2.
                if (playingPosition == position) {
                    playingPosition = -1;
                    holder.mPlayIv.setImageResource(R.mipmap.icon_play);
                    listener.onValueWithFlag(sample.sampleurl, false);
                } else {
                    playingPosition = position;
                    holder.mPlayIv.setImageResource(R.mipmap.icon_pause);
                    listener.onValueWithFlag(sample.sampleurl, true);
                }
                // Redraws all rows so a row that was playing before goes back to the play icon.
                notifyDataSetChanged();
            }
        });
        holder.mRootRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Row taps report only the position, not the sample.
                listener.onValue(position);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.m_root_rl)
        RelativeLayout mRootRl;
        @BindView(R.id.m_head_iv)
        ImageView mHeadIv;
        @BindView(R.id.m_name_tv)
        TextView mNameTv;
        @BindView(R.id.m_desc_tv)
        TextView mDescTv;
        @BindView(R.id.m_play_iv)
        ImageView mPlayIv;
        @BindView(R.id.m_play_ll)
        LinearLayout mPlayLl;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
