/*
 * Gives lyric text timings by splitting it into short pieces, each starting at a time proportional
 * to its character offset in the whole. getRows produces these as LrcParser rows and caches them
 * per text and length, while createContent writes them straight into an LrcContent. alignLines
 * instead re-times new text by cutting it into slices as long as the rows of an existing timed
 * lyric. Pieces wider than 20 TextWidth units are cut at the first prefix that reaches that width.
 */
package com.my.lrcview;

import com.my.utils.strings.StringUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

import app.utils.lyric.TextWidth;

/**
 * 设计歌词算法，构造稻草人歌词内容
 *  根据歌词的文字、长度总和、演唱时间，分配歌词的显示时间
 *
 */
public class LrcBuilder {

	//匹配除空格符以外的非文字字符：符号，括号(除这两种符号)
	private static final String invalidCharPattern = "(?i)[^()（）a-zA-Z0-9\u4E00-\u9FA5\\s]";
	/**
	 * Once the collector clears this map, get returns null, and getRows keeps computing results
	 * without storing them.
	 */
	private static SoftReference<HashMap<String, List<LrcLine>>> cache =new SoftReference<HashMap<String,List<LrcLine>>>(
			new HashMap<String, List<LrcLine>>()
			);
	
	/**要添加字符所在行第一个未出现的索引的后一个地方*/
	private static final String insertCharAt(String tarStr, String dest, char c){
		final int tarLen = tarStr.length();
		int desLen = dest.length();
		// Each c in tarStr is put into dest at the same index, and the indexes line up because the
		// earlier ones are already in; tarStr "ab\ncd" and dest "wxyz" give "wx\nyz". An index
		// past dest's end stops the loop.
		int index = tarStr.indexOf(c);
		while (index >= 0){
			if (index >= desLen){
				break;
			}
			dest = dest.substring(0,index) + c + dest.substring(index);
			desLen = dest.length();
			if (++index >= tarLen){
				break;
			}
			index = tarStr.indexOf(c, index);
		}
		return dest;
	}
	
	/**
	 * 合并两个现成歌词
	 * 	replaceRegex 为字体隔开的标准（首选 断句标点分隔符）
	 * */
	public static LrcContent parseLrc(String lrcctt, String txtctt, String replaceRegex){
		
		if (replaceRegex != null){
			lrcctt = lrcctt.replaceAll(replaceRegex, "");
			txtctt = txtctt.replaceAll(replaceRegex, "");
		}

		return alignLines(LrcContent.parse(lrcctt), txtctt, null);
	}
	
	/**将文本按长度分配时间并解析为歌词行，结果缓存*/
	public static List<LrcLine> getRows(String lrcText, int playLen){
		final HashMap<String, List<LrcLine>> caches = cache.get();
		List<LrcLine> rows = null;
		if (caches != null){
			rows = caches.get(lrcText+playLen);
			if (rows != null){
				return rows;
			}
		}
		
		List<String> texts = splitText(lrcText, null);
		final Integer[] weights = new Integer[texts.size()];
		int i = 0, c = 0;
		for (String text:texts){
			int weight =  text.length();
			// weights holds each piece's start offset, and i ends as the total length; pieces
			// "abc" and "de" with playLen 1000 start at 0*1000/5 = 0 and 3*1000/5 = 600 ms.
			weights[c++] = i;
			i += weight;
		}
		StringBuilder sb = new StringBuilder();
		for (int i2 = 0; i2 < c; i2++){
			sb.append(formatTimestamp(weights[i2] * playLen / i));
			sb.append(texts.get(i2));
			sb.append("\n");
		}
		rows = LrcParser.getInstance().parse(sb.toString());
		if (caches != null){
			caches.put(lrcText+playLen, rows);
		}
		return rows;
	}
	
	/**连接文本，每项后追加分隔符*/
	public static final String join(List<String> texts, String splitter){
		if (texts == null) return null;
		StringBuilder text = new StringBuilder();
		Iterator<String> iterator = texts.iterator();
		
		// The splitter follows every item, the last one included, so ["a","b"] with "," gives
		// "a,b,".
		if (splitter == null || "".equals(splitter)){
			while (iterator.hasNext()){
				text.append(iterator.next());
			}
		}else{
			while (iterator.hasNext()){
				text.append(iterator.next());
				text.append(splitter);
			}
		}
		
		return text.toString();
	}
	
	/**
	 * 按分隔符（默认为非文字字符）拆分文本，过宽的片段再按宽度切分
	 * */
	private static List<String> splitText(String text, String splitter){
		if (StringUtil.isEmpty(text)) return new ArrayList<String>();
		final List<String> ret = new ArrayList<String>();
		// By default every character other than letters, digits, CJK ideographs, whitespace and
		// parentheses separates pieces and is removed.
		String[] strings = text.split(StringUtil.isEmpty(splitter)?invalidCharPattern:splitter);
		
		final int l = strings.length;
		for (int i = 0; i < l; i++){
			String txt = strings[i];
			while (TextWidth.width(txt) > 20){
				int k = findSplitIndex(txt);
				ret.add(txt.substring(0, k));
				txt = txt.substring(k, txt.length());
			}
			// Drops empty pieces, such as the one split leaves before a leading separator.
			if (StringUtil.isNotEmpty(txt)){
				ret.add(txt);
			}
		}
		return ret;
	}
	
	/**连接歌词各行*/
	public static final String joinContent(LrcContent lrcC, String splitter){
		if (lrcC == null) return null;
		List<String> lines = lrcC.getLines();
		return join(lines, splitter);
	}
	
	private static int findSplitIndex(String text){
		int k = 1;
		// Grows k until the prefix width reaches 20 or k reaches the text length.
		while (TextWidth.width(text.substring(0,k)) < 20){
			k++;
			if (k >= text.length()){
				break;
			}
		}
		return k;
	}
	/**
	 * 以文本为内容, 时间以内容对比为依据
	 * */
	public static LrcContent alignLines(LrcContent lrcContent, 
			String txtContent, String replaceRegex){
		if (lrcContent == null || lrcContent.getRows() == null
				|| txtContent == null || txtContent.trim().length() <= 0)
			return null;
		
		if (replaceRegex != null){
			txtContent = txtContent.replaceAll(replaceRegex, "");
		}
		List<String> oldlines = lrcContent.getLines();

		if (oldlines == null){
			return null;
		}
		String oldCtt = join(oldlines, null); //全部参比依据内容
		// Old lines are joined without separators, so only line breaks inside them carry over to
		// the same offsets in the new text.
		txtContent = insertCharAt(oldCtt, txtContent, '\n');
		
		final LrcContent ret = new LrcContent();
		final Map<Integer, String> rowMaps = lrcContent.getRows();
		int gobeStart = 0;
		// Blank rows are skipped, and every other row takes the next slice as long as its old
		// line, clipped at the text end; {0:"ab", 500:"cde"} with "VWXYZ" gives 0:"VW" and
		// 500:"XYZ". Rows after the text runs out get nothing.
		for (int i : rowMaps.keySet()){
			String line = rowMaps.get(i);
			if (line == null || line.trim().length() <= 0){
				continue;
			}
			int glen = line.length();
			glen = (glen + gobeStart > txtContent.length())?txtContent.length() - gobeStart:glen;
			int gobeEnd = gobeStart + glen;
			
			ret.putRow(i, txtContent.substring(gobeStart, gobeEnd));
			
			if (gobeEnd >= txtContent.length())	break;
			gobeStart = gobeEnd;
		}
		
		return ret;
	}
	
	/**
	 * 
	 * @param lrcText 歌词内容
	 * @param separate 断句标点
	 * @param playLen 播放长度
	 * */
	public static LrcContent createContent(String lrcText, String separate, int playLen){
		List<String> texts = splitText(lrcText, separate);
		final Integer[] weights = new Integer[texts.size()];
		int i = 0, c = 0;
		for (String text:texts){
			int weight =  text.length();
			weights[c++] = i;
			i += weight;
		}
		
		final LrcContent ret = new LrcContent();
		final SortedMap<Integer, String> rowMaps = (SortedMap<Integer, String>) ret.rows;
		
		for (int i2 = 0; i2 < c; i2++){
			// Integer division can merge times: with a 10-character total and playLen 5, offsets 0
			// and 1 both give 0, and the later piece replaces the earlier one.
			final int time = weights[i2] * playLen / i;
			rowMaps.put(time, texts.get(i2));
		}
		
		return ret;
	}
	private static String formatTimestamp(int time){
		// 61500 ms gives [01:01.500], and minutes are not wrapped at 60.
		final int millisecond = time % 1000;
		final int nsecond = time / 1000;
		final int second = nsecond % 60;
		final int minute = nsecond / 60;
		return String.format("[%1$02d:%2$02d.%3$03d]", minute, second, millisecond);
	}
}
