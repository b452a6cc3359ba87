/*
 * Binds a list of VoicePerson entries to rows that show the entry's input text, an anchor avatar
 * and label, and play and delete controls. The host supplies the list with setVoices and a
 * DownloadDirs callback with setListener. getView fills each row and sends every tap back to that
 * callback with the row position, so the host makes any list changes. Row views are recycled
 * through a MultiVoiceHolder kept in each view's tag.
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

import androidx.core.content.ContextCompat;

import com.my.peiyin.R;
import com.my.peiyin.AnchorImageLoader;
import com.my.peiyin.audio.storage.AppUtils;
import com.my.peiyin.bl.tts.Anchor;
import com.my.peiyin.bl.tts.AnchorManager;
import com.my.peiyin.bl.tts.VoicePerson;
import app.utils.common.SpCache;
import com.my.utils.strings.StringUtil;
import com.my.widget.GradientView;

import java.util.List;

public class MultiVoiceAdapter extends BaseAdapter {
    Context context;
    /**
     * Holds the caller's list by reference, so getView's rewrite of an entry's id is visible to
     * the host.
     */
    List<VoicePerson> voices;
    /**
     * Must be set before any row is tapped, because every click handler calls it directly.
     */
    DownloadDirs listener;

    public MultiVoiceAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return voices == null ? 0 : voices.size();
    }

    @Override
    public Object getItem(int position) {
        // Assumes setVoices has supplied a list; unlike getCount, it has no null branch.
        return voices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MultiVoiceHolder holder = null;
        // Only a fresh row is inflated and has its child views looked up; a recycled row reuses
        // the holder from its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_multi_voice, null);
            holder = new MultiVoiceHolder();
            holder.inputTv = convertView.findViewById(R.id.m_input_tv);
            holder.anchorLl = convertView.findViewById(R.id.m_anchor_ll);
            holder.anchorIv = convertView.findViewById(R.id.m_anchor_iv);
            holder.anchorTv = convertView.findViewById(R.id.m_anchor_tv);
            holder.playTv = convertView.findViewById(R.id.m_play_tv);
            holder.delTv = convertView.findViewById(R.id.m_del_tv);
            convertView.setTag(holder);
        } else {
            holder = (MultiVoiceHolder) convertView.getTag();
        }

        // The first two rows cannot be deleted, so their delete label is hidden and every other
        // row shows it. Visibility is set in both branches because a recycled view keeps its last
        // state.
        if (position == 0 || position == 1) {
            holder.delTv.setVisibility(View.GONE);
        } else {
            holder.delTv.setVisibility(View.VISIBLE);
            holder.delTv.setText("删除");
        }

        //主播
        Anchor anchor = AnchorManager.instance().getAnchorByName(voices.get(position).name);
        // When no anchor matches the name, the default avatar is used, which also replaces any
        // icon a recycled view still held.
        if (anchor != null) {
            AnchorImageLoader.loadAnchorIcon(context, holder.anchorIv, anchor);
        } else {
            holder.anchorIv.setImageResource(R.drawable.avatar_default);
        }
        // With the cached "isShowYZS" flag off (its default is false), an entry whose id contains
        // "yzs" or "xzs" has its id overwritten in the shared list to "al_sijia" and is labelled
        // 思佳. The change persists, so later binds and the host see the new id. In every other case
        // the entry's own name is shown.
        if ((Boolean) SpCache.get(context, "isShowYZS", false)) {
            holder.anchorTv.setText(voices.get(position).name);
        } else {
            if (voices.get(position).id.contains("yzs") || voices.get(position).id.contains("xzs")) {
                voices.get(position).id = "al_sijia";
                holder.anchorTv.setText("思佳");
            } else {
                holder.anchorTv.setText(voices.get(position).name);
            }
        }

        //文案
        if (StringUtil.isEmpty(voices.get(position).input)) {
            // An empty or null input clears the text, so a recycled row does not show old content.
            holder.inputTv.setText("");
        } else {
            holder.inputTv.setText(voices.get(position).input);
        }
        // Listeners are attached again on every bind, so the captured position matches the item
        // this row now shows. The click passes the entry's stored input.
        holder.inputTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onInputChanged(position, voices.get(position).input);
            }
        });

        holder.anchorLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAnchorClick(position);
            }
        });

        holder.playTv.setStrokeColor(ContextCompat.getColor(context, R.color.tab_selected_color));
        holder.playTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPlay(position);
            }
        });

        holder.delTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete is forwarded only when AppUtils.isRapidRepeat(600) returns false, which
                // filters out a second tap that follows closely.
                if (!AppUtils.isRapidRepeat(600)) {
                    listener.onDelete(position);
                }
            }
        });

        return convertView;
    }

    private static class MultiVoiceHolder {
        TextView inputTv;
        LinearLayout anchorLl;
        ImageView anchorIv;
        TextView anchorTv;
        GradientView playTv;
        TextView delTv;
    }

    public void setListener(DownloadDirs listener) {
        this.listener = listener;
    }

    public void setVoices(List<VoicePerson> voices) {
        this.voices = voices;
    }

    /**
     * Each method receives the adapter position of the tapped row, and onInputChanged also
     * receives that entry's current input.
     */
    public interface DownloadDirs {
        void onAnchorClick(int position);

        void onInputChanged(int position, String content);

        void onPlay(int position);

        void onDelete(int position);
    }
}
