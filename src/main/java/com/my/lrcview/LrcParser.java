/*
 * Parses LRC text into lyric lines through one shared instance: each input line may yield several
 * LrcLine entries, all are sorted, and each gets as its duration the gap to the next line's time.
 * The last line repeats the gap before it, and a lone line gets its own start time as duration.
 * Empty input or a read failure gives null, and input with no parsable lines gives an empty list.
 */
package com.my.lrcview;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 歌词格式分析器
 *
 */
public class LrcParser implements LyricParser{
	
	private static final LrcParser instance;
	static {
		instance = new LrcParser();
	}
	
	private LrcParser(){}
	
	public static final LrcParser getInstance(){
		return instance;
	}
	
	@Override
	public List<LrcLine> parse(String lrc) {
		if (TextUtils.isEmpty(lrc)){
			return null;
		}
		
		BufferedReader bufferedReader = new BufferedReader(new StringReader(lrc));
		String line = null;
		List<LrcLine> lyricList = new ArrayList<LrcLine>();
		try{
			while ((line = bufferedReader.readLine()) != null){
				List<LrcLine> temp = LrcLine.parse(line);
				if (temp != null && temp.size() > 0){
					lyricList.addAll(temp);
				}
			}
			Collections.sort(lyricList);
			
			if (!lyricList.isEmpty()){
				int size = lyricList.size();
				for(int i = 0; i < size -1; i++){
					//时长为与下一行的时间差
					lyricList.get(i).setDuration(
							lyricList.get(i + 1).getTime() - lyricList.get(i).getTime());
				}
				if (size > 1){
					lyricList.get(size - 1).setDuration(
							lyricList.get(size - 1).getTime() - lyricList.get(size - 2).getTime());
				}else{
					lyricList.get(size - 1).setDuration(
							lyricList.get(size - 1).getTime());
				}
			}
			
			return lyricList;
		}catch (IOException e){
			e.printStackTrace();
		}finally{
			try {
				bufferedReader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

}
