/*
 * Fills a list of text-to-speech works from a list of TTSData, in one of two modes fixed by
 * showMoreItem at construction. When it is nonzero, an extra hint row follows the works, and each
 * work row can open an action menu. Only one menu is open at a time, tracked by expandedPosition,
 * and the menu buttons pass the row's TTSData to OnWorkActionListener. When it is zero, rows have
 * no menu and the arrow area triggers playback. Row views are recycled through a WorkViewHolder
 * kept in the view tag, and setWorks swaps the list and redraws.
 */
package com.my.peiyin.ui.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.my.peiyin.MyApplication;
import com.my.peiyin.R;
import com.my.peiyin.bl.db.TTSData;
import com.my.peiyin.bl.tts.Anchor;
import com.my.peiyin.bl.tts.AnchorManager;
import com.my.utils.strings.StringUtil;
import app.utils.common.DisplayUtils;

import java.util.ArrayList;

public class TtsWorkAdapter extends BaseAdapter {

	/**
	 * Held by reference as given; getCount and getView index straight into it.
	 */
	private ArrayList<TTSData> works;

	// 非0时在列表末尾多显示一个提示条目
	private int showMoreItem = 0;

	private OnWorkActionListener listener;

	/**
	 * Divider thickness in pixels, chosen once in the constructor from screen width: for example,
	 * a width of 1080 gives 2 and a width of 720 gives 1.
	 */
	private int dividerHeight;

	/**
	 * Index of the row whose menu is open, or -1 when none is open.
	 */
	private int expandedPosition = -1;

	public TtsWorkAdapter(ArrayList<TTSData> works,
						  OnWorkActionListener listener, int ShowMoreItem) {
		super();
		this.works = works;
		this.listener = listener;
		this.showMoreItem = ShowMoreItem;
		if (DisplayUtils.getScreenWidth(MyApplication.getInstance()) > 960)
			dividerHeight = 2;
		else
			dividerHeight = 1;
	}

	@Override
	public int getCount() {
		// For example, 3 works with showMoreItem set give 4 rows, and position 3 is the hint row.
		if (showMoreItem != 0)
			return works.size() + 1;
		else
			return works.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the TTSData, so callers must index works themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Uses voice whole, including any line breaks, and adds the music part only when bgName is
	 * non-empty.
	 */
	private String buildVoiceText( String bgName, String voice) {
		if(StringUtil.isEmpty(bgName)) {
			return String.format("发音人:%s", voice);
		}else{
			return String.format("发音人:%1$s   背景音乐:%2$s", voice, bgName);
		}
	}

	/**
	 * True only when the anchor's gender string is "0"; any exception in the lookup chain, such as
	 * a null along it, yields false, which selects the woman icon.
	 */
	private boolean isMaleVoice(String voiceName){
		try {
			return AnchorManager.instance().getAnchorByName(voiceName).getDetail().getAnchor().getGender().equals("0");
		}catch(Exception e){
			return false;
		}
	}

	/**
	 * Same format as buildVoiceText, but only the part of voice before the first newline is kept:
	 * "A\nB" shows as "A". Any exception returns an empty string.
	 */
	private String buildShareText( String bgName, String voice) {

		try {
			// 只取发音人名称的第一行
			if(!StringUtil.isEmpty(voice)){
				String s = voice;
				voice = s.split("\n")[0];
			}
			if(StringUtil.isEmpty(bgName)) {
				return String.format("发音人:%s", voice);
			}else{
				return String.format("发音人:%1$s   背景音乐:%2$s", voice, bgName);
			}
		}catch (Exception e){
			e.printStackTrace();
			return  "" ;
		}
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		WorkViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.work_expand_child, null);
			holder = new WorkViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.work_name);
			holder.ttsInfo = (TextView) convertView.findViewById(R.id.tts_info);
			holder.arrowView = convertView.findViewById(R.id.arr);
			holder.arrowIcon = (ImageView) convertView.findViewById(R.id.arr_iv);
			holder.menuLayout = convertView.findViewById(R.id.menu_layout);
			holder.editView = (TextView) convertView.findViewById(R.id.edit);
			holder.shareButton = (TextView) convertView.findViewById(R.id.share);
			holder.exportButton = (TextView) convertView.findViewById(R.id.export);
			holder.modifyButton = (TextView) convertView.findViewById(R.id.modify);
	        holder.deleteButton = (TextView) convertView.findViewById(R.id.del);
	        holder.moreSamples = (TextView) convertView.findViewById(R.id.more_samples);
	        holder.workInfo = convertView.findViewById(R.id.work_info);
			holder.sepLine = convertView.findViewById(R.id.sep_line);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.moreHint = (TextView) convertView.findViewById(R.id.more_hint);
			holder.exportHead = (LinearLayout)convertView.findViewById(R.id.export_head);
			convertView.setTag(holder);
		} else {
			holder = (WorkViewHolder) convertView.getTag();
		}
		// Reset on every bind because a recycled view may come from the hint row, which hides the
		// line.
		holder.sepLine.setVisibility(View.VISIBLE);
		holder.sepLine.getLayoutParams().height = dividerHeight;

		if (showMoreItem != 0) {
			// 最后一个条目
			if(position == works.size() || works.size() == 0 || works == null) {
				 holder.moreSamples.setVisibility(View.VISIBLE);
				 if(works.size() > 0) {
					 holder.moreSamples.setText(R.string.share_work_tips);
				 }else{
					 holder.moreSamples.setText(R.string.add_work_tip);
				 }
				 holder.moreSamples.setTextColor(Color.parseColor("#999999"));
				 holder.moreSamples.setTextSize(12);
			     holder.menuLayout.setVisibility(View.GONE);
			     holder.workInfo.setVisibility(View.GONE);
				// 隐藏标题下的分割线
				holder.sepLine.setVisibility(View.GONE);
			} else {
				 holder.workInfo.setVisibility(View.VISIBLE);
				 holder.moreHint =(TextView) convertView.findViewById(R.id.more_hint);
				 holder.moreHint.setVisibility(View.VISIBLE);
				 holder.exportHead = (LinearLayout)convertView.findViewById(R.id.export_head);
	             holder.moreSamples.setVisibility(View.GONE);
			     // Only the row at expandedPosition shows the menu, the up arrow and the collapse
			     // label; every other row is drawn collapsed.
			     if(position == expandedPosition) {
					 holder.menuLayout.setVisibility(View.VISIBLE);
					 holder.arrowIcon.setImageResource(R.drawable.arrow_up);
					 holder.moreHint.setText("收起");
				 }else {
					 holder.menuLayout.setVisibility(View.GONE);
					 holder.arrowIcon.setImageResource(R.drawable.arrow_down);
                	 holder.moreHint.setText("更多");
				 }

				if (works.size() > 1) {
					holder.moreSamples.setText(R.string.share_work_tips);
				} else {
					holder.moreSamples.setText(R.string.add_work_tip);
				}
				final TTSData data = works.get(position);
				// Title falls back from title to desc to text; the mode without the hint row
				// checks desc first instead.
				if (StringUtil.isEmpty(data.title))
				{
					if(StringUtil.isEmpty(data.desc)) {
						holder.title.setText(data.text);
					}else {
						holder.title.setText(data.desc);
					}
				}
				else
				{
					holder.title.setText(data.title);
				}
						String ttsInfoStr = buildShareText(data.bgMusicName, data.voiceName);
						holder.ttsInfo.setText(ttsInfoStr);
				// Uses the anchor's own icon when the voice name is known, otherwise a gender
				// icon.
				Anchor anchor = AnchorManager.instance().getAnchorByName(data.voiceName);
				if(anchor!=null){
					holder.icon.setImageResource(anchor.getIcon());
				}else{
					if(isMaleVoice(data.voiceName)) {
						holder.icon.setImageResource(R.drawable.icon_man);
					}else{
						holder.icon.setImageResource(R.drawable.icon_woman);
					}
				}

				// Listeners are reattached on each bind because recycled views move between
				// positions; each closure captures this bind's position and data.
				holder.arrowView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 点击更多/收起按钮，展开或收起操作菜单
						if(expandedPosition == position) {
							expandedPosition = -1;
						}else
							expandedPosition = position;
						notifyDataSetChanged();
					}
				});

				holder.editView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if(listener!= null)
							listener.onEdit(data);
					}
				});

				// This button plays with argument 0, while the export button and export header
				// both share.
				holder.shareButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if(listener!= null)
							listener.onPlay(data,0);
					}
				});

				holder.exportButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if(listener!= null)
							listener.onShare(data);
					}
				});

				holder.exportHead.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if(listener!= null)
							listener.onShare(data);
					}
				});

				holder.modifyButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if(listener!= null)
							listener.onModify(data,0);
					}
				});

				holder.deleteButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if(listener!= null) {
							// Passes the adapter position, which for work rows equals the index in
							// works.
							listener.onDelete(data, position);
						}
					}
				});
			}

		} else {
			// Mode without the hint row: there is no menu, the arrow area shows a share icon and
			// label, and the export header is hidden.
			holder.workInfo.setVisibility(View.VISIBLE);
			holder.menuLayout.setVisibility(View.GONE);
			holder.moreSamples.setVisibility(View.GONE);
			holder.arrowIcon.setImageResource(R.drawable.example_share);
			final TTSData data = works.get(position);
			holder.moreHint.setText("分享");
			holder.exportHead.setVisibility(View.GONE);
			Anchor anchor = AnchorManager.instance().getAnchorByName(data.voiceName);

			if(anchor!=null) {
				holder.icon.setImageResource(anchor.getIcon());
			}else{
				if(isMaleVoice(data.voiceName)) {
					holder.icon.setImageResource(R.drawable.icon_man);
				}else{
					holder.icon.setImageResource(R.drawable.icon_woman);
				}
			}

			if(StringUtil.isEmpty(data.desc))
			{
				if(StringUtil.isEmpty(data.title)) {
					holder.title.setText(data.text);
				} else {
					holder.title.setText(data.title);
				}
			}
			else
			{
				holder.title.setText(data.desc);
			}

			holder.ttsInfo.setText(buildVoiceText(data.bgMusicName, data.voiceName));

			// Here the arrow tap plays the work directly instead of toggling a menu.
			holder.arrowView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
						if(listener!= null)
							listener.onPlay(data,0);

				}
			});
		}

		return convertView;
	}

	/**
	 * expandedPosition is not reset, so an open menu stays on the same index in the new list.
	 */
	public void setWorks(ArrayList<TTSData> works) {
		this.works = works;
		notifyDataSetChanged();
	}

	/**
	 * Each callback receives the TTSData bound to the tapped row.
	 */
	public static interface OnWorkActionListener {

		void onPlay(TTSData work, int i);

		void onEdit(TTSData work);

		void onShare(TTSData work);

		void onModify(TTSData work, int position);

		void onDelete(TTSData work, int position);

		void onRefresh();
	}

	/**
	 * Caches child views per row so recycled views skip repeated findViewById lookups.
	 */
	private static class WorkViewHolder {
		TextView title;
		TextView ttsInfo;
		View menuLayout;
		View arrowView;
		ImageView arrowIcon;
		TextView editView;
		TextView shareButton;
		TextView exportButton;
		TextView modifyButton;
		TextView deleteButton;
		TextView moreSamples;
		View workInfo;
		View sepLine;
		ImageView icon;
		TextView moreHint;
		LinearLayout exportHead;
	}

	/**
	 * Does not refresh the list; the change shows on the next getView pass, such as after
	 * notifyDataSetChanged.
	 */
	public void setExpandedPosition(int position) {
		expandedPosition = position;
	}
}
