/*
 * Backs a list of background-music songs, loaded from LocalMusic when constructed and replaceable
 * through setSongs. getView reuses row views through a ViewHolder kept in each view's tag. It
 * fills in the title, singer and formatted duration, and shows the pause icon only on the row
 * equal to playingPosition. Taps on a row's play icon go to the OnPlayClickListener, and the
 * caller then sets the playing row through setPlayingPosition.
 */
package com.my.peiyin.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.peiyin.R;
import com.my.peiyin.bl.bgmusic.LocalMusic;
import com.my.peiyin.bl.bgmusic.Song;

import java.util.ArrayList;
import java.util.List;

/**
 * bgm列表适配器
 * <p>
 */
public class LocalMusicAdapter extends BaseAdapter {

    public int selectedPosition=-1;
    private Context context;
    private List<Song> songs;
    /**
     * -1 marks no playing row, since positions start at 0, so every row shows the play icon.
     */
    private int playingPosition=-1;//播放的索引

    private OnPlayClickListener listener;

    /**
     * Songs are read once here; a later change to the device's music only shows after setSongs.
     */
    public LocalMusicAdapter(Context context, OnPlayClickListener listener) {
        this.songs = LocalMusic.getLocalMusic(context);
        this.listener = listener;
        this.context = context;
    }

    public Song getSong(int position) {
        return songs.get(position);
    }

    /**
     * Redraws every row so the old playing row goes back to the play icon; pass -1 to clear.
     */
    public void setPlayingPosition(int position) {
        playingPosition = position;
        notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        return songs.size();
    }

    @Override
    public Object getItem(int position) {
        return songs.get(position);
    }

    /**
     * Keeps the given list itself rather than a copy of it.
     */
    public void setSongs(ArrayList<Song> songs) {
        this.songs = songs;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they shift when the list is replaced.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.my_work_item, null);
            holder.coverView = (ImageView)convertView.findViewById(R.id.anchor_img);
            holder.titleView = (TextView)convertView.findViewById(R.id.tv_title);
            holder.artistView = (TextView)convertView.findViewById(R.id.tv_artist);
            holder.durationView = (TextView)convertView.findViewById(R.id.tv_duration);
            holder.playButton = (ImageView)convertView.findViewById(R.id.play_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Song song = songs.get(position);
        holder.titleView.setText(song.name);

        // Both branches are needed because views are recycled: a view that showed pause at playing
        // row 3 and is reused for row 7 must be reset to play.
        if (position == playingPosition) {
            holder.playButton.setImageResource(R.mipmap.icon_pause);
        } else {
            holder.playButton.setImageResource(R.mipmap.icon_play);
        }

        holder.artistView.setText(song.singer);
        holder.durationView.setText(LocalMusic.formatTime(song.duration));


        // Set again on each bind so a tap reports this row's song and position, not those of the
        // row the view was recycled from.
        holder.playButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPlayClick(song, position);
                }
            }
        });
        holder.titleView.setTag(position);

        return convertView;
    }

    private class ViewHolder {
        ImageView coverView;
        TextView titleView;
        TextView artistView;
        TextView durationView;
        ImageView playButton;


    }

    /**
     * Gets the tapped song and its row; the adapter does not change playingPosition itself.
     */
    public interface OnPlayClickListener {
        void onPlayClick(Song song, int position);

    }


}
