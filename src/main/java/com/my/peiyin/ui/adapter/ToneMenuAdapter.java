/*
 * Backs a list of tone menu entries, each showing the image and name from its MenuData. A check
 * image is shown only on the row at selectedIndex, which starts at 0. setSelectedIndex stores the
 * new index and redraws every row so the check moves.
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
import com.my.peiyin.bl.bizinterface.model.MenuData;

import java.util.ArrayList;

public class ToneMenuAdapter extends BaseAdapter {
	
	Context context;
	 ArrayList<MenuData> menus;
	 LayoutInflater inflater = null;
	private int selectedIndex = 0;
	
	public ToneMenuAdapter(Context context,ArrayList<MenuData> menus) {
		super();
		this.context = context;
		this.menus = menus;
	}
	private class ToneMenuHolder {
		ImageView menuImg;
		TextView menuName;
		ImageView selectImg;
	}
	@Override
	public int getCount() {
		// menus must be non-null here.
		return menus.size();
	}

	@Override
	public Object getItem(int position) {
		return menus.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ToneMenuHolder holder = null;
		if (convertView == null) {
			holder = new ToneMenuHolder();
			convertView = View.inflate(context, R.layout.tone_item, null);
			holder.menuImg = (ImageView) convertView.findViewById(R.id.menu_img);
			holder.menuName = (TextView) convertView.findViewById(R.id.menu_name);
			holder.selectImg = (ImageView) convertView.findViewById(R.id.select_img);
			convertView.setTag(holder);
		} else {
			holder = (ToneMenuHolder) convertView.getTag();
		}
		holder.menuImg.setImageResource(menus.get(position).getMenuImgId());
		holder.menuName.setText(menus.get(position).getMenuName());
		// Visibility is set in both branches because rows are recycled and may carry the check
		// from an earlier position.
		if (selectedIndex == position) {
			holder.selectImg.setVisibility(View.VISIBLE);
		}else {
			holder.selectImg.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * The index is not range-checked; a value with no matching row leaves no row checked.
	 */
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
		notifyDataSetChanged();
	}
	
	public int getSelectedIndex() {
		return selectedIndex;
	}
}
