/*
 * Shows a vertical list of tool groups, each row holding a title and a nested RecyclerView that
 * lays out the group's tools in three columns through a ToolsMenuAdapter. Each view holder creates
 * its own inner adapter once and refills it with that group's tools every time it is bound. A tap
 * on an inner tool is passed to the outer ItemClickListener together with the group row's
 * position, so a single listener can tell which tool in which group was picked.
 */
package com.my.peiyin.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.my.peiyin.R;
import com.my.peiyin.bl.bizinterface.model.ToolsParentBean;
import com.my.peiyin.ui.adapter.rv.BaseRecyclerAdapter;
import com.my.peiyin.ui.adapter.rv.BaseViewHolder;

/**
 * 工具分组列表，每组以三列网格展示其工具
 */

public class ToolsParentAdapter extends BaseRecyclerAdapter<ToolsParentBean> {

    private ItemClickListener itemClickListener;

    public ToolsParentAdapter(@NonNull Context context) {
        super(context);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    @NonNull
    @Override
    public BaseViewHolder<?>.BaseItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is ignored.
        return new ToolsViewHolder(R.layout.item_tools);
    }

    private final class ToolsViewHolder extends BaseViewHolder<BaseViewHolder<?>.BaseItemHolder>.BaseItemHolder {

        private final TextView titleView;
        private final RecyclerView itemList;
        private final ToolsMenuAdapter adapter;

        public ToolsViewHolder(int layoutId) {
            super(layoutId);
            titleView = findViewById(R.id.item_title_tv);
            itemList = findViewById(R.id.item_rv);
            adapter = new ToolsMenuAdapter(ToolsParentAdapter.this.getContext());
            // The outer listener field is read at click time, so setOnItemClickListener also works
            // when called after holders exist.
            adapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                    if (itemClickListener != null)
                        itemClickListener.onItemClick(recyclerView, itemView, getHolderPosition(), position);
                }
            });
        }

        @Override
        public void bind(int position) {
            ToolsParentBean parentBean = getItem(position);
            // Reusing the holder's adapter keeps the click wiring made in the constructor and only
            // swaps the data.
            adapter.setItems(parentBean.getToolsBeans());
            titleView.setText(parentBean.getName());
            itemList.setAdapter(adapter);
            // A new GridLayoutManager with three spans is created on every bind, so a recycled row
            // always gets a three-column grid.
            itemList.setLayoutManager(new GridLayoutManager(ToolsParentAdapter.this.getContext(), 3));
        }
    }

    public interface ItemClickListener {
        /**
         * position is the index of the group row and toolIndex is the index of the tool within
         * that group's list.
         */
        void onItemClick(RecyclerView recyclerView, View itemView, int position, int toolIndex);
    }
}
