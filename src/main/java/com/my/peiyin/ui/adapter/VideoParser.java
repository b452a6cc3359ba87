/*
 * An expandable list adapter with two fixed groups, built from `TTSData` lists: group 0 lists
 * samples and group 1 lists the user's works. `getChildrenCount` fixes which rows exist.
 * `getChildView` fills one shared child layout and hides or shows its parts for each row type. Row
 * clicks go to the `OnWorkActionListener`. Tapping a work's arrow moves `selectedChild`, which
 * opens that row's menu on the next redraw. `updateData` swaps both lists and sets `needExpand`
 * when the work list appears or changes size; from then on every `notifyDataSetChanged` also
 * expands group 1 in the held list view.
 */
package com.my.peiyin.ui.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import app.utils.common.DisplayUtils;
import com.my.peiyin.MyApplication;
import com.my.peiyin.R;
import com.my.peiyin.bl.db.TTSData;
import com.my.utils.strings.StringUtil;

import java.util.ArrayList;

public class VideoParser extends BaseExpandableListAdapter {

    /**
     * Works backing group 1; may be null, and the count text and child count then treat it as
     * empty.
     */
    private ArrayList<TTSData> workList;
    /**
     * Index into `workList` whose action menu is open; -1 means no menu is open, and it is
     * compared against `childPosition` on each bind.
     */
    private int selectedChild = -1;
    private int selectedGroup;
    private TtsWorkAdapter.OnWorkActionListener listener;
    /**
     * Pixel height applied to every child's separator line, chosen once in the constructor.
     */
    private int separatorHeight;
    private ArrayList<TTSData> sampleList;
    /**
     * Held only so that `notifyDataSetChanged` can expand group 1.
     */
    private ExpandableListView listView;
    /**
     * Set by `updateData` when the work list grows, shrinks or first appears; nothing shown here
     * clears it.
     */
    private boolean needExpand;

    public VideoParser(ArrayList<TTSData> workList, ArrayList<TTSData> sampleList,
                       TtsWorkAdapter.OnWorkActionListener listener, ExpandableListView listView) {
        this.workList = workList;
        this.listener = listener;
        this.sampleList = sampleList;
        // Wider screens get a thicker line: a width of 1080 gives 2, while 720 gives 1.
        if (DisplayUtils.getScreenWidth(MyApplication.getInstance()) > 960) {
            separatorHeight = 2;
        } else {
            separatorHeight = 1;
        }
        this.listView = listView;
    }

    /**
     * Reports the full sample count, not the at most four rows shown; for example, 7 samples give
     * "(7)" and a null list gives "(0)".
     */
    private String getSampleCountText() {
        return String.format("(%s)", sampleList == null ? "0" : String.valueOf(sampleList.size()));
    }

    /**
     * Only the title part, from index 0 to its length, gets the dark gray span, so the "(n)"
     * suffix keeps the TextView's own color.
     */
    private SpannableString buildWorkTitle() {
        String workTitle = MyApplication.getInstance().getString(R.string.main_first_title);
        String tip = getWorkCountText();
        SpannableString span = new SpannableString(workTitle + tip);
        int color = Color.parseColor("#333333");
        span.setSpan(new ForegroundColorSpan(color), 0, workTitle.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * The speaker label is always present, and the background music part is appended only when
     * `bg` is non-empty.
     */
    private String formatExampleInfo(String bg, String speaker) {
        if (StringUtil.isEmpty(bg)) {
            return String.format("发音人:%s", speaker);
        }
        return String.format("发音人:%1$s   背景音乐:%2$s", speaker, bg);
    }

    /**
     * Same as `buildWorkTitle`, but with the second title string and the sample count.
     */
    private SpannableString buildSampleTitle() {
        String workTitle = MyApplication.getInstance().getString(R.string.main_second_title);
        String tip = getSampleCountText();
        SpannableString span = new SpannableString(workTitle + tip);
        int color = Color.parseColor("#333333");
        span.setSpan(new ForegroundColorSpan(color), 0, workTitle.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return span;
    }

    private String getWorkCountText() {
        return String.format("(%s)", workList == null ? "0" : String.valueOf(workList.size()));
    }

    /**
     * Keeps only the first line of the speaker, so "A\nB" shows as "A"; any exception while
     * formatting yields an empty string.
     */
    private String formatWorkInfo(String bg, String speaker) {
        try {
            if (!StringUtil.isEmpty(speaker)) {
                speaker = speaker.split("\n")[0];
            }
            if (StringUtil.isEmpty(bg)) {
                return String.format("发音人:%s", speaker);
            } else {
                return String.format("发音人:%1$s   背景音乐:%2$s", speaker, bg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public int getGroupCount() {
        // Always two groups: 0 for samples, 1 for works.
        return 2;
    }

    // Group 0 shows at most four samples plus a "more" row; group 1 has a trailing tip row.
    @Override
    public int getChildrenCount(int groupPosition) {
        // For example, 9 samples give 5 children (four samples plus the "more" row), 3 samples
        // give 3, 3 works give 4 and a null work list gives 1 (the tip row alone).
        if (groupPosition == 0) {
            if (sampleList != null && sampleList.size() > 4) {
                return 5;
            }
            if (sampleList != null) {
                return sampleList.size();
            } else {
                return 0;
            }
        } else if (groupPosition == 1) {
            if (workList != null) {
                return workList.size() + 1;
            } else {
                return 1;
            }
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Positions are boxed and returned as is; no list lookup happens here.
        return groupPosition;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Every child in a group shares the group's id, and `hasStableIds` below returns false.
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        // Inflates once and caches the views in a holder on the tag, so recycled rows skip
        // `findViewById`.
        if (convertView == null) {
            convertView = LayoutInflater.from(MyApplication.getInstance()).inflate(
                    R.layout.home_work_group_item, null);
            holder = new GroupViewHolder();
            holder.titleText = (TextView) convertView.findViewById(R.id.bgm_col_name);
            holder.groupIcon = (ImageView) convertView.findViewById(R.id.group_icon);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        if (groupPosition == 0) {
            holder.titleText.setText(buildSampleTitle());
        } else if (groupPosition == 1) {
            holder.titleText.setText(buildWorkTitle());
        }
        // The arrow icon mirrors the group's expansion state on every bind.
        if (isExpanded == false) {
            holder.groupIcon.setImageResource(R.drawable.expand_arr_nor);
        } else {
            holder.groupIcon.setImageResource(R.drawable.expand_arr_sel);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(MyApplication.getInstance()).inflate(
                    R.layout.work_expand_child, null);
            holder = new ChildViewHolder();
            holder.titleText = (TextView) convertView.findViewById(R.id.work_name);
            holder.infoText = (TextView) convertView.findViewById(R.id.tts_info);
            holder.arrowView = convertView.findViewById(R.id.arr);
            holder.arrowIcon = (ImageView) convertView.findViewById(R.id.arr_iv);
            holder.menuLayout = convertView.findViewById(R.id.menu_layout);
            holder.editButton = (TextView) convertView.findViewById(R.id.edit);
            holder.shareButton = (TextView) convertView.findViewById(R.id.share);
            holder.exportButton = (TextView) convertView.findViewById(R.id.export);
            holder.modifyButton = (TextView) convertView.findViewById(R.id.modify);
            holder.deleteButton = (TextView) convertView.findViewById(R.id.del);
            holder.moreSamplesText = (TextView) convertView.findViewById(R.id.more_samples);
            holder.workInfoLayout = convertView.findViewById(R.id.work_info);
            holder.separatorLine = convertView.findViewById(R.id.sep_line);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        // Visibility and height are reset on every bind, because a recycled view may come from a
        // tip row whose separator was set to GONE.
        holder.separatorLine.setVisibility(View.VISIBLE);
        holder.separatorLine.getLayoutParams().height = separatorHeight;

        if (groupPosition == 1) {
            // The last child of group 1 is the tip row; a count above 1 means at least one work
            // exists, so the share tip replaces the add tip.
            if (childPosition == getChildrenCount(groupPosition) - 1) {
                holder.moreSamplesText.setVisibility(View.VISIBLE);
                if (getChildrenCount(groupPosition) > 1) {
                    holder.moreSamplesText.setText(R.string.share_work_tips);
                } else {
                    holder.moreSamplesText.setText(R.string.add_work_tip);
                }
                holder.moreSamplesText.setTextColor(Color.parseColor("#999999"));
                holder.moreSamplesText.setTextSize(12);
                // Clears any "more samples" listener left on a view recycled from group 0, so
                // tapping the tip does nothing.
                holder.moreSamplesText.setOnClickListener(null);
                holder.menuLayout.setVisibility(View.GONE);
                holder.workInfoLayout.setVisibility(View.GONE);
                holder.separatorLine.setVisibility(View.GONE);
            } else {
                holder.moreSamplesText.setVisibility(View.GONE);
                holder.workInfoLayout.setVisibility(View.VISIBLE);

                // Only the row matching `selectedChild` shows its menu and the up arrow; all
                // others are collapsed.
                if (childPosition == selectedChild) {
                    holder.menuLayout.setVisibility(View.VISIBLE);
                    holder.arrowIcon.setImageResource(R.drawable.arrow_up);
                } else {
                    holder.menuLayout.setVisibility(View.GONE);
                    holder.arrowIcon.setImageResource(R.drawable.arrow_down);
                }
                // `final` so the click listeners below capture this row's item; `childPosition`
                // indexes `workList` directly, because the tip row is last.
                final TTSData data = workList.get(childPosition);
                // Work rows fall back from `title` to `desc` to `text`; sample rows below use a
                // different order, `desc`, then `title`, then `text`.
                if (StringUtil.isEmpty(data.title)) {
                    if (StringUtil.isEmpty(data.desc)) {
                        holder.titleText.setText(data.text);
                    } else {
                        holder.titleText.setText(data.desc);
                    }
                } else {
                    holder.titleText.setText(data.title);
                }
                holder.infoText.setText(formatWorkInfo(data.bgMusicName, data.voiceName));
                holder.arrowView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the open row closes it (-1), and tapping another row moves the
                        // selection there; the full redraw then leaves at most one menu open.
                        if (selectedChild == childPosition) {
                            selectedChild = -1;
                            selectedGroup = -1;
                        } else {
                            selectedGroup = groupPosition;
                            selectedChild = childPosition;
                        }
                        notifyDataSetChanged();
                    }
                });
                holder.editButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onEdit(data);
                        }
                    }
                });
                // The share button calls `onPlay` with the group position, and the export button
                // below calls `onShare`.
                holder.shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onPlay(data, groupPosition);
                        }
                    }
                });
                holder.exportButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onShare(data);
                        }
                    }
                });
                holder.modifyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // Modify and delete pass the index within `workList` along with the
                            // item.
                            listener.onModify(data, childPosition);
                        }
                    }
                });
                holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onDelete(data, childPosition);
                        }
                    }
                });
            }
        } else {
            // Indices 0–3 are sample rows, and index 4 exists only when there are more than four
            // samples, as `getChildrenCount` reports.
            if (childPosition < 4) {
                holder.workInfoLayout.setVisibility(View.VISIBLE);
                holder.menuLayout.setVisibility(View.GONE);
                holder.moreSamplesText.setVisibility(View.GONE);
                // Sample rows never show the menu; their arrow shows the share icon instead.
                holder.arrowIcon.setImageResource(R.drawable.example_share);

                final TTSData data = sampleList.get(childPosition);
                if (StringUtil.isEmpty(data.desc)) {
                    if (StringUtil.isEmpty(data.title)) {
                        holder.titleText.setText(data.text);
                    } else {
                        holder.titleText.setText(data.title);
                    }
                } else {
                    holder.titleText.setText(data.desc);
                }
                holder.infoText.setText(formatExampleInfo(data.bgMusicName,
                        data.voiceName));
                // Tapping the arrow plays the sample, passing group 0.
                holder.arrowView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onPlay(data, groupPosition);
                        }
                    }
                });
            } else {
                // The "more" row hides the work info and menu and calls `onRefresh` when tapped.
                holder.moreSamplesText.setVisibility(View.VISIBLE);
                holder.moreSamplesText.setText("更多示例");
                holder.moreSamplesText.setTextColor(MyApplication.getInstance()
                        .getResources().getColor(R.color.base_red));
                holder.moreSamplesText.setTextSize(14);
                holder.moreSamplesText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onRefresh();
                        }
                    }
                });
                holder.menuLayout.setVisibility(View.GONE);
                holder.workInfoLayout.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // The superclass notifies observers first; group 1 is then expanded if a work list change
        // was seen.
        super.notifyDataSetChanged();
        if (needExpand) {
            listView.expandGroup(1);
        }
    }


    /**
     * For example, when the works go from 3 to 4, or from null to a list, `needExpand` becomes
     * true. A null `workData` never sets it.
     */
    public void updateData(ArrayList<TTSData> workData, ArrayList<TTSData> sampleData) {
        if (workList == null && workData != null) {
            needExpand = true;
        } else if (workList != null && workData != null && workList.size() != workData.size()) {
            needExpand = true;
        }
        // With expansion pending, a selection of -1 or 0 becomes 0, so the first work opens its
        // menu; a selection above 0 is kept as it is.
        if (needExpand && selectedChild <= 0) {
            selectedChild = 0;
        }
        // The given list references are stored as they are, so later changes to these lists show
        // on the next redraw.
        workList = workData;
        sampleList = sampleData;
        notifyDataSetChanged();
    }

    /**
     * Does not redraw; the new selection shows on the next bind or `notifyDataSetChanged`.
     */
    public void setSelectedChild(int selectedChild) {
        this.selectedChild = selectedChild;
    }

    /**
     * One holder serves sample rows, work rows, the tip row and the "more" row; `getChildView`
     * toggles which parts are visible.
     */
    private static class ChildViewHolder {
        TextView titleText, infoText;
        View arrowView;
        ImageView arrowIcon;
        View menuLayout;
        TextView editButton, shareButton, exportButton, modifyButton, deleteButton,
                moreSamplesText;
        View workInfoLayout;
        View separatorLine;
    }

    /**
     * Caches the title and expand icon of a group header for reuse in `getGroupView`.
     */
    private static class GroupViewHolder {
        public TextView titleText;
        public ImageView groupIcon;
    }
}
