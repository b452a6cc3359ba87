package com.my.peiyin;

import com.my.peiyin.audio.storage.MediaUtils;

/**
 * The app's own .mykj work files. A .mykj file holds the mp3 bytes as they are: the app writes one
 * by copying an mp3 under the .mykj name (MultiDubbingFragment), so reading and writing are both a
 * plain file copy.
 */
public class AudioFileTools {

    /**
     * The output path of the concat run in progress, set before ffmpeg writes to it.
     */
    private static String filePath;

    public static void setFilePath(String path) {
        filePath = path;
    }

    /**
     * Stores the mp3 at mp3Path as the work file mykjPath.
     */
    public static boolean copyToMykj(String mp3Path, String mykjPath) {
        return MediaUtils.copyFile(mp3Path, mykjPath);
    }

    /**
     * Writes the work file mykjPath back out as the mp3 mp3Path.
     */
    public static boolean copyFromMykj(String mykjPath, String mp3Path) {
        return MediaUtils.copyFile(mykjPath, mp3Path);
    }
}
