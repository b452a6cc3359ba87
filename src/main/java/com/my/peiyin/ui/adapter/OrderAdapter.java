/*
 * Lists RealInfo orders in an AdapterView, showing each order's text, anchor name, background
 * music and a status icon, with an export area for finished orders. getView maps the numeric
 * status string to an icon and to export visibility. Before that mapping, a non-audition item in
 * status 3 is treated as awaiting payment. Export taps go to the OrderListener set through
 * setListener, so the listener must be set before an export area can be tapped. Items come from
 * setItems, and row views are recycled through an OrderViewHolder kept in each view's tag.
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

import com.my.peiyin.R;
import com.my.peiyin.bl.bizinterface.model.RealInfo;
import com.my.utils.strings.StringUtil;

import java.util.List;

/**
 * 订单适配器
 */
public class OrderAdapter extends BaseAdapter {

    /**
     * Callbacks through which the hosting screen handles actions on an order; each one receives
     * the RealInfo of the row.
     */
    public interface OrderListener {
        void onItemClick(RealInfo info);
        void onExportClick(RealInfo info);
    }

    Context context;
    List<RealInfo> items;
    OrderListener listener;


    public OrderAdapter(Context context) {
        this.context = context;
    }


    @Override
    public int getCount() {
        return items == null ? 0 :items.size();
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
        OrderViewHolder viewHolder;
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_order,null);
            viewHolder = new OrderViewHolder();
            viewHolder.statusIv = convertView.findViewById(R.id.m_status_iv);
            viewHolder.titleTv = convertView.findViewById(R.id.m_title_tv);
            viewHolder.nameTv = convertView.findViewById(R.id.m_name_tv);
            viewHolder.musicTv = convertView.findViewById(R.id.m_music_tv);
            viewHolder.exportLayout = convertView.findViewById(R.id.m_export_ll);
            viewHolder.tipTv = convertView.findViewById(R.id.m_tip_tv);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (OrderViewHolder) convertView.getTag();
        }

        viewHolder.titleTv.setText(items.get(position).text);
        viewHolder.nameTv.setText("主播："+items.get(position).anchorname);

        // An empty background music name is shown as free music ("免费音乐").
        if (StringUtil.isEmpty(items.get(position).bgmname)){
            viewHolder.musicTv.setText("音乐：免费音乐");
        }else {
            viewHolder.musicTv.setText("音乐："+items.get(position).bgmname);
        }
        // status must hold an integer string; the parsed value selects the switch case below.
        int status = Integer.parseInt(items.get(position).status);
        // A missing audition flag defaults to "1" and is written back into the list item, so the
        // equals call below cannot hit null and later binds see the same value.
        if(items.get(position).isaudition == null) {
        	items.get(position).isaudition = "1";
        }
        // Example: isaudition "0" with status "3" is drawn as status 1, which is the
        // awaiting-payment icon with no export area, not the case 3 icon.
        if (items.get(position).isaudition.equals("0") && items.get(position).status.equals("3")) {
        	status = 1;
        }
        // Only status 6 shows the export area. Every other case hides it, which also resets a
        // recycled row that last showed an order in status 6.
        switch (status){
            case 0:
            case 1:
                viewHolder.statusIv.setImageResource(R.mipmap.icon_wait_pay);
                viewHolder.exportLayout.setVisibility(View.GONE);
                break;
            case 2:
                viewHolder.statusIv.setImageResource(R.mipmap.icon_trying);
                viewHolder.exportLayout.setVisibility(View.GONE);
                break;
            case 3:
                viewHolder.statusIv.setImageResource(R.mipmap.icon_tryed);
                viewHolder.exportLayout.setVisibility(View.GONE);
                break;
            case 4:
                viewHolder.statusIv.setImageResource(R.mipmap.icon_peiyining);
                viewHolder.exportLayout.setVisibility(View.GONE);
                break;
            case 5:
                viewHolder.statusIv.setImageResource(R.mipmap.icon_peiyined);
                viewHolder.exportLayout.setVisibility(View.GONE);
                break;
            case 6:
                viewHolder.statusIv.setImageResource(R.mipmap.icon_over);
                viewHolder.exportLayout.setVisibility(View.VISIBLE);
                break;
            case 7:
                viewHolder.statusIv.setImageResource(R.mipmap.icon_trying);
                viewHolder.exportLayout.setVisibility(View.GONE);
                break;
        }

        // A new listener is attached on every bind, so the captured position matches the row now
        // shown and not the row the recycled view held before.
        viewHolder.exportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onExportClick(items.get(position));
            }
        });


        return convertView;
    }

    public void setListener(OrderListener listener) {
        this.listener = listener;
    }


    private static class OrderViewHolder{
        ImageView statusIv;
        TextView titleTv;
        TextView nameTv;
        TextView musicTv;
        LinearLayout exportLayout;
        TextView tipTv;
    }

    public void setItems(List<RealInfo> items) {
        this.items = items;
    }
}
