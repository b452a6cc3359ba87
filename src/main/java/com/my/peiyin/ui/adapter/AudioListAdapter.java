/*
 * Binds AudioInfo pieces into rows, telling silences from audio by their type field, and forwards
 * each button tap to the OnAudioActionListener set by setListener. The adapter never reorders or
 * removes items itself. The listener receives onDataChanged and then onAction with the row and the
 * action constant, and it must change the list and refresh it.
 */
package com.my.peiyin.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.my.peiyin.R;
import com.my.peiyin.bl.bgmusic.LocalMusic;
import com.my.peiyin.bl.bizinterface.model.AudioInfo;

import java.util.List;

/**
 * The pieces of an audio concatenation, in order: audio files (type 1) and silences (type 2),
 * each with move up, move down and delete buttons.
 */
public class AudioListAdapter extends BaseAdapter {

    /**
     * These are the action codes passed to onAction, one for each of the three row buttons.
     */
    public static final int ACTION_UP = 1;
    public static final int ACTION_DOWN = 2;
    public static final int ACTION_DELETE = 3;

    public interface OnAudioActionListener {
        /** The list is about to change. */
        void onDataChanged();

        /** action is ACTION_UP, ACTION_DOWN or ACTION_DELETE on the row at position. */
        void onAction(int position, int action);
    }

    private final Context context;
    private List<AudioInfo> items;
    private OnAudioActionListener listener;

    public AudioListAdapter(Context context) {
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_merge_audio, parent, false);
        }
        AudioInfo info = items.get(position);
        TextView title = convertView.findViewById(R.id.m_title_tv);
        TextView detail = convertView.findViewById(R.id.m_detail_tv);
        // Type 2 is a silence, which has no title or anchor, so a fixed label and only its length
        // are shown. Any other type is shown as an audio file.
        if (info.type == 2) {
            title.setText("静音间隔");
            detail.setText(LocalMusic.formatTime(info.duration));
        } else {
            title.setText(info.title);
            // A null anchor name leaves just the time. Otherwise two spaces separate the name from
            // the time.
            detail.setText((info.anchorname == null ? "" : info.anchorname + "  ") + LocalMusic.formatTime(info.duration));
        }
        // Listeners are replaced on every bind, so a recycled row reports its current position and
        // not the one it was first built for.
        bindAction(convertView.findViewById(R.id.m_up_tv), position, ACTION_UP);
        bindAction(convertView.findViewById(R.id.m_down_tv), position, ACTION_DOWN);
        bindAction(convertView.findViewById(R.id.m_delete_tv), position, ACTION_DELETE);
        return convertView;
    }

    private void bindAction(View button, final int position, final int action) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onDataChanged is always called before onAction, so the host can prepare before
                // it changes the list.
                listener.onDataChanged();
                listener.onAction(position, action);
            }
        });
    }

    /**
     * Only stores the list; call notifyDataSetChanged afterwards.
     */
    public void setData(List<AudioInfo> items) {
        this.items = items;
    }

    public void setListener(OnAudioActionListener listener) {
        this.listener = listener;
    }
}
