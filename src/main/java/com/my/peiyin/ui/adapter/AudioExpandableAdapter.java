/*
 * Backs an expandable list in which each group header comes from a DownPage and each child row
 * shows one Mp3Info, with a single audio row marked as selected. The selection is the pair
 * selectedGroup/selectedChild, shared by both row click listeners, setSelection and getChildView.
 * A click changes the pair, reports it with the row's URL through MultiCallback.onMultiResult, and
 * then calls notifyDataSetChanged so every visible row redraws its play/pause cover and chosen
 * icon from the new pair. A tap on the cover toggles playback of that row, while a tap on the row
 * always starts it.
 */
package com.my.peiyin.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.my.peiyin.R;
import com.my.peiyin.bl.bizinterface.model.DownPage;
import com.my.peiyin.bl.bizinterface.model.Mp3Info;
import com.my.peiyin.network.callback.MultiCallback;
import com.my.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class AudioExpandableAdapter extends BaseExpandableListAdapter {
    /**
     * Must be set through setPlayer before any row is tapped, because both click listeners call it
     * without a check.
     */
    MultiCallback player;
    private List<Mp3Info> currentSongs = new ArrayList<>();
    private ArrayList<Mp3Info> songs = new ArrayList();
    private Context context;
    private ArrayList<DownPage> groups;
    /**
     * Indexed in parallel with groups: entry i holds the rows of group i, so both lists must have
     * the same length and order.
     */
    private ArrayList<List<Mp3Info>> childLists;
    private final LayoutInflater inflater;
    private int selectedGroup = -1;   //选中播放的分类
    /**
     * A value of -1 in either index means no row is selected; getChildView reads both on every
     * redraw.
     */
    private int selectedChild = -1;
    private int lastGroup = -1;
    private int lastChild = -1;

    public AudioExpandableAdapter(Context context, ArrayList<DownPage> groups, ArrayList<List<Mp3Info>> childLists) {
        this.context = context;
        this.groups = groups;
        this.childLists = childLists;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childLists.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Points at the list of the group being drawn, so the title and time below always come
        // from this row's own group.
        currentSongs = childLists.get(groupPosition);
        AudioViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new AudioViewHolder();
            convertView = View.inflate(context, R.layout.adapter_audio, null);
            viewHolder.headView = convertView.findViewById(R.id.m_head_iv);
            viewHolder.titleView = convertView.findViewById(R.id.m_title_tv);
            viewHolder.artistView = convertView.findViewById(R.id.m_artist_tv);
            viewHolder.durationView = convertView.findViewById(R.id.m_duration_tv);
            viewHolder.choiceIcon = convertView.findViewById(R.id.m_choice_iv);
            viewHolder.choiceLayout = convertView.findViewById(R.id.m_choice_ll);
            viewHolder.rootLayout = convertView.findViewById(R.id.m_root_ll);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AudioViewHolder) convertView.getTag();
        }

        // Recycled views keep their previous image, so every row must set its cover explicitly:
        // pause on the selected row, play on all others.
        if (selectedGroup == groupPosition && selectedChild == childPosition) {
            viewHolder.headView.setImageResource(R.mipmap.cover_pause);
        } else {
            viewHolder.headView.setImageResource(R.mipmap.cover_play);
        }
        // A new listener is attached on each bind because a recycled view may now stand for a
        // different group and child.
        viewHolder.headView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the cover of the selected row, say (1,2), reports (1,2,url,true) and
                // then clears the pair to (-1,-1). Tapping the cover of any other row selects it
                // first and then reports it with false.
                if (selectedGroup == groupPosition && selectedChild == childPosition) {
                    player.onMultiResult(selectedGroup, selectedChild, childLists.get(groupPosition).get(childPosition).getUrl(), true);
                    selectedChild = -1;
                    selectedGroup = -1;
                } else {
                    selectedChild = childPosition;
                    selectedGroup = groupPosition;
                    player.onMultiResult(selectedGroup, selectedChild, childLists.get(groupPosition).get(childPosition).getUrl(), false);
                }
                // Redraws all visible rows so the old selection loses its pause cover and chosen
                // icon.
                notifyDataSetChanged();
            }
        });
        viewHolder.titleView.setText(currentSongs.get(childPosition).getFileName());
        viewHolder.artistView.setText(currentSongs.get(childPosition).getCreateTime());
        // This layout never shows a duration, and hiding it here also covers recycled views.
        viewHolder.durationView.setVisibility(View.GONE);
        // The choice icon shows chosen only on the selected row; every other row shows unchosen.
        if (selectedGroup != -1 && selectedChild != -1) {
            if (selectedGroup == groupPosition && selectedChild == childPosition) {
                viewHolder.choiceIcon.setImageResource(R.mipmap.icon_choose);
                lastGroup = selectedGroup;
                lastChild = selectedChild;
            } else {
                viewHolder.choiceIcon.setImageResource(R.mipmap.icon_unchoose);
            }
        } else {
            viewHolder.choiceIcon.setImageResource(R.mipmap.icon_unchoose);
        }

        // Unlike the cover, a tap on the row never clears the selection: tapping the selected row
        // again reports it once more with false.
        viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectedChild = childPosition;
                selectedGroup = groupPosition;
                currentSongs = childLists.get(selectedGroup);
                player.onMultiResult(selectedGroup, selectedChild, currentSongs.get(childPosition).getUrl(), false);
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childLists.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {

        return groups.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {

        // Ids are plain positions, which is why hasStableIds returns false; child ids repeat
        // across groups.
        return groupPosition;
    }

    @Override
    public int getGroupCount() {

        return groups.size();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_expand_group, parent, false);
        }

        TextView groupT = convertView.findViewById(R.id.m_group_tv);
        groupT.setText(groups.get(groupPosition).getGroupName());
        TextView countT = convertView.findViewById(R.id.m_count_tv);
        // The header count comes from the DownPage, not from the size of the matching child list,
        // so the two can differ.
        countT.setText(String.valueOf(groups.get(groupPosition).getGroupCount()));

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private class AudioViewHolder {
        RoundImageView headView;
        TextView titleView;
        TextView artistView;
        TextView durationView;
        android.widget.ImageView choiceIcon;
        LinearLayout choiceLayout;
        LinearLayout rootLayout;
    }

    public ArrayList<Mp3Info> getSongs() {
        return songs;
    }


    public void setPlayer(MultiCallback player) {
        this.player = player;
    }

    /**
     * @return 选中音频分区中的位置
     */
    public int getSelectedChild() {
        return selectedChild;
    }

    /**
     * @return 选中的分区位置
     */
    public int getSelectedGroup() {
        return selectedGroup;
    }

    /**
     * 设置选中的分区和音频位置
     */
    public void setSelection(int gPosition, int cPosition) {
        // Passing -1 for either index clears the chosen icon on every row, because getChildView
        // marks a row only when both are set.
        this.selectedGroup = gPosition;
        this.selectedChild = cPosition;
        notifyDataSetChanged();
    }

}
