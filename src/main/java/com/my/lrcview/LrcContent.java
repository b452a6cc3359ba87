package com.my.lrcview;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Lyric rows keyed by start time in milliseconds, kept in time order.
 */
public class LrcContent {

	final Map<Integer, String> rows = new TreeMap<Integer, String>();

	/**
	 * Reads LRC text; with several lines at one time the later one is kept.
	 */
	public static LrcContent parse(String lrc) {
		LrcContent content = new LrcContent();
		if (lrc == null) {
			return content;
		}
		for (String line : lrc.split("\\r?\\n")) {
			for (LrcLine row : LrcLine.parse(line)) {
				content.putRow(row.getTime(), line.replaceAll("^(\\[[^\\]]*\\])+", ""));
			}
		}
		return content;
	}

	public SortedMap<Integer, String> getRows() {
		return (SortedMap<Integer, String>) rows;
	}

	/**
	 * The row texts in time order.
	 */
	public List<String> getLines() {
		return new ArrayList<String>(rows.values());
	}

	public void putRow(int time, String text) {
		rows.put(time, text);
	}
}
