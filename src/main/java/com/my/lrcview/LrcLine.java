package com.my.lrcview;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One timed lyric line: its start time and how long it shows, both in milliseconds.
 */
public class LrcLine implements Comparable<LrcLine> {

	/** [mm:ss], [mm:ss.x], [mm:ss.xx] or [mm:ss.xxx] */
	private static final Pattern TIME = Pattern.compile("\\[(\\d+):(\\d{1,2})(?:[.:](\\d{1,3}))?\\]");

	private final int time;
	private final String content;
	private int duration;

	public LrcLine(int time, String content) {
		this.time = time;
		this.content = content;
	}

	/**
	 * One LRC text line gives one entry per leading time tag, all with the text after the tags;
	 * "[00:01.00][00:05.00]ab" gives ab at 1000 and at 5000. A line without a time tag gives an
	 * empty list.
	 */
	public static List<LrcLine> parse(String line) {
		List<LrcLine> lines = new ArrayList<LrcLine>();
		Matcher m = TIME.matcher(line);
		List<Integer> times = new ArrayList<Integer>();
		int end = 0;
		while (m.find(end) && m.start() == end) {
			int ms = Integer.parseInt(m.group(1)) * 60000 + Integer.parseInt(m.group(2)) * 1000;
			String fraction = m.group(3);
			if (fraction != null) {
				// ".5" is 500 ms, ".05" 50 ms, ".005" 5 ms
				ms += Integer.parseInt(fraction) * (fraction.length() == 1 ? 100 : fraction.length() == 2 ? 10 : 1);
			}
			times.add(ms);
			end = m.end();
		}
		String text = line.substring(end);
		for (int t : times) {
			lines.add(new LrcLine(t, text));
		}
		return lines;
	}

	public int getTime() {
		return time;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	@Override
	public int compareTo(LrcLine other) {
		return Integer.compare(time, other.time);
	}
}
