/*
 * Supplies rows for a list of example texts. Each row shows a title, an anchor avatar, a line
 * naming the anchor and the background music, and play and export buttons. The adapter plays no
 * audio itself: it only marks one row as playing and passes taps to an ExampleCallback. The
 * callback can move the mark with setPlayingPosition. setItems and setCallback must be called
 * before rows are drawn and tapped.
 */
package com.my.peiyin.ui.adapter;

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
import com.my.peiyin.bl.bizinterface.model.TextSamples;
import com.my.peiyin.bl.tts.AnchorManager;

import java.util.List;

public class ExampleAdapter extends BaseAdapter {

    /**
     * -1 marks no row. When this equals a row's position, that row shows the pause icon and pause
     * label instead of the listen ones.
     */
    int playingPosition = -1;

    Context context;
    List<TextSamples.ItemsBean> items;
    ExampleCallback callback;

    public ExampleAdapter(Context context) {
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
        final ViewHolder holder;
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.adapter_example, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.mNameTv.setText(items.get(position).getTitle());
        // The default avatar is used both when AnchorManager does not know the anchor name and
        // when the anchor's icon is -1. The anchor is looked up twice along the way.
        if (null != AnchorManager.instance().getAnchorByName(items.get(position).getAnchorname())) {
            int icon = AnchorManager.instance().getAnchorByName(items.get(position).getAnchorname()).getIcon();
            if (-1 != icon) {
                holder.mHeadIv.setImageResource(icon);
            } else {
                holder.mHeadIv.setImageResource(R.drawable.avatar_default);
            }
        } else {
            holder.mHeadIv.setImageResource(R.drawable.avatar_default);
        }
        holder.mTipTv.setText("配音人：" + items.get(position).getAnchorname() + "        音乐：" + items.get(position).getBgname());
        if (playingPosition == position) {
            holder.mPlayIv.setImageResource(R.mipmap.icon_pause);
            holder.mPlayTv.setText("暂停");
        } else {
            holder.mPlayIv.setImageResource(R.mipmap.icon_play);
            holder.mPlayTv.setText("试听");
        }

        holder.mPlayLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // wasPlaying is true when the tapped row was the marked one, so the callback can
                // treat the tap as a pause rather than a start. The adapter changes no state
                // itself.
                callback.onPlay(position, playingPosition == position);
            }
        });

        holder.mExportLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onExport(items.get(position));
            }
        });
        return convertView;
    }

    public void setItems(List<TextSamples.ItemsBean> items) {
        this.items = items;
    }

    public void setCallback(ExampleCallback callback) {
        this.callback = callback;
    }

    /**
     * Only stores the value. Icons and labels change when getView next runs, for example after
     * notifyDataSetChanged.
     */
    public void setPlayingPosition(int playingPosition) {
        this.playingPosition = playingPosition;
    }

    static class ViewHolder {
        @BindView(R.id.m_head_iv)
        ImageView mHeadIv;
        @BindView(R.id.m_name_tv)
        TextView mNameTv;
        @BindView(R.id.m_tip_tv)
        TextView mTipTv;
        @BindView(R.id.m_play_iv)
        ImageView mPlayIv;
        @BindView(R.id.m_play_tv)
        TextView mPlayTv;
        @BindView(R.id.m_play_ll)
        LinearLayout mPlayLl;
        @BindView(R.id.m_export_ll)
        LinearLayout mExportLl;
        @BindView(R.id.m_root_rl)
        RelativeLayout mRootRl;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * onExport receives the tapped row's item from the current list. onPlay receives the position
     * and whether that row was marked as playing.
     */
    public interface ExampleCallback {
        void onExport(TextSamples.ItemsBean item);

        void onPlay(int position, boolean wasPlaying);
    }
}
