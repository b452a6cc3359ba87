/*
 * Reads audio entries from the external MediaStore and turns them into lists for a music picker.
 * getLocalMusic and getMusic run the same query and folder filters and fill Song objects. They
 * drop any path containing "peiyin", take the singer from the text before the first '-' in the
 * display name, and keep only names containing ".mp3" with the extension cut off; they differ only
 * in how much suffix they cut. getMp3Infos instead builds Mp3Info objects for existing .mp3 or
 * .wav files longer than one second. formatTime renders a millisecond duration as minutes and
 * seconds.
 */
package com.my.peiyin.bl.bgmusic;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.my.peiyin.bl.bizinterface.model.Mp3Info;
import com.my.peiyin.audio.storage.MediaUtils;

import java.util.ArrayList;
import java.util.List;

public class LocalMusic {
	/**
	 * Whole seconds are split into minutes and a two-digit second field; for example 125000 ms
	 * gives s = 125, fm = 5 and "2:05". Minutes are not capped, so 3725000 ms gives "62:05".
	 */
	public static String formatTime(int time) {
		int s = time / 1000;
		int fm = s % 60;
		if (fm < 10) {
			return (s / 60) + ":0" + fm;
		} else {
			return (s / 60) + ":" + fm;
		}
	}

	public static List<Song> getLocalMusic(Context context) {
		List<Song> list = new ArrayList<Song>();
		// Rows are ordered by the IS_MUSIC column, not filtered by it, so entries that are not
		// music come back too.
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null,
				MediaStore.Audio.Media.IS_MUSIC);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				Song song = new Song();
				song.name = cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DISPLAY_NAME));
				song.singer = cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ARTIST));
				song.path = cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATA));
				song.duration = cursor.getInt(cursor
						.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DURATION));
				song.size = cursor.getLong(cursor
						.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.SIZE));
				// Paths under any of these folder names are skipped before the name is examined.
				if (song.path.contains("/netease/")) {
					continue;
				}
				if (song.path.contains("/qqmusic/")) {
					continue;
				}
				if (song.path.contains("/wzzyy/")) {
					continue;
				}				
				if (song.path.contains("/peiyin/")) {
					continue;
				}
				if (song.path.contains("/peiyinapp/")) {
					continue;
				}	
				if (song.path.contains("/cuxiaopeiyin/")) {
					continue;
				}
				if (song.path.contains("/texttospeech/")) {
					continue;
				}	
				if (song.path.contains("/ggjmly/")) {
					continue;
				}
				if (song.path.contains("/ldnpy/")) {
					continue;
				}	
				if (song.path.contains("/peiying/")) {
					continue;
				}
				if (song.path.contains("/texttomp3/")) {
					continue;
				}	
				if (song.path.contains("/peiyinfish/")) {
					continue;
				}
				if (song.path.contains("/ggpys/")) {
					continue;
				}	
				if (song.path.contains("/peiyine/")) {
					continue;
				}
				if (song.path.contains("/ttsyyhc/")) {
					continue;
				}
				if (song.path.contains("/0_培音/")) {
					continue;
				}		
				if (null != song.name && null != song.path) {
					String[] info = null;
					// For "Artist-Title.mp3", split gives "Artist" as info[0], which replaces the
					// ARTIST column value; the name itself is left whole.
					if (song.name.contains("-")) {
						info = song.name.split("-");
						song.singer = info[0];
					}
					// This wider test drops any path with "peiyin" anywhere in it, in a folder or
					// a file name.
					if (song.path.contains("peiyin")) {
						continue;
					}
					
					// Names without ".mp3" are never added. Each branch cuts a number of trailing
					// characters equal to its suffix length, and the suffixes are tested from
					// longest to shortest, so " [mqms2].mp3" (12 characters) is not taken for a
					// shorter match. For example, "Song [mqms].mp3" becomes "Song". Matching uses
					// contains, while the cut always removes characters from the end of the name.
					if (song.name.contains(".mp3")) {
						if (song.name.contains(" [mqms2].mp3")) {
							song.name = song.name.substring(0, song.name.length()- 12);
						}else if (song.name.contains(" [mqms].mp3")) {		
							song.name = song.name.substring(0, song.name.length()- 11);
						}else if (song.name.contains("[mqms2].mp3")) {							
							song.name = song.name.substring(0, song.name.length()- 11);
						}else if (song.name.contains("[mqms].mp3")) {							
							song.name = song.name.substring(0, song.name.length()- 10);
						}else{
							song.name = song.name.substring(0, song.name.length()- 4);
						}
						song.name= song.name.trim();
						// pathUrl is a display form of the path with the primary storage prefix
						// swapped for a label.
						song.pathUrl = song.path.replace("/storage/emulated/0", "存储卡");
						// Names that are empty after trimming, and the name "samplebgm", are left
						// out.
						if (null != song.name && !"".equals(song.name) && !("samplebgm".equals(song.name)) ) {
							list.add(song);
						}
					}

				}
			}
			cursor.close();
		}		
		return list;
	}
	
	
	/**
	 * 获取时长超过1秒的mp3、wav格式的音乐文件
	 */	 
	public static List<Mp3Info> getMp3Infos(Context context) throws SecurityException {
		//生成ContentResolver对象
		ContentResolver cr = context.getContentResolver();
		//获得所有音频文件
		Cursor cursor = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,null, null, MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
		//把这些常量列下标提前缓存起来
		int indexId=cursor.getColumnIndex(MediaStore.Audio.Media._ID);
		int indexTitle=cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
		int indexArtist=cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
		int indexAlbum=cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
		int indexAlbumId=cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
		int indexDuration=cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
		int indexSize=cursor.getColumnIndex(MediaStore.Audio.Media.SIZE);
		int indexPath=cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
		int indexIsMusic=cursor.getColumnIndex(MediaStore.Audio.Media.IS_MUSIC);
		List<Mp3Info> mp3Infos=new ArrayList<Mp3Info>();
		//循环遍历
		for(int i=0,count=cursor.getCount();i<count;i++){
			// The loop is bounded by getCount, so each moveToNext lands on a valid row.
			cursor.moveToNext();
			Mp3Info mp3Info=new Mp3Info();
			long id=cursor.getLong(indexId);
			String title=cursor.getString(indexTitle);
			String artist=cursor.getString(indexArtist);
			String album=cursor.getString(indexAlbum);
			long albumId=cursor.getInt(indexAlbumId);
			long duration=cursor.getLong(indexDuration);
			long size=cursor.getLong(indexSize);
			String path=cursor.getString(indexPath);
			boolean isMusic = cursor.getInt(indexIsMusic)!=0;
			// A row is kept only when the file exists, IS_MUSIC is nonzero and the path ends with
			// .mp3 or .wav. The regex is case-sensitive, so "song.MP3" is skipped.
			if(!MediaUtils.exists(path) || isMusic==false || !(path.matches(".*\\.mp3$") || path.matches(".*\\.wav$"))){
				continue;
			}
			// Durations of 1000 ms or less are skipped, so a file of exactly one second is
			// excluded.
			if(duration<=1*1000){
				continue;
			}		
			mp3Info.setFileName(MediaUtils.getFileName(path));
			mp3Info.setCreateTime(MediaUtils.getCreateTime(path));
			
			mp3Info.setId(id);
			mp3Info.setTitle(title);
			mp3Info.setArtist(artist);
			mp3Info.setAlbum(album);
			mp3Info.setAlbumId(albumId);
			mp3Info.setDuration(duration);
			mp3Info.setSize(size);
			mp3Info.setUrl(path);
			// Index is the position in the returned list, not the cursor row, so kept entries are
			// numbered 0, 1, 2 without gaps after skipped rows.
			mp3Info.setIndex(mp3Infos.size());
				mp3Infos.add(mp3Info);
			}
		cursor.close();
		return mp3Infos;
		}	
	

	

	/**
	 * Same query and filters as getLocalMusic, but any name containing ".mp3" loses only its last
	 * four characters, so "Song [mqms].mp3" stays "Song [mqms]".
	 */
	public static List<Song> getMusic(Context context) {
		List<Song> list = new ArrayList<Song>();
		Cursor cursor = context.getContentResolver().query(
			MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null,
				MediaStore.Audio.Media.IS_MUSIC);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				Song song = new Song();
				song.name = cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DISPLAY_NAME));
				song.singer = cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ARTIST));
				song.path = cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATA));
				song.duration = cursor.getInt(cursor
						.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DURATION));
				song.size = cursor.getLong(cursor
						.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.SIZE));
				if (song.path.contains("/netease/")) {
					continue;
				}
				if (song.path.contains("/qqmusic/")) {
					continue;
				}
				if (song.path.contains("/wzzyy/")) {
					continue;
				}				
				if (song.path.contains("/peiyin/")) {
					continue;
				}
				if (song.path.contains("/peiyinapp/")) {
					continue;
				}	
				if (song.path.contains("/cuxiaopeiyin/")) {
					continue;
				}
				if (song.path.contains("/texttospeech/")) {
					continue;
				}	
				if (song.path.contains("/ggjmly/")) {
					continue;
				}
				if (song.path.contains("/ldnpy/")) {
					continue;
				}	
				if (song.path.contains("/peiying/")) {
					continue;
				}
				if (song.path.contains("/texttomp3/")) {
					continue;
				}	
				if (song.path.contains("/peiyinfish/")) {
					continue;
				}
				if (song.path.contains("/ggpys/")) {
					continue;
				}	
				if (song.path.contains("/peiyine/")) {
					continue;
				}
				if (song.path.contains("/ttsyyhc/")) {
					continue;
				}
				if (song.path.contains("/0_培音/")) {
					continue;
				}

				if (null != song.name && null != song.path) {
					String[] info = null;
					if (song.name.contains("-")) {
						info = song.name.split("-");
						song.singer = info[0];
					}
					if (song.path.contains("peiyin")) {
						continue;
					}
					
					if (song.name.contains(".mp3")) {
						song.name = song.name.substring(0, song.name.length()- 4);
						song.name= song.name.trim();
						song.pathUrl = song.path.replace("/storage/emulated/0", "存储卡");
						if (null != song.name && !"".equals(song.name) && !("samplebgm".equals(song.name)) ) {
							list.add(song);
						}
					}

				}
			}
			cursor.close();
		}		
		return list;
	}

}
