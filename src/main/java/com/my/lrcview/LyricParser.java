package com.my.lrcview;

import java.util.List;

/**
 * Turns LRC text into timed lines sorted by time.
 */
public interface LyricParser {
	List<LrcLine> parse(String lrc);
}
