/*
 * Backs a ListView of anchors from a list the host sets with setData and a highlight index set
 * with setSelectedPosition. getView reads both on every redraw, so after changing either one the
 * host must call notifyDataSetChanged for the rows to update. Each row shows the icon, name and
 * introduction of the nested anchor object.
 */
package com.my.peiyin.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.peiyin.R;
import com.my.peiyin.audio.storage.GlideImageLoader2;
import com.my.peiyin.bl.bizinterface.model.AnchorDetails;
import com.my.utils.strings.StringUtil;

import java.util.List;

/**
 * Human-voice anchors: avatar, name and introduction. Row taps are left to the list's item click
 * listener; the row at the selected position is highlighted.
 */
public class AnchorAdapter2 extends BaseAdapter {

    private final Context context;
    private List<AnchorDetails.AnchorsBean> anchors;
    private int selectedPosition = -1;

    public AnchorAdapter2(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list, before setData has been called, counts as empty, so no rows are drawn.
        return anchors == null ? 0 : anchors.size();
    }

    @Override
    public Object getItem(int position) {
        return anchors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The row is inflated against parent without being attached, so its layout params come
            // from parent. Recycled views skip this step and are fully rebound below.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_real_anchor, parent, false);
        }
        AnchorDetails.AnchorsBean.AnchorBean anchor = anchors.get(position).getAnchor();
        ImageView head = convertView.findViewById(R.id.m_head_iv);
        // An empty icon URL sets the default avatar directly. This also clears any image that a
        // recycled row still shows.
        if (StringUtil.isEmpty(anchor.getIcon())) {
            head.setImageResource(R.drawable.avatar_default);
        } else {
            GlideImageLoader2.of(context).setPlaceholder(R.drawable.avatar_default).setModel(anchor.getIcon()).intoView(head);
        }
        ((TextView) convertView.findViewById(R.id.m_name_tv)).setText(anchor.getName());
        ((TextView) convertView.findViewById(R.id.m_desc_tv)).setText(anchor.getIntroduce());
        // Both branches set a colour, so a recycled row that was highlighted is reset. With
        // selectedPosition at -1 no position matches, and every row is white.
        convertView.setBackgroundColor(position == selectedPosition ? 0xFFF5F5F5 : 0xFFFFFFFF);
        return convertView;
    }

    /**
     * Only stores the list; call notifyDataSetChanged afterwards.
     */
    public void setData(List<AnchorDetails.AnchorsBean> anchors) {
        this.anchors = anchors;
    }

    /**
     * -1 highlights no row.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
