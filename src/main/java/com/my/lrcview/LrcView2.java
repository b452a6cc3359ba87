/*
 * Operations of a lyric view: setting rows and scale, seeking to a playback time, refreshing and
 * resetting.
 */
package com.my.lrcview;

import java.util.List;

public interface LrcView2 {
	/**设置歌词文本*/
	void setLrcRows(List<LrcLine> lrcLines);
	/**设置歌词缩放倍数*/
	void setLrcScalingFactor(float scal);
	/**设置播放时间，专用于音乐播放*/
	void seekTo(int msec, boolean getHighlightRow, boolean forceRefresh);
	/**更新显示*/
	void refresh();
	void reset();
}
