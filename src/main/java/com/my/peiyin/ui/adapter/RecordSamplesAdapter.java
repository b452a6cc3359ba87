/*
 * Feeds an AdapterView with recorded sample items. Each row shows a title, a formatted file size,
 * and export and play buttons whose clicks go to an ItemActionListener. The constructor creates
 * its own LogUtil2 player and registers itself as that player's listener, so the playing flag
 * follows the start, stop and completion callbacks. Rows reuse a holder stored in the view tag,
 * and setItems swaps the data and asks the widget to redraw.
 */
package com.my.peiyin.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.utils.common.DisplayUtils;

import com.my.peiyin.MyApplication;
import com.my.peiyin.R;
import com.my.peiyin.base.play.LogUtil2;
import com.my.peiyin.bl.bizinterface.model.RecordSamples;
import com.my.utils.strings.StringUtil;

import java.util.List;

public class RecordSamplesAdapter extends BaseAdapter implements LogUtil2.PlayListener {

    /**
     * Callbacks for the row buttons: onExport receives the bound item, and onPlay receives the
     * clicked play view and the row index.
     */
    public interface ItemActionListener {
        void onExport(RecordSamples.ItemsBean item);

        void onPlay(View view, int position);
    }

    private List<RecordSamples.ItemsBean> items;
    private ItemActionListener listener;

    private int mode = 0;
    private boolean playing = false;

    private int playingPosition = -1;
    private int currentPosition = -1;

    private View headerView;
    private int columns;

    public RecordSamplesAdapter(List<RecordSamples.ItemsBean> records, ItemActionListener listener, int mode) {
        this.items = records;
        this.listener = listener;
        this.mode = mode;

        // Picks the column count from the screen width: a width of 1080 gives 2 columns, and 720
        // gives 1.
        if (DisplayUtils.getScreenWidth(MyApplication.getInstance()) > 960) {
            columns = 2;
        } else {
            columns = 1;
        }

        player = new LogUtil2();
        player.setPlayListener(this);
    }

    @Override
    public int getCount() {
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns the index itself rather than the item, so callers of getItem get an Integer
        // back.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        RecordSampleViewHolder rsvh = null;

        // A new row is inflated and its child views are cached in a holder kept in the tag; a
        // recycled row reads the holder back instead, which is why every bound view is set again
        // below.
        if (view == null) {
            view = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.record_samples_tab_adapter, null);
            rsvh = new RecordSampleViewHolder();
            rsvh.titleText = view.findViewById(R.id.title);
            rsvh.sizeText = view.findViewById(R.id.size);
            rsvh.soundLine = view.findViewById(R.id.sound_line);
            rsvh.hintLayout = view.findViewById(R.id.hint);
            rsvh.exportLayout = view.findViewById(R.id.export_layout);
            rsvh.playLayout = view.findViewById(R.id.play_layout);
            rsvh.adContent = view.findViewById(R.id.ad_content);
            view.setTag(rsvh);
        } else {
            rsvh = (RecordSampleViewHolder) view.getTag();
        }
        final RecordSamples.ItemsBean item = items.get(position);
        rsvh.titleText.setText(item.getTitle());

        // The size is stored as a string and parsed as a long before formatting, so a non-numeric
        // size throws NumberFormatException here.
        rsvh.sizeText.setText(String.format(MyApplication.getInstance().getString(R.string.record_size), StringUtil.formatFileSize(Long.parseLong(item.getSize()))));
        rsvh.exportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onExport(item);
            }
        });

        rsvh.playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the row index is recorded as the playing position.
                listener.onPlay(v,position);
                setPlayingPosition(position);
            }
        });
        return view;
    }

    @Override
    public void onPlayComplete() {
        playing = false;
    }

    @Override
    public void onPlayPrepared() {

    }

    @Override
    public void onPlayStart() {
        playing = true;
    }

    @Override
    public void onPlayStop() {
        playing = false;
    }


    /**
     * Created and wired in the constructor, so it is non-null for any fully constructed instance.
     */
    private LogUtil2 player;

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    /**
     * Stops only when the player reports that it is playing or loading, so calling this while idle
     * does nothing.
     */
    public void stopPlayback() {
        if (player != null) {
            if (player.isPlaying() || player.isLoading()) {
                player.stopPlayback();
            }
        }
    }


    private static class RecordSampleViewHolder {
        TextView titleText;
        TextView sizeText;
        ImageView soundLine;
        LinearLayout hintLayout;

        LinearLayout exportLayout;
        LinearLayout playLayout;
        FrameLayout adContent;
    }

    /**
     * Works on whatever row view is passed in: it makes the play button visible and hides the
     * sound line image, and a null view is ignored.
     */
    public void showPlayLayout(View itemView) {
        if (itemView != null) {
            itemView.findViewById(R.id.play_layout).setVisibility(View.VISIBLE);
            itemView.findViewById(R.id.sound_line).setVisibility(View.GONE);
        }
    }


    public void setPlayingPosition(int playingPosition) {
        this.playingPosition = playingPosition;
    }


    public void setItems(List<RecordSamples.ItemsBean> items) {
        // Unlike items passed to the constructor, this triggers notifyDataSetChanged so that
        // visible rows are rebuilt.
        this.items = items;

        notifyDataSetChanged();
    }
}
