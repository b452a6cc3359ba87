/*
 * Shows an online background-music catalogue as an expandable list, with one group per
 * BgMusicItems (titled by typename) whose item list supplies the child rows. Each child row shows
 * the track name, a price and size line, and a play or pause icon driven by the selected group and
 * child pair kept in this adapter. Each row also has a right button whose label and click action
 * come from the DownloadManage task found for that track. Icon taps go to the listener; button
 * taps queue, resume or pause downloads, or hand a finished track to the listener. Selection
 * changes made through setSelectedPosition show only when rows are bound again by getChildView.
 */
package com.my.peiyin.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.my.peiyin.MyApplication;
import com.my.peiyin.R;
import com.my.peiyin.audio.storage.DownloadDirs;
import com.my.peiyin.base.download.DownloadManage;
import com.my.peiyin.base.download.DownloadTask;
import com.my.peiyin.bl.bizinterface.model.BgMusicItem;
import com.my.peiyin.bl.bizinterface.model.BgMusicItems;
import com.my.peiyin.bl.db.UserProfile;

import java.io.File;
import java.util.ArrayList;

import app.utils.common.DisplayUtils;

public class OnlineBgmAdapter extends BaseExpandableListAdapter {

	/**
	 * Callbacks for row actions: onChildClick2 gets the item, whether its row was the selected
	 * pair at click time, and its group and child positions. openDownloaded is called from the
	 * button of a finished download.
	 */
	public interface OnBgmActionListener {
		void onChildClick2(BgMusicItem g, boolean selected, int gPos, int cPos);

		void openDownloaded(BgMusicItem g);
	}

	private Context context;
	ArrayList<BgMusicItems> groups;
	OnBgmActionListener listener;
	/**
	 * Both fields at -1 mean no row is selected, since list positions are never negative.
	 */
	private int selectedGroup = -1;
	private int selectedChild = -1;
	/**
	 * Pixel height given to every child separator, set once in the constructor from the screen
	 * width.
	 */
	private int separatorHeight;

	public OnlineBgmAdapter(ArrayList<BgMusicItems> data, OnBgmActionListener l, Context c) {
		context = c;
		groups = data;
		listener = l;
		// wider screens get a thicker separator line
		int screenWidth = DisplayUtils.getScreenWidth(MyApplication.getInstance());
		if(screenWidth > 960){
			separatorHeight = 2;
		}else{
			separatorHeight = 1;
		}
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return groupPosition;
	}

	@Override
	@SuppressLint("DefaultLocale")
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder;
		// Recycled rows carry their ChildViewHolder in the view tag, so the findViewById lookups
		// run only when a row is first inflated.
		if (convertView == null) {
			convertView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.onlinechild_item, null);
			holder = new ChildViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.music_title);
			holder.subtitle = (TextView) convertView.findViewById(R.id.music_subtitle);
			holder.separator = convertView.findViewById(R.id.sep_line);
			holder.buyButton = (LinearLayout) convertView.findViewById(R.id.buy_coin);
			holder.rightButtonTitle = (TextView) convertView.findViewById(R.id.storemusic_rightbtn_title);
			holder.image = (ImageView) convertView.findViewById(R.id.storemusic_img);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}

		// Every bind sets the icon in both branches, so a recycled view never keeps the icon of
		// the row it showed before.
		if (groupPosition == selectedGroup && childPosition == selectedChild) {
			holder.image.setImageResource(R.drawable.download_music_pause);
		} else {
			holder.image.setImageResource(R.drawable.download_music_play);
		}
		
		holder.separator.setVisibility(View.VISIBLE);
		// The height is set on each bind so every row uses the thickness chosen in the
		// constructor.
		holder.separator.getLayoutParams().height = separatorHeight;

		final BgMusicItems musicItems = groups.get(groupPosition);
		if (musicItems != null) {
			if (musicItems.item.size() > 0) {
				final BgMusicItem item = musicItems.item.get(childPosition);
				
				if (item != null) {
					holder.title.setText(item.name);
					
					bindDownloadState(holder, item);
					
					// The score string is parsed as an integer, and zero selects the free label.
					// For example, score "30" and size "2.5" give "30金币  2.5MB".
					if (Integer.parseInt(item.score) == 0) {
						String strCount = String.format("免费  %sMB", item.size);
						holder.subtitle.setText(strCount);
					} else {
						String strCount = String.format("%s金币  %sMB", item.score, item.size);
						holder.subtitle.setText(strCount);
					}
				}

				// The selected flag is worked out when the tap happens, from the current fields,
				// not when the row is bound.
				holder.image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onChildClick2(item, selectedGroup == groupPosition && selectedChild == childPosition, groupPosition, childPosition);
						}

					}
				});
			}

		}

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null group counts as having no children.
		if (groups.get(groupPosition) != null) {
			return groups.get(groupPosition).item.size();
		}
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupPosition;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.online_bgm_gruop_item, null);
			holder = new GroupViewHolder();
			holder.groupName = (TextView) convertView.findViewById(R.id.bgm_col_name);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}

		BgMusicItems item = groups.get(groupPosition);
		if (item != null) {
			holder.groupName.setText(item.typename);
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
	
	
	public void bindDownloadState(ChildViewHolder holder, final BgMusicItem musicItem){
		
		// The task is looked up by url and name; null means no task exists, so the button starts a
		// new one.
		DownloadTask task = DownloadManage.getInstance().findTask(musicItem.url, musicItem.name);
		if(task == null){

			// For a priced track whose id is in the user profile, the queued task gets score 0
			// instead of the item's price.
			if(UserProfile.getInstance().containsMusicId(musicItem.id) && Integer.parseInt(musicItem.score) > 0){
				holder.rightButtonTitle.setText("已付费");
				holder.buyButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						DownloadTask t = new DownloadTask();
						t.id = musicItem.id;
						t.score = 0;
						t.localPath = musicFilePath(musicItem.name);
						t.url = musicItem.url;
						t.name = musicItem.name;
						t.size = musicItem.size;
						DownloadManage.getInstance().addWaitingTask(t);
					}
				});
			}else{
				// Otherwise the task carries the parsed price, so score "30" becomes t.score 30.
				holder.rightButtonTitle.setText("下载");
				holder.buyButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						DownloadTask t = new DownloadTask();
						t.id = musicItem.id;
						t.score = Integer.parseInt(musicItem.score);
						t.localPath = musicFilePath(musicItem.name);
						t.url = musicItem.url;
						t.name = musicItem.name;
						t.size = musicItem.size;
						DownloadManage.getInstance().addWaitingTask(t);
					}
				});
			}
			
		}else{
			// Each status sets both the label and the click action. Failed, Paused and Waiting
			// restart through startDownload, and Downloading pauses. The default case leaves
			// whatever label and listener the view had before.
			switch(task.status){
		case Failed:
			holder.rightButtonTitle.setText("下载失败");
			holder.buyButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					DownloadManage.getInstance().startDownload(task);
				}
			});
			break;
		case Finished:
			holder.rightButtonTitle.setText("已下载");
			holder.buyButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					listener.openDownloaded(musicItem);
				}
			});
			break;
		case Paused:
			holder.rightButtonTitle.setText("暂停中");
			holder.buyButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					DownloadManage.getInstance().startDownload(task);
				}
			});
			break;
		case Waiting:
			holder.rightButtonTitle.setText("等待下载");
			holder.buyButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					DownloadManage.getInstance().startDownload(task);
				}
			});
			break;
		case Downloading:
			// Shows whole percent, rounded: 512 of 2048 bytes gives "25%", and 1 of 3 gives "33%".
			holder.rightButtonTitle.setText(String.format("%.0f%%", task.downloadedLength* 100f / task.totalLength));
			holder.buyButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					DownloadManage.getInstance().pauseTask(task);
				}
			});
			break;
		default:
			break;
			}
			
		}
	}

	private static String musicFilePath(String name) {
		// Only the last path segment of the name is kept, and "." or ".." is replaced with "_", so
		// the file lands directly in the music directory. For example, "a/b.mp3" becomes "b.mp3".
		String fileName = new File(name).getName();
		if (fileName.equals("..") || fileName.equals(".")) {
			fileName = "_";
		}
		return DownloadDirs.getMusicDir() + fileName;
	}

	/**
	 * Takes effect on the next bind of the affected rows; passing -1, -1 clears the selection.
	 */
	public void setSelectedPosition(int gPos, int cPos) {
		selectedGroup = gPos;
		selectedChild = cPos;
	}

	private static class GroupViewHolder {
		public TextView groupName;
	}

	/**
	 * Views of one child row, found once at inflation and reused on every later bind.
	 */
	private static class ChildViewHolder {
		TextView title;
		TextView subtitle;
		public LinearLayout buyButton;
		public TextView rightButtonTitle;
		public ImageView image;
		public View separator;
	}

}
