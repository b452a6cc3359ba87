/*
 * Feeds a list view with saved speech records, one row per TTSData, and turns row taps into calls
 * on a RecordActionListener. getView fills a new or recycled row from the record at its position.
 * It then attaches fresh click handlers that read and change three pieces of adapter state:
 * playingPosition, playStates and expandStates. A play tap either flips play and pause on the
 * current row, or moves playback to another row and refreshes the whole list. Arrow taps expand
 * rows. Rows appear once setRecords supplies a list, and taps reach the listener given to
 * setListener.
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.my.peiyin.AnchorImageLoader;
import com.my.peiyin.R;
import com.my.peiyin.bl.db.TTSData;
import com.my.peiyin.bl.tts.AnchorManager;
import com.my.utils.strings.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class MyRecordAdapter extends BaseAdapter {

    /**
     * Callbacks for row taps: note, edit and delete receive the row position, export receives the
     * record, and togglePlay receives the record, whether playback moved to a different row, and
     * whether it should now be playing.
     */
    public interface RecordActionListener {
        public void openNote(int position);

        public void editRecord(int position);

        public void deleteRecord(int position);

        public void exportRecord(TTSData data);

        public void togglePlay(TTSData data, boolean isNew, boolean isPlay);
    }

    /**
     * Stored as the caller passed it, so later changes to that list show up on the next refresh;
     * getCount treats null as an empty list.
     */
    ArrayList<TTSData> records;
    Context context;
    /**
     * Row whose play control was last tapped, or -1 until any play tap; it is public, so the host
     * can read or reset it.
     */
    public int playingPosition = -1;
    /**
     * Maps a position to whether that row is playing; it is cleared on every switch to a new row,
     * so at most the current row's entry stays after a switch.
     */
    HashMap<Integer, Boolean> playStates = new HashMap<>();
    // Only one row is kept expanded at a time
    HashMap<Integer, Boolean> expandStates = new HashMap<>();
    RecordActionListener listener;

    public MyRecordAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return records == null ? 0 : records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so a row's id changes whenever records before it are added
        // or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // A new row inflates the layout and keeps its holder in the view tag; a recycled row gets
        // the holder back from the tag instead of looking its views up again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_my_record, null);
            holder = new ViewHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final TTSData record = records.get(position);

        // Falls back from title to desc to text: a record with an empty title and desc "x" shows
        // "x".
        if (StringUtil.isEmpty(record.title)) {
            if (StringUtil.isEmpty(record.desc)) {
                holder.mTitleTv.setText(record.text);
            } else {
                holder.mTitleTv.setText(record.desc);
            }
        } else {
            holder.mTitleTv.setText(record.title);
        }

        // Only the part of voiceName before the first ';' is used to look up the anchor, so "a;b"
        // looks up "a"; a name with no ';' is used whole.
        if (AnchorManager.instance().getAnchorByName(record.voiceName.split(";")[0]) != null) {
            AnchorImageLoader.loadAnchorIcon(context, holder.mHeadIv, AnchorManager.instance().getAnchorByName(record.voiceName.split(";")[0]));
        } else {
            holder.mHeadIv.setImageResource(R.drawable.avatar_default);
        }
        // The label shows the full voiceName, including any parts after ';'.
        holder.mAnchorTv.setText("主播:" + record.voiceName);

        // A missing entry means the row was never toggled, which counts as collapsed.
        if (expandStates.get(position) != null && expandStates.get(position)) {
            holder.mGrayIv.setVisibility(View.VISIBLE);
            holder.mMoreLl.setVisibility(View.VISIBLE);
            holder.mArrowIv.setImageResource(R.mipmap.icon_arrow_red_up);
        } else {
            holder.mGrayIv.setVisibility(View.GONE);
            holder.mMoreLl.setVisibility(View.GONE);
            holder.mArrowIv.setImageResource(R.mipmap.icon_arrow_red_down);
        }

        holder.mTimeTv.setText(record.time);
        // Rebinding the selected row marks it as playing when it has no stored state, and a
        // paused row keeps the play icon. That is how it shows the pause icon
        // after the full refresh that selecting it triggers.
        if (playingPosition == position) {
            if (playStates.get(position) == null) {
                playStates.put(playingPosition, true);
            }
            if (playStates.get(position)) {
                holder.mPlayIv.setImageResource(R.drawable.pause_white);
            } else {
                holder.mPlayIv.setImageResource(R.drawable.play_white);
            }
        } else {
            holder.mPlayIv.setImageResource(R.drawable.play_white);
        }

        // Handlers are set again on every bind so a recycled row reports this position, not the
        // one it showed before.
        holder.mNoteLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.openNote(position);
            }
        });

        holder.mExportLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.exportRecord(records.get(position));
            }
        });

        holder.mEditLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.editRecord(position);
            }
        });

        holder.mDeteleLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.deleteRecord(position);
            }
        });

        // A final copy lets the anonymous handlers change this row's icon without a full refresh.
        final ViewHolder viewHolder = holder;
        holder.mPlayIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: row 0 is playing and row 2 is tapped, so playingPosition becomes 2, the
                // states become {2: true}, togglePlay(record, true, true) fires, and the refresh
                // redraws row 0 with the play icon. A second tap on row 2 finds true and pauses
                // it, and a third tap finds false and resumes it.
                if (playingPosition == position) {
                    if (playStates.get(position) != null && playStates.get(position)) {
                        if (playStates.get(position)) {
                            viewHolder.mPlayIv.setImageResource(R.drawable.play_white);
                            playStates.put(playingPosition, false);
                            listener.togglePlay(record, false, false);
                        } else {
                            viewHolder.mPlayIv.setImageResource(R.drawable.pause_white);
                            playStates.put(playingPosition, true);
                            listener.togglePlay(record, false, true);
                        }
                    } else {
                        // Reached when the stored state is false or absent; only this row's icon
                        // changes, with no list refresh.
                        viewHolder.mPlayIv.setImageResource(R.drawable.pause_white);
                        listener.togglePlay(record, false, true);
                        playStates.put(playingPosition, true);
                    }
                } else {
                    // Switching rows needs the full refresh so that the row that was playing
                    // before is redrawn with the play icon.
                    playingPosition = position;
                    playStates.clear();
                    playStates.put(playingPosition, true);
                    listener.togglePlay(record, true, true);
                    notifyDataSetChanged();
                }
            }
        });
        // Repeats the icon's logic, so a tap on the surrounding layout acts the same as a tap on
        // the icon itself.
        holder.mPlayLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playingPosition == position) {
                    if (playStates.get(position) != null && playStates.get(position)) {
                        if (playStates.get(position)) {
                            viewHolder.mPlayIv.setImageResource(R.drawable.play_white);
                            playStates.put(playingPosition, false);
                            listener.togglePlay(record, false, false);
                        } else {
                            viewHolder.mPlayIv.setImageResource(R.drawable.pause_white);
                            playStates.put(playingPosition, true);
                            listener.togglePlay(record, false, true);
                        }
                    } else {
                        viewHolder.mPlayIv.setImageResource(R.drawable.pause_white);
                        listener.togglePlay(record, false, true);
                        playStates.put(playingPosition, true);
                    }
                } else {
                    playingPosition = position;
                    playStates.clear();
                    playStates.put(playingPosition, true);
                    listener.togglePlay(record, true, true);
                    notifyDataSetChanged();
                }
            }
        });

        holder.mArrowLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the open row collapses just that row; tapping another row clears every
                // entry first, so opening row 3 while row 1 is open closes row 1.
                if (expandStates.get(position) != null && expandStates.get(position)) {
                    expandStates.put(position, false);
                } else {
                    expandStates.clear();
                    expandStates.put(position, true);
                }
                // The arrow image, gray overlay and extra panel are set only in getView, so a
                // refresh is needed to show the change.
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    /**
     * Only stores the list; the shown rows change on the next refresh.
     */
    public void setRecords(ArrayList<TTSData> records) {
        this.records = records;
    }

    public void setListener(RecordActionListener listener) {
        this.listener = listener;
    }

    static class ViewHolder {
        @BindView(R.id.m_title_tv)
        TextView mTitleTv;
        @BindView(R.id.m_head_iv)
        ImageView mHeadIv;
        @BindView(R.id.m_anchor_tv)
        TextView mAnchorTv;
        @BindView(R.id.m_export_ll)
        LinearLayout mExportLl;
        @BindView(R.id.m_time_tv)
        TextView mTimeTv;
        @BindView(R.id.m_play_ll)
        LinearLayout mPlayLl;
        @BindView(R.id.m_play_iv)
        ImageView mPlayIv;
        @BindView(R.id.m_arrow_iv)
        ImageView mArrowIv;
        @BindView(R.id.m_arrow_ll)
        LinearLayout mArrowLl;
        @BindView(R.id.m_gray_iv)
        ImageView mGrayIv;
        @BindView(R.id.m_more_ll)
        LinearLayout mMoreLl;
        @BindView(R.id.m_note_ll)
        LinearLayout mNoteLl;
        @BindView(R.id.m_edit_ll)
        LinearLayout mEditLl;
        @BindView(R.id.m_detele_ll)
        LinearLayout mDeteleLl;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
