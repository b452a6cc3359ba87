/*
 * Renders tool menu entries from a BaseRecyclerAdapter of ToolsBean, each shown as an icon, a name
 * and a hint marker. Every view type gets the same holder built from tools_menu_item3, and when
 * bound, the holder looks up its item by position through the enclosing adapter.
 */
package com.my.peiyin.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.my.peiyin.R;
import com.my.peiyin.bl.bizinterface.model.ToolsBean;
import com.my.peiyin.ui.adapter.rv.BaseRecyclerAdapter;
import com.my.peiyin.ui.adapter.rv.BaseViewHolder;

public class ToolsMenuAdapter extends BaseRecyclerAdapter<ToolsBean> {

    public ToolsMenuAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public BaseViewHolder<?>.BaseItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int position) {
        // The int argument is ignored, so all rows share one layout.
        return new MenuViewHolder(R.layout.tools_menu_item3);
    }

    private final class MenuViewHolder extends BaseViewHolder<BaseViewHolder<?>.BaseItemHolder>.BaseItemHolder {
        private final ImageView menuImg;
        private final TextView menuName;
        private final ImageView menuHint;

        public MenuViewHolder(int layoutId) {
            super(layoutId);
            menuImg = (ImageView) findViewById(R.id.menu_img);
            menuName = (TextView) findViewById(R.id.menu_name);
            menuHint = (ImageView) findViewById(R.id.menu_hint);
        }

        @Override
        public void bind(int position) {
            // Because the holder is a non-static inner class, it can reach the adapter's getItem
            // directly.
            ToolsBean toolsBean = ToolsMenuAdapter.this.getItem(position);
            menuName.setText(toolsBean.getName());
            menuImg.setBackgroundResource(toolsBean.getImg());
            // A null or empty hint hides the marker; both branches set visibility because holders
            // are reused across rows.
            if (TextUtils.isEmpty(toolsBean.getHint())) {
                menuHint.setVisibility(View.GONE);
            } else {
                menuHint.setVisibility(View.VISIBLE);
            }
        }
    }
}
