/*
 * Binds Mp3Info rows through a ViewHolder cached in each row's tag, and keeps the single selection
 * in selectedPosition. Each bind puts one click handler on both the cover and the row. The handler
 * flips the selection, reports the file's URL with a flag to the ValueListener set by setListener,
 * and redraws all rows so the previous selection loses its icons. The host reads the current row
 * with getSelectedPosition.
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

import app.utils.common.TimeTextUtils;

import com.my.peiyin.R;
import com.my.peiyin.bl.bizinterface.model.Mp3Info;
import com.my.peiyin.network.callback.ValueListener;
import com.my.utils.strings.StringUtil;
import com.my.widget.RoundImageView;

import java.util.List;

/**
 * Local audio files with at most one selected row. Tapping a row selects it and asks the listener
 * to play it (onValueWithFlag(url, false)); tapping the selected row again clears the selection
 * and asks it to stop (onValueWithFlag(url, true)).
 */
public class AudioAdapter extends BaseAdapter {

    private final Context context;
    private List<Mp3Info> items;
    private int selectedPosition = -1;
    private ValueListener listener;

    public AudioAdapter(Context context) {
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
        ViewHolder holder;
        if (convertView == null) {
            // This inflates with a null parent, so the layout params on the layout's root are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_audio, null);
            holder = new ViewHolder(convertView);
            // The holder is stored in the tag, so recycled rows skip the six findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Mp3Info info = items.get(position);
        holder.title.setText(info.getFileName());
        // Files without an artist show their creation time instead.
        holder.artist.setText(StringUtil.isEmpty(info.getArtist()) ? info.getCreateTime() : info.getArtist());
        holder.duration.setText(TimeTextUtils.formatMinuteTime(info.getDuration()));
        boolean selected = position == selectedPosition;
        // The selected row shows a pause cover, so the row being played offers to stop.
        holder.head.setImageResource(selected ? R.mipmap.cover_pause : R.mipmap.cover_play);
        holder.choice.setImageResource(selected ? R.mipmap.icon_choose : R.mipmap.icon_unchoose);

        View.OnClickListener toggle = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position and info are captured on each bind, so the handler acts on the row the
                // view currently shows. Example: with row 2 selected, tapping row 2 sets the
                // selection to -1 and reports true; tapping row 4 instead sets it to 4 and reports
                // false.
                if (selectedPosition == position) {
                    selectedPosition = -1;
                    listener.onValueWithFlag(info.getUrl(), true);
                } else {
                    selectedPosition = position;
                    listener.onValueWithFlag(info.getUrl(), false);
                }
                // Every row is redrawn, because two rows change: the old selection and the new
                // one.
                notifyDataSetChanged();
            }
        };
        holder.head.setOnClickListener(toggle);
        holder.root.setOnClickListener(toggle);
        return convertView;
    }

    /**
     * Only stores the list; call notifyDataSetChanged afterwards.
     */
    public void setData(List<Mp3Info> items) {
        this.items = items;
    }

    public void setListener(ValueListener listener) {
        this.listener = listener;
    }

    /**
     * -1 when no row is selected.
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    private static class ViewHolder {
        final RoundImageView head;
        final TextView title;
        final TextView artist;
        final TextView duration;
        final ImageView choice;
        final LinearLayout root;

        ViewHolder(View view) {
            head = view.findViewById(R.id.m_head_iv);
            title = view.findViewById(R.id.m_title_tv);
            artist = view.findViewById(R.id.m_artist_tv);
            duration = view.findViewById(R.id.m_duration_tv);
            choice = view.findViewById(R.id.m_choice_iv);
            root = view.findViewById(R.id.m_root_ll);
        }
    }
}
