/*
 * Lists anchors with one extra row after them and highlights the row at selectPosition. Each
 * anchor row shows the name, a red or gray background depending on the selection, and an avatar
 * found by name in AnchorManager. The final extra row is always inflated fresh and left as its
 * layout defines it. getSelectedAnchor maps the selection back to an anchor and returns null when
 * it points at the extra row.
 */
package com.my.peiyin.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.my.peiyin.R;
import com.my.peiyin.AnchorImageLoader;
import com.my.peiyin.bl.bizinterface.model.AnchorDetail;
import com.my.peiyin.bl.tts.Anchor;
import com.my.peiyin.bl.tts.AnchorManager;
import com.my.widget.RoundImageView;

import java.util.List;

// 使用中的主播列表
public class UseAnchorAdapter extends BaseAdapter {
    Context context;
    private List<AnchorDetail.AnchorBean> anchors;

    /**
     * Starts at 0, so the first anchor is selected by default. Setting it does not redraw the list
     * until the adapter is notified.
     */
    int selectPosition = 0;

    public UseAnchorAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // The count is the number of anchors plus one. For example, 3 anchors give 4 rows:
        // positions 0 to 2 hold anchors and 3 is the extra row. With no list there is only the
        // extra row.
        if (anchors != null) {
            return anchors.size() + 1;
        } else {
            return 1;
        }
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the anchor.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // The last row is never taken from a recycled view, so it always starts from the untouched
        // layout. A recycled view given for another position may once have been the last row; it
        // is reused because it has the same layout and holder.
        if (view == null || i == getCount() - 1) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_use_anchor, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Only anchor rows are filled. anchors is non-null here, because with a null list the only
        // position is the last row.
        if (i != getCount() - 1) {
            holder.mNameTv.setText(anchors.get(i).getName());

            if (selectPosition == i) {
                holder.layout.setBackgroundResource(R.drawable.rect_red_6);
            } else {
                holder.layout.setBackgroundResource(R.drawable.rect_gray_6);
            }

            // The anchor is matched by name. When no match is found the default avatar is set, so
            // a recycled row does not keep the previous anchor's image.
            Anchor anchor = AnchorManager.instance().getAnchorByName(anchors.get(i).getName());
            if (anchor != null) {
                AnchorImageLoader.loadAnchorIcon(context,
                        holder.mAnchorIv, anchor);
            } else {
                holder.mAnchorIv.setImageResource(R.drawable.avatar_default);
            }
        }

        return view;
    }

    public AnchorDetail.AnchorBean getSelectedAnchor() {
        // For example, with 3 anchors and selectPosition 3 (the extra row), this returns null.
        if (anchors == null || selectPosition >= anchors.size()) {
            return null;
        }
        return anchors.get(selectPosition);
    }

    public void setAnchors(List<AnchorDetail.AnchorBean> anchors) {
        this.anchors = anchors;
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    static class ViewHolder {
        @BindView(R.id.m_anchor_iv) RoundImageView mAnchorIv;
        @BindView(R.id.m_name_tv) TextView mNameTv;
        @BindView(R.id.layout) LinearLayout layout;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
