/*
 * Lists saved TTSData entries as selectable rows showing a title, the voice's avatar and name, the
 * background music, and a check mark. Selection lives in a HashMap from row position to Boolean
 * that the caller supplies through setCheckedStates and keeps a reference to. Tapping a row flips
 * its entry in that map and updates the icon in place, so the caller reads the same map to find
 * the chosen rows. setCheckedStates must run before the first row is drawn, because getView reads
 * the map directly.
 */
package com.my.peiyin.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.my.peiyin.R;
import com.my.peiyin.bl.db.TTSData;
import com.my.peiyin.bl.tts.AnchorManager;
import com.my.utils.strings.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ManagerAdapter extends BaseAdapter {
    Context context;
    ArrayList<TTSData> items;
    /**
     * Keys are row positions, not ids. If items are removed or reordered, a stored flag points at
     * whatever entry now occupies that position unless the caller rebuilds the map.
     */
    HashMap<Integer, Boolean> checkedStates;

    public ManagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder h;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_manager, null);
            h = new ViewHolder(view);
            view.setTag(h);
        } else {
            h = (ViewHolder) view.getTag();
        }
        TTSData data = items.get(position);
        // The title falls back from title to desc to the raw text. An entry with only text, for
        // example, shows its full spoken text as the title.
        if (StringUtil.isEmpty(data.title)) {
            if (StringUtil.isEmpty(data.desc)) {
                h.mTitleTv.setText(data.text);
            } else {
                h.mTitleTv.setText(data.desc);
            }
        } else {
            h.mTitleTv.setText(data.title);
        }
        // The avatar comes from the anchor registered under voiceName. An unknown voice and an
        // anchor whose icon is -1 both show the default avatar.
        if (AnchorManager.instance().getAnchorByName(data.voiceName) != null) {
            int icon = AnchorManager.instance().getAnchorByName(data.voiceName).getIcon();
            if(-1 != icon){
                h.mHeadIv.setImageResource(icon);
            }else{
                h.mHeadIv.setImageResource(R.drawable.avatar_default);
            }
        }else{
            h.mHeadIv.setImageResource(R.drawable.avatar_default);
        }
        h.mAnchorTv.setText(data.voiceName);
        // An empty background music name shows a fixed placeholder instead of a blank field.
        if (StringUtil.isEmpty(data.bgMusicName)) {
            h.mMusicTv.setText("无");
        } else {
            h.mMusicTv.setText(data.bgMusicName);
        }
        // A missing key counts as unchecked, so positions that were never tapped start unselected.
        if (checkedStates.get(position) != null && checkedStates.get(position)) {
            h.mChoiceIv.setImageResource(R.mipmap.icon_choose);
        } else {
            h.mChoiceIv.setImageResource(R.mipmap.icon_unchoose);
        }
        // A new listener is set on every bind and captures this call's position and holder, so a
        // recycled row toggles the entry for the position it currently shows. The click changes
        // the map and the icon directly without calling notifyDataSetChanged.
        h.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkedStates.get(position) != null && checkedStates.get(position)) {
                    checkedStates.put(position, false);
                    h.mChoiceIv.setImageResource(R.mipmap.icon_unchoose);
                } else {
                    checkedStates.put(position, true);
                    h.mChoiceIv.setImageResource(R.mipmap.icon_choose);
                }
            }
        });

        return view;
    }

    /**
     * The map is kept by reference rather than copied, so later clicks write into the caller's own
     * map.
     */
    public void setCheckedStates(HashMap<Integer, Boolean> checkedStates) {
        this.checkedStates = checkedStates;
    }

    public void setItems(ArrayList<TTSData> items) {
        this.items = items;
    }

    static class ViewHolder {
        @BindView(R.id.m_choice_iv)
        ImageView mChoiceIv;
        @BindView(R.id.m_title_tv)
        TextView mTitleTv;
        @BindView(R.id.m_head_iv)
        ImageView mHeadIv;
        @BindView(R.id.m_anchor_tv)
        TextView mAnchorTv;
        @BindView(R.id.m_music_tv)
        TextView mMusicTv;
        @BindView(R.id.root)
        RelativeLayout root;

        ViewHolder(View view) {
            // bind Views
            ButterKnife.bind(this, view);
        }
    }
}
