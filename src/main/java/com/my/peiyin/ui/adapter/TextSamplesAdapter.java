/*
 * Lists text samples, showing each item's title, its anchor name with its bg name, and an anchor
 * icon, plus a make button and a preview play button. Tapping make hands the sample text and
 * anchor id to the listener and stops any preview. Preview audio goes through one static player.
 * playingPosition marks the row being previewed, and the static playingView holds that row's play
 * layout so the player callbacks can switch it between play icon, progress wheel and pause icon.
 * Recycled rows are repainted from playingPosition and the player's state, so the icon follows the
 * item rather than the reused view.
 */
package com.my.peiyin.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.utils.common.DisplayUtils;

import com.my.peiyin.MyApplication;
import com.my.peiyin.R;
import com.my.peiyin.base.play.LogUtil2;
import com.my.peiyin.bl.bizinterface.model.TextSamples;
import com.my.peiyin.bl.tts.Anchor;
import com.my.peiyin.bl.tts.AnchorManager;

import java.util.List;

public class TextSamplesAdapter extends BaseAdapter implements LogUtil2.PlayListener {

    private List<TextSamples.ItemsBean> items;
    private OnMakeListener listener;
    private static View playingView;

    private int spanCount;
    private int mode = 0;

    /**
     * Static: shared by every adapter, and only the newest adapter receives play callbacks.
     */
    private static LogUtil2 player;
    private boolean isPlaying = false;
    private int playingPosition = -1;
    private int selectedPosition = -1;

    public interface OnMakeListener{
        void onMake(String text, String anchorid);
        void onSelect(int pos);
    }
    public TextSamplesAdapter(List<TextSamples.ItemsBean> items, OnMakeListener listener,int mode) {
        this.items = items;
        this.listener = listener;
        this.mode = mode;
        // Screen width is converted from px to dp: above 960 dp gives 2, otherwise 1. For example,
        // 1080 px at density 3 is 360 dp, which gives 1.
        if (DisplayUtils.pxToDp(DisplayUtils.getScreenWidth(MyApplication.getInstance()), MyApplication.getInstance()) > 960) {
            this.spanCount = 2;
        } else {
            this.spanCount = 1;
        }
        // Any preview started under an earlier adapter is stopped before this adapter takes over
        // as the player's listener.
        if (player != null) {
            player.stopPlayback();
        } else {
            player = new LogUtil2();
        }
        player.setVolume(1.0f);
        player.setPlayListener(this);
    }

    @Override
    public int getCount() {
        // A null list is shown as an empty list.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TextSampleHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.text_samples_tab_adapter, null);
            holder = new TextSampleHolder();
            holder.title = convertView.findViewById(R.id.title);
            holder.hint = convertView.findViewById(R.id.hint);
            holder.makeBtn = convertView.findViewById(R.id.make_btn);
            holder.anchorIcon = convertView.findViewById(R.id.anchor_icon);
            holder.playLayout = convertView.findViewById(R.id.play_layout);
            holder.playLayout.setTag(holder);
            convertView.setTag(holder);
        } else {
            holder = (TextSampleHolder) convertView.getTag();

            // The reused view now shows a different position, so its icon is reset. If the static
            // pointer still refers to this layout it is cleared, so later callbacks for the old
            // item don't repaint this row.
            if (playingPosition != position){
                if (playingView == holder.playLayout) {
                    playingView = null;
                }
                holder.playLayout.findViewById(R.id.play_btn).setVisibility(View.VISIBLE);
                holder.playLayout.findViewById(R.id.progress_wheel).setVisibility(View.GONE);
                ((ImageView)holder.playLayout.findViewById(R.id.play_btn)).setImageResource(R.mipmap.icon_play);
            }
            else {
                // The reused view shows the previewed item, so it becomes playingView again and
                // shows pause while audio is active.
                if (player.isPlaying() || player.isLoading()){
                    playingView = holder.playLayout;
                    holder.playLayout.findViewById(R.id.play_btn).setVisibility(View.VISIBLE);
                    holder.playLayout.findViewById(R.id.progress_wheel).setVisibility(View.GONE);
                    ((ImageView)holder.playLayout.findViewById(R.id.play_btn)).setImageResource(R.mipmap.icon_pause);
                }else {
                    holder.playLayout.findViewById(R.id.play_btn).setVisibility(View.VISIBLE);
                    holder.playLayout.findViewById(R.id.progress_wheel).setVisibility(View.GONE);
                    ((ImageView)holder.playLayout.findViewById(R.id.play_btn)).setImageResource(R.mipmap.icon_play);
                }
            }
        }

        final TextSamples.ItemsBean item = items.get(position);
        holder.anchorIcon.setImageResource(R.drawable.icon_woman);
        holder.title.setText(item.getTitle());
        holder.hint.setText(item.getAnchorname() + " " + item.getBgname());

        if (item.getAnchorid().contains("xzs_")){
            item.setAnchorid(item.getAnchorid().replaceAll("xzs_", "xzs_"));
        }

        // If the id matches no anchor, the default icon set above is kept.
        Anchor anchor = AnchorManager.instance().getAnchorById(item.getAnchorid());
        if (anchor != null) {
            holder.anchorIcon.setImageResource(anchor.getIcon());
        }

        holder.makeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // listener must be non-null. The preview is stopped after the make request is
                // sent.
                listener.onMake(item.getText(), item.getAnchorid());
                stopPlayback();
            }
        });

        holder.playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The tap is on the row that is already current.
                if (playingView != null && playingPosition == position) {
                    if (player != null && (player.isPlaying() || player.isLoading())) {
                        player.stopPlayback();
                        if (playingView != null) {
                            ((View) playingView.findViewById(R.id.play_btn)).setVisibility(View.VISIBLE);
                            ((View) playingView.findViewById(R.id.progress_wheel)).setVisibility(View.GONE);
                            ((ImageView)playingView.findViewById(R.id.play_btn)).setImageResource(R.mipmap.icon_play);
                        }
                        return;
                    }
                    // The row is current but the player is idle, for example after a tap has
                    // stopped it at 142, which keeps playingView. A further tap replays the same
                    // url from here.
                    player.playUrl(item.getMp3url());
                } else {
                    // A different row was tapped, so the position is recorded before the old row
                    // is reset and playback is swapped.
                    playingPosition = position;
                    if (playingView != null && player != null && (player.isPlaying() || player.isLoading())) {
                        ((View) playingView.findViewById(R.id.play_btn)).setVisibility(View.VISIBLE);
                        ((View) playingView.findViewById(R.id.progress_wheel)).setVisibility(View.GONE);
                        ((ImageView)playingView.findViewById(R.id.play_btn)).setImageResource(R.mipmap.icon_play);
                        // view is the tapped play layout, which later callbacks update.
                        playingView = view;
                        player.stopPlayback();
                    } else {
                        playingView = view;
                    }
                    player.playUrl(item.getMp3url());
                }
            }
        });

        return convertView;
    }

    @Override
    public void onPlayStart() {
        // The wheel stays visible from start until onPlayPrepared swaps it for the pause icon.
        isPlaying = true;
        if (playingView != null) {
            ((View) playingView.findViewById(R.id.progress_wheel)).setVisibility(View.VISIBLE);
            ((View) playingView.findViewById(R.id.play_btn)).setVisibility(View.GONE);
        }
    }

    @Override
    public void onPlayPrepared() {
        if (playingView != null) {
            ((View) playingView.findViewById(R.id.progress_wheel)).setVisibility(View.GONE);
            ((View) playingView.findViewById(R.id.play_btn)).setVisibility(View.VISIBLE);
            ((ImageView)playingView.findViewById(R.id.play_btn)).setImageResource(R.mipmap.icon_pause);
        }
    }

    @Override
    public void onPlayStop() {
        // Icons are left unchanged here, because the paths that stop playback reset them
        // themselves.
        isPlaying = false;
    }

    @Override
    public void onPlayComplete() {
        isPlaying = false;
        if (playingView != null) {
            ((View) playingView.findViewById(R.id.play_btn)).setVisibility(View.VISIBLE);
            ((ImageView)playingView.findViewById(R.id.play_btn)).setImageResource(R.mipmap.icon_play);
            // Clearing the pointer sends the next tap on the same row through the else branch,
            // which restarts playback.
            playingView = null;
        }
    }

    public void stopPlayback() {
        // When the player is idle nothing changes, and playingPosition keeps its value.
        if (player.isPlaying() || player.isLoading()) {
            player.stopPlayback();
            if (playingView != null) {
                // The position is reset only when a row view is tracked.
                playingPosition = -1;
                ((View) playingView.findViewById(R.id.play_btn)).setVisibility(View.VISIBLE);
                ((View) playingView.findViewById(R.id.progress_wheel)).setVisibility(View.GONE);
                ((ImageView)playingView.findViewById(R.id.play_btn)).setImageResource(R.mipmap.icon_play);
                playingView = null;
            }
        }
    }

    /**
     * The value takes effect on the next getView repaint of the rows.
     */
    public void setPlayingPosition(int playingPosition) {
        this.playingPosition = playingPosition;
    }

    private static class TextSampleHolder {
        TextView title;
        TextView hint;
        ImageView makeBtn;
        ImageView anchorIcon;
        RelativeLayout playLayout;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * playingPosition is kept as a plain index across the data swap.
     */
    public void updateData(List<TextSamples.ItemsBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }
}
