/*
 * Binds Song rows and switches their controls on editMode. Outside edit mode, a "使用" button
 * reports the pick and row taps do nothing. In edit mode the button is hidden and row taps flip
 * the row's entry in selectedMap. playingIndex only picks which row shows a pause icon, and the
 * listener decides what playSong does. All setters just store values, so the host calls
 * notifyDataSetChanged after them.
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
import com.my.peiyin.bl.bgmusic.LocalMusic;
import com.my.peiyin.bl.bgmusic.Song;

import java.util.List;
import java.util.Map;

/**
 * Local songs to pick background music from. The play button previews a song, "使用" picks it.
 * In edit mode each row shows a check mark that a tap toggles in the selection map (position to
 * selected), for deleting.
 */
public class MusicListAdapter extends BaseAdapter {

    public interface OnItemClickListener {
        /** The song was picked. */
        void onItemClick(int position, Song song);

        /** The song's play button was tapped. */
        void playSong(int position, Song song);
    }

    private final Context context;
    private final OnItemClickListener listener;
    private List<Song> songs;
    /**
     * Keys are row positions, so the map must be rebuilt whenever songs are added, removed or
     * reordered. A missing key counts as unselected.
     */
    private Map<Integer, Boolean> selectedMap;
    private boolean editMode;
    private int playingIndex = -1;

    public MusicListAdapter(Context context, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return songs == null ? 0 : songs.size();
    }

    @Override
    public Object getItem(int position) {
        return songs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_local_song, parent, false);
        }
        final Song song = songs.get(position);
        ImageView check = convertView.findViewById(R.id.m_check_iv);
        ImageView play = convertView.findViewById(R.id.m_play_iv);
        TextView use = convertView.findViewById(R.id.m_use_tv);
        ((TextView) convertView.findViewById(R.id.m_title_tv)).setText(song.name);
        ((TextView) convertView.findViewById(R.id.m_artist_tv)).setText(song.singer);
        ((TextView) convertView.findViewById(R.id.m_duration_tv)).setText(LocalMusic.formatTime(song.duration));
        // Only the row equal to playingIndex shows pause. With -1, every row shows play.
        play.setImageResource(position == playingIndex ? R.mipmap.icon_pause : R.mipmap.icon_play);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.playSong(position, song);
            }
        });
        if (editMode) {
            check.setVisibility(View.VISIBLE);
            use.setVisibility(View.GONE);
            // A null map, a missing key or a null value all count as unselected, through
            // Boolean.TRUE.equals.
            boolean selected = selectedMap != null && Boolean.TRUE.equals(selectedMap.get(position));
            check.setImageResource(selected ? R.mipmap.icon_choose : R.mipmap.icon_unchoose);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The map is used here without a null check, so setSelectedMap must be called
                    // before edit mode is turned on. A toggle writes an explicit false instead of
                    // removing the key. Example: absent becomes true, then false.
                    selectedMap.put(position, !Boolean.TRUE.equals(selectedMap.get(position)));
                    notifyDataSetChanged();
                }
            });
        } else {
            check.setVisibility(View.GONE);
            use.setVisibility(View.VISIBLE);
            use.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(position, song);
                }
            });
            // This clears any edit-mode listener a recycled row still carries, so row taps outside
            // edit mode do not toggle the map.
            convertView.setOnClickListener(null);
        }
        return convertView;
    }

    /**
     * Only stores the list; call notifyDataSetChanged afterwards.
     */
    public void setData(List<Song> songs) {
        this.songs = songs;
    }

    /**
     * The row drawn as playing; -1 for none.
     */
    public void setPlayingIndex(int playingIndex) {
        this.playingIndex = playingIndex;
    }

    public void setSelectedMap(Map<Integer, Boolean> selectedMap) {
        this.selectedMap = selectedMap;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }
}
