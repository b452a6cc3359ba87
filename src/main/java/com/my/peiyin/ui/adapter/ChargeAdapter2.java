/*
 * Feeds a list of ChargeInfo purchase plans into an AdapterView and draws each plan as a card with
 * a duration label, a promotion price, a struck-through original price and an optional tag image.
 * The caller supplies the plans through setCharges and marks one card as chosen through the public
 * selectedPosition field. getView reads both on every bind, so a change shows only when the rows
 * are redrawn. Row views are recycled through a ChargeViewHolder kept in each view's tag.
 */
package com.my.peiyin.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.my.peiyin.R;
import com.my.peiyin.audio.storage.AppUtils;
import com.my.peiyin.bl.bizinterface.model.ChargeInfo;
import com.my.utils.strings.StringUtil;

import java.util.List;

public class ChargeAdapter2 extends BaseAdapter {
    Context context;
    List<ChargeInfo> charges;
    /**
     * Index of the highlighted plan; it starts at 0, so the first card is highlighted until the
     * caller changes it.
     */
    public int selectedPosition = 0;

    @Override
    public int getCount() {
        // A null list, as before setCharges is called, yields zero rows instead of a crash when
        // the framework asks for the count.
        return charges == null ? 0 : charges.size();
    }

    public ChargeAdapter2(Context context) {
        this.context = context;
    }

    @Override
    public Object getItem(int position) {
        return charges.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChargeViewHolder viewHolder;
        if (convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_vip2,null);
            viewHolder = new ChargeViewHolder();
            viewHolder.layout = convertView.findViewById(R.id.layout);
            viewHolder.timeTv = convertView.findViewById(R.id.m_time_tv);
            viewHolder.priceTv = convertView.findViewById(R.id.m_price_tv);
            viewHolder.oldPriceTv = convertView.findViewById(R.id.m_old_price_tv);
            viewHolder.unitTv = convertView.findViewById(R.id.m_unit_tv);
            viewHolder.tagIv = convertView.findViewById(R.id.m_tag_iv);
            // Storing the holder as the tag lets recycled rows skip the findViewById lookups on
            // later binds.
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ChargeViewHolder) convertView.getTag();
        }
        ChargeInfo charge = charges.get(position);
        // Every visual setting below is written in both branches because a recycled view still
        // carries the state of the row it last showed.
        if ("peiyin.slife".equals(charge.productId)){
            viewHolder.tagIv.setVisibility(View.VISIBLE);
        }else{
            viewHolder.tagIv.setVisibility(View.GONE);
        }
        if (selectedPosition == position){
            viewHolder.timeTv.setTextColor(ContextCompat.getColor(context, R.color.blue));
            viewHolder.layout.setBackgroundResource(R.mipmap.icon_choose_buy);
        }else{
            viewHolder.timeTv.setTextColor(ContextCompat.getColor(context,R.color.title_txt));
            viewHolder.layout.setBackgroundResource(R.mipmap.icon_unchoose_buy);
        }
        // With no title, the label comes from the quantity in months: "12" shows "12个月", while
        // "360" or more shows "终身会员".
        if (StringUtil.isEmpty(charge.getTitle())){
            if (Integer.parseInt(charge.getQuantity()) >= 360){
                viewHolder.timeTv.setText("终身会员");
            }else {
                viewHolder.timeTv.setText(charge.getQuantity()+"个月");
            }
        }else {
            viewHolder.timeTv.setText(charge.getTitle());
        }
        viewHolder.priceTv.setText(AppUtils.formatDecimal("#.##",charge.getPromotionPrice()));
        viewHolder.oldPriceTv.setText("原价"+AppUtils.formatDecimal("#.##",charge.getPrice()));
        // setFlags replaces all paint flags with the strike-through flag alone, which clears
        // anti-aliasing, so anti-aliasing has to be turned back on after this call.
        viewHolder.oldPriceTv.getPaint().setFlags(Paint. STRIKE_THRU_TEXT_FLAG);
        viewHolder.oldPriceTv.getPaint().setAntiAlias(true);//抗锯齿
        return convertView;
    }
    private static class ChargeViewHolder{
        TextView timeTv;
        ImageView tagIv;
        TextView priceTv;
        TextView unitTv;
        TextView oldPriceTv;
        LinearLayout layout;
    }

    public void setCharges(List<ChargeInfo> charges) {
        this.charges = charges;
    }
}
