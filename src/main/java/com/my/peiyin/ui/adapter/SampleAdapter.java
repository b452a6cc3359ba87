/*
 * Lists anchor sample entries, each with a title, a play/pause toggle and a make button, and
 * reports taps through a ValueListener. The single playingPosition field tracks which row is
 * playing. Toggling sends the sample URL with true to start, or an empty string with false to
 * stop, then notifyDataSetChanged rebinds every row so that only the playing row shows the pause
 * icon. Edit mode changes the make button's background and makes it report -1 instead of the row
 * position.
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
import com.my.peiyin.bl.bizinterface.model.AnchorDetails;
import com.my.peiyin.network.callback.ValueListener;

import java.util.List;

public class SampleAdapter extends BaseAdapter {
    Context context;
    List<AnchorDetails.AnchorsBean.SampleBean> samples;
    boolean editMode;
    ValueListener listener;
    /**
     * A value of -1 means no row is playing; a value equal to a row's position makes that row show
     * real_pause.
     */
    int playingPosition = -1;

    public SampleAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return samples == null ? 0 : samples.size();
    }

    @Override
    public Object getItem(int position) {
        return samples.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SampleHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_sample, null);
            holder = new SampleHolder();
            holder.titleTv = convertView.findViewById(R.id.m_title_tv);
            holder.playIv = convertView.findViewById(R.id.m_play_iv);
            holder.makeTv = convertView.findViewById(R.id.m_make_tv);
            convertView.setTag(holder);
        } else {
            holder = (SampleHolder) convertView.getTag();
        }

        holder.titleTv.setText(samples.get(position).getName());

        // The icon is chosen from playingPosition on every bind, so a recycled view cannot keep a
        // stale state.
        if (playingPosition == position) {
            holder.playIv.setImageResource(R.mipmap.real_pause);
        } else {
            holder.playIv.setImageResource(R.mipmap.real_play);
        }
        // The click handler needs an effectively final reference to the holder.
        SampleHolder currentHolder = holder;
        holder.playIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the playing row resets the state to -1 and sends ("", false). Tapping
                // another row, for example row 2 while row 0 plays, sets playingPosition to 2 and
                // sends row 2's URL with true; the rebind then turns row 0 back to real_play.
                if (playingPosition == position) {
                    playingPosition = -1;
                    currentHolder.playIv.setImageResource(R.mipmap.real_pause);
                    listener.onValueWithFlag("", false);
                } else {
                    currentHolder.playIv.setImageResource(R.mipmap.real_play);
                    playingPosition = position;
                    listener.onValueWithFlag(samples.get(playingPosition).getUrl(), true);
                }
                // The icons set above are replaced during this rebind, because getView draws them
                // from playingPosition.
                notifyDataSetChanged();
            }
        });

        // In edit mode every row's make button reports -1, so the host cannot tell rows apart.
        // Outside edit mode the button reports its row position.
        if (editMode) {
            holder.makeTv.setBackgroundResource(R.drawable.rect_gray_5);
            holder.makeTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onValue(-1);
                }
            });
        } else {
            holder.makeTv.setBackgroundResource(R.drawable.rect_theme_10);
            holder.makeTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onValue(position);
                }
            });
        }

        return convertView;
    }

    private static class SampleHolder {
        TextView titleTv;
        ImageView playIv;
        TextView makeTv;
    }

    public void setSamples(List<AnchorDetails.AnchorsBean.SampleBean> samples) {
        this.samples = samples;
    }

    /**
     * Takes effect only on the next bind; the host must refresh the adapter itself.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setListener(ValueListener listener) {
        this.listener = listener;
    }

    /**
     * Passing -1 marks no row as playing. Nothing is redrawn here, so the host must call
     * notifyDataSetChanged.
     */
    public void setPlayingPosition(int playingPosition) {
        this.playingPosition = playingPosition;
    }
}
