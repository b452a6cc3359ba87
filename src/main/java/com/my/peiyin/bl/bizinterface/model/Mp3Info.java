/*
 * Carries one file's metadata between screens through a Parcel. The Parcel constructor and
 * writeToParcel must read and write the same eleven fields in the same order with the same types,
 * or every later field is read from the wrong place.
 */
package com.my.peiyin.bl.bizinterface.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一个本地音频或视频文件（媒体库或所选文件），在界面之间以 Parcelable 传递。
 */
public class Mp3Info implements Parcelable {
    private long id;
    private String title;
    private String artist;
    private String album;
    private long albumId;
    /** 时长，毫秒 */
    private long duration;
    private long size;
    /** 文件路径 */
    private String url;
    private String fileName;
    private String createTime;
    private int index;

    /**
     * The empty constructor leaves numbers at 0 and strings null, so callers fill in the file
     * through the setters.
     */
    public Mp3Info() {
    }

    /**
     * Reads in exactly the order that writeToParcel writes: one long, three strings, three longs,
     * three strings, then one int.
     */
    protected Mp3Info(Parcel in) {
        id = in.readLong();
        title = in.readString();
        artist = in.readString();
        album = in.readString();
        albumId = in.readLong();
        duration = in.readLong();
        size = in.readLong();
        url = in.readString();
        fileName = in.readString();
        createTime = in.readString();
        index = in.readInt();
    }

    /**
     * Android rebuilds a Parcelable through its public static CREATOR field. Here it delegates to
     * the Parcel constructor, and newArray only allocates an array of nulls of the requested size.
     */
    public static final Creator<Mp3Info> CREATOR = new Creator<Mp3Info>() {
        @Override
        public Mp3Info createFromParcel(Parcel in) {
            return new Mp3Info(in);
        }

        @Override
        public Mp3Info[] newArray(int size) {
            return new Mp3Info[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(artist);
        dest.writeString(album);
        dest.writeLong(albumId);
        dest.writeLong(duration);
        dest.writeLong(size);
        dest.writeString(url);
        dest.writeString(fileName);
        dest.writeString(createTime);
        dest.writeInt(index);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * id, album, albumId, size and index have setters but no getters, so their values can be
     * stored and parcelled but not read back through this class.
     */
    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
