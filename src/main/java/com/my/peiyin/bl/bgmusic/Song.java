/*
 * Mutable holder for one audio entry filled by LocalMusic; pathUrl is a display path.
 */
package com.my.peiyin.bl.bgmusic;

public class Song {
	public int ID;
	public String name;
	public String path;
	public String pathUrl;
	public String singer;
	public int duration;
	public long size;
}
