/*
 * Feeds a list view with translation records, each row showing the source and target text with
 * flag images chosen from the language abbreviations. Rows are recycled through a holder kept as
 * the view tag, so every bound field is rewritten on each call. A select mode shows a per-row
 * choice icon whose image follows each record's isSelect flag. setItems and setSelectMode only
 * store state; the list shows the change once the adapter is notified.
 */
package com.my.peiyin.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.my.peiyin.R;
import com.my.peiyin.audio.storage.FlagResolver;
import com.my.peiyin.bl.bizinterface.model.TranslateInfo;

import java.util.List;

public class TranslateAdapter extends BaseAdapter {
    Context context;
    /**
     * Held by reference, and null counts as empty. A change to a record's isSelect flag shows on
     * the next redraw.
     */
    List<TranslateInfo> items;

    private boolean selectMode = false;

    public TranslateAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public TranslateInfo getItem(int i) {
        // This would throw on a null list, but the list only asks for positions below getCount,
        // which is 0 in that case.
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The ID is the row position, so IDs change when records move within the list.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder holder;
        // A null view means there is no recycled row. The holder is created once and kept in the
        // tag, so later calls skip the id lookups.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_translate, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        TranslateInfo item = getItem(i);
        holder.mFromFlagIv.setImageResource(FlagResolver.getFlagRes(item.fromLgAbbr));
        holder.mToFlagIv.setImageResource(FlagResolver.getFlagRes(item.toLgAbbr));

        holder.mFromFlagTv.setText(item.fromTxt);
        holder.mToFlagTv.setText(item.toTxt);

        // Both branches set the icon's visibility and image, because a recycled row may still
        // carry the other mode's visibility or the other selection image.
        if (selectMode) {
            holder.mChoiceIv.setVisibility(View.VISIBLE);
            if (item.isSelect) {
                holder.mChoiceIv.setImageResource(R.mipmap.icon_choose);
            } else {
                holder.mChoiceIv.setImageResource(R.mipmap.icon_unchoose);
            }
        } else {
            // GONE rather than INVISIBLE, so the icon takes no space outside select mode.
            holder.mChoiceIv.setVisibility(View.GONE);
        }
        return view;
    }


    public void setItems(List<TranslateInfo> items) {
        this.items = items;
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    static class ViewHolder {
        @BindView(R.id.m_choice_iv) ImageView mChoiceIv;
        @BindView(R.id.m_from_flag_iv) ImageView mFromFlagIv;
        @BindView(R.id.m_from_flag_tv) TextView mFromFlagTv;
        @BindView(R.id.m_to_flag_iv) ImageView mToFlagIv;
        @BindView(R.id.m_to_flag_tv) TextView mToFlagTv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
