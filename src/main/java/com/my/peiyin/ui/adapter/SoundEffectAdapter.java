/*
 * Lists sound effects with a play/pause icon per row and previews one at a time through a single
 * LogUtil2 player that the adapter owns. Tapping an icon first clears the "loop_index" cache
 * entry, posts a "stop_play" bus event and stops PlayerService, then either stops the current
 * preview or starts the tapped one. The player reports back through the PlayListener callbacks,
 * which set isPlaying, and bind reads isPlaying and playingIndex to choose each row's icon.
 */
package com.my.peiyin.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.core.log.Logger;
import app.utils.common.SpCache;
import com.hwangjr.rxbus.RxBus;
import com.my.peiyin.MyApplication;
import com.my.peiyin.R;
import com.my.peiyin.audio.storage.DownloadDirs;
import com.my.peiyin.base.play.LogUtil2;
import com.my.peiyin.bl.bizinterface.model.SoundEffectBean;
import com.my.peiyin.bl.rxbus.BusEvent;
import com.my.peiyin.bl.rxbus.PlayerService;
import com.my.peiyin.ui.adapter.rv.BaseRecyclerAdapter;
import com.my.peiyin.ui.adapter.rv.BaseViewHolder;
import com.my.utils.strings.StringUtil;

public class SoundEffectAdapter extends BaseRecyclerAdapter<SoundEffectBean> implements LogUtil2.PlayListener {

    private boolean isPlaying = false;
    /**
     * -1 means no row is selected; only the row equal to this index can show the pause icon, and
     * only while isPlaying is true.
     */
    private int playingIndex = -1;
    private LogUtil2 player = new LogUtil2();

    public SoundEffectAdapter(@NonNull Context mContext) {
        super(mContext);
        // Registering here means start and completion callbacks reach this adapter from the first
        // preview on.
        player.setPlayListener(this);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onPlayStart() {
        isPlaying = true;
        refreshList();
    }

    @Override
    public void onPlayPrepared() {
    }

    @Override
    public void onPlayStop() {
        // Only the flag is cleared; no refresh is requested from this callback.
        isPlaying = false;
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onPlayComplete() {
        // playingIndex is kept, but with isPlaying false bind shows the play icon on every row
        // after the refresh.
        isPlaying = false;
        refreshList();
    }

    @NonNull
    @Override
    public SoundEffectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SoundEffectViewHolder();
    }

    private final class SoundEffectViewHolder extends BaseViewHolder<BaseViewHolder<?>.BaseItemHolder>.BaseItemHolder {

        private final TextView nameTv = findViewById(R.id.name_tv);
        private final ImageView playIv = findViewById(R.id.play_iv);

        public SoundEffectViewHolder() {
            super(R.layout.item_sound_effect);
        }

        private void onItemClick(int index, SoundEffectBean soundEffectBean, View view) {
            // Stop any background playback before previewing a sound effect
            SpCache.remove(MyApplication.getInstance(), "loop_index");

            RxBus.get().post("refresh", new BusEvent<>("stop_play"));
            Intent intent = new Intent(SoundEffectAdapter.this.getContext(), PlayerService.class);
            SoundEffectAdapter.this.getContext().stopService(intent);

            // Example: row 2 is playing and row 2 is tapped, so playback stops, state resets and
            // the method returns as a pause toggle; if row 5 is tapped instead, state resets and
            // row 5 starts below.
            if (isPlaying && player != null) {
                player.stopPlayback();
                Logger.log("mPlayInt = " + playingIndex + ";position = " + index);
                if (playingIndex == index) {
                    isPlaying = false;
                    playingIndex = -1;
                    playIv.setImageResource(R.mipmap.ic_sound_effect_play);
                    return;
                }
                isPlaying = false;
                playingIndex = -1;
            }

            if (player != null) {
                // An empty URL falls back to diamond.mp3 in the music download directory.
                if (StringUtil.isEmpty(soundEffectBean.getUrlPath())) {
                    player.playUrl(DownloadDirs.getMusicDir() + "diamond.mp3");
                } else
                    player.playUrl(soundEffectBean.getUrlPath());
            }
            // isPlaying stays false until onPlayStart, so this refresh shows the play icon until
            // that callback refreshes the whole list.
            playingIndex = index;

            SoundEffectAdapter.this.refreshItem(index);
        }

        @Override
        public void bind(int index) {
            SoundEffectBean soundEffectDaoBean = SoundEffectAdapter.this.getItem(index);
            nameTv.setText(soundEffectDaoBean.getSoundname());

            if (playingIndex == index) {
                if (isPlaying) {
                    playIv.setImageResource(R.mipmap.ic_sound_effect_pause);
                } else {
                    playIv.setImageResource(R.mipmap.ic_sound_effect_play);
                }
            } else {
                playIv.setImageResource(R.mipmap.ic_sound_effect_play);
            }
            // The listener captures the index and bean as they were at bind time.
            playIv.setOnClickListener(view -> onItemClick(index, soundEffectDaoBean, view));
        }
    }
}
