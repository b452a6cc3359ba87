/*
 * Static helpers for files and media on local storage: path checks, directory creation and
 * recursive deletion, copy and move, text read and write, parsing names and extensions, media
 * duration through MediaPlayer, and turning a picker Uri into a readable path. Copies from files,
 * raw resources and content Uris all go through writeStream, which overwrites its target. The
 * String-based copy, move, write and read helpers and the Uri helper print the stack trace and
 * report failure as false, "" or null. listFiles and copyFile(File, File) throw IOException
 * instead.
 */
package com.my.peiyin.audio.storage;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 文件及媒体文件 工具类
 */
public class MediaUtils {

    /**
     * 路径上是否有文件或目录
     */
    public static boolean exists(String path) {
        // A null or empty path names no file.
        if (path == null || path.length() == 0) {
            return false;
        }
        return new File(path).exists();
    }

    /**
     * 创建目录（含上级目录）
     */
    public static boolean mkdirs(String dir) {
        File file = new File(dir);
        // Also true when the directory, or a plain file with that name, already exists.
        return file.exists() || file.mkdirs();
    }

    /**
     * 目录中是否至少有一个文件
     */
    public static boolean hasFiles(String dir) {
        File[] files = new File(dir).listFiles();
        // listFiles gives null for a missing path or a non-directory, and that counts as having no
        // files.
        return files != null && files.length > 0;
    }

    /**
     * 列出目录中的文件和子目录
     * @throws IOException 路径不是可读的目录
     */
    public static List<File> listFiles(String dir) throws IOException {
        File[] files = new File(dir).listFiles();
        if (files == null) {
            throw new IOException("not a readable directory: " + dir);
        }
        // The entries are copied into an ArrayList so callers can add or remove them;
        // Arrays.asList alone has a fixed size.
        return new ArrayList<>(Arrays.asList(files));
    }

    /**
     * 删除文件；目录连同其中的全部内容一起删除
     */
    public static boolean deleteFile(String path) {
        return deleteRecursive(new File(path));
    }

    /**
     * 清空目录中的内容，目录本身保留
     */
    public static void clearDir(String dir) {
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            deleteRecursive(file);
        }
    }

    /**
     * Children are deleted first because File.delete removes only empty directories; the result
     * reports only whether the top file itself was removed.
     */
    private static boolean deleteRecursive(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        return file.delete();
    }

    /**
     * 复制文件，目标的上级目录不存在时先创建
     * @return 复制成功返回 true
     */
    public static boolean copyFile(String src, String dst) {
        try {
            copyFile(new File(src), new File(dst));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void copyFile(File src, File dst) throws IOException {
        // getParentFile is null for a bare file name, where there is no directory to create.
        File parent = dst.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream in = new FileInputStream(src)) {
            writeStream(in, dst);
        }
    }

    /**
     * 移动文件；不能直接改名时（如跨存储）先复制再删除源文件
     */
    public static boolean moveFile(String src, String dst) {
        File from = new File(src);
        // renameTo fails across mount points; the file is then copied and the source deleted, and
        // true means both steps succeeded.
        if (from.renameTo(new File(dst))) {
            return true;
        }
        if (copyFile(src, dst)) {
            return from.delete();
        }
        return false;
    }

    /**
     * 把 raw 资源复制为目录中的文件，目录不存在时先创建
     */
    public static boolean copyRawResource(Context context, int rawId, String fileName, String dir) {
        // The result of creating the directory is not checked here; if it is missing, opening the
        // output throws and the method returns false.
        mkdirs(dir);
        try (InputStream in = context.getResources().openRawResource(rawId)) {
            writeStream(in, new File(dir, fileName));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void writeStream(InputStream in, File dst) throws IOException {
        try (OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        }
    }

    /**
     * 写文本文件
     * @param append true 追加到末尾，false 覆盖
     */
    public static boolean writeFile(String path, String text, boolean append) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileWriter writer = new FileWriter(file, append)) {
            // Null text is written as empty, so with append false the file is still created or
            // emptied.
            writer.write(text == null ? "" : text);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 读取文本文件（UTF-8）的全部内容，读取失败返回空字符串
     */
    public static String readFile(String path) {
        File file = new File(path);
        // The buffer is sized from File.length, which is 0 for a missing file; the stream
        // constructor then throws, and "" is returned.
        byte[] data = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int off = 0;
            int len;
            // read may return fewer bytes than requested, so it loops until the buffer is full or
            // the stream ends; only the bytes actually read are decoded.
            while (off < data.length && (len = in.read(data, off, data.length - off)) != -1) {
                off += len;
            }
            return new String(data, 0, off, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 文件大小（字节），文件不存在时为 0
     */
    public static long getFileSize(Context context, String path) {
        // File.length is 0 for a missing path, so no separate existence check is needed.
        return new File(path).length();
    }

    /**
     * 音视频时长（毫秒），无法解析时为 0
     */
    public static long getDuration(Context context, File file) {
        // MediaPlayer.create returns null when the file cannot be prepared; otherwise the player
        // is released right after its duration is read.
        MediaPlayer player = MediaPlayer.create(context, Uri.fromFile(file));
        if (player == null) {
            return 0L;
        }
        long duration = player.getDuration();
        player.release();
        return duration;
    }

    /**
     * 扩展名（不含点），没有时为空字符串
     */
    public static String getExtension(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        // Only the last dot counts, so "a.tar.gz" gives "gz".
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /**
     * 路径中的文件名（含扩展名）
     */
    public static String getFileName(String path) {
        int slash = path.lastIndexOf('/');
        return slash < 0 ? path : path.substring(slash + 1);
    }

    /**
     * 去掉目录和扩展名后的文件名，如 "/a/b/song.mp3" 得到 "song"
     */
    public static String stripExtension(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        // A dot at position 0 is not an extension, so ".nomedia" stays whole.
        return dot <= 0 ? name : name.substring(0, dot);
    }

    /**
     * 上级目录，以 "/" 结尾
     */
    public static String getParentDir(String path) {
        int slash = path.lastIndexOf('/');
        // A path with no slash gives "", and buildOutputPath then returns a bare file name.
        return slash < 0 ? "" : path.substring(0, slash + 1);
    }

    /**
     * 同目录下的 mp3 输出路径，如 "/tmp/123.mp3" 得到 "/tmp/123_out.mp3"
     */
    public static String buildOutputPath(String path) {
        return getParentDir(path) + stripExtension(path) + "_out.mp3";
    }

    /**
     * 文件最后修改时间，格式 yyyy-MM-dd HH:mm
     */
    public static String getCreateTime(String path) {
        long time = new File(path).lastModified();
        // A missing file has lastModified 0, which formats as the epoch in the default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }

    /**
     * 系统选择器返回的 Uri 对应的文件路径。媒体库里查不到路径时，把内容复制到缓存目录并返回副本的路径
     */
    public static String getPathFromUri(Context context, Uri uri) {
        // A file Uri already carries its path; any other scheme goes through the content resolver.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        // DATA gives a filesystem path when the provider has one, and DISPLAY_NAME names the
        // fallback copy.
        String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME};
        String name = null;
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int dataIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (dataIndex >= 0) {
                    path = cursor.getString(dataIndex);
                }
                int nameIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
                if (nameIndex >= 0) {
                    name = cursor.getString(nameIndex);
                }
            }
        } catch (Exception e) {
            // A failed query is not fatal, because the method falls back to copying the content.
            e.printStackTrace();
        }
        // The path is used only if it exists on disk.
        if (path != null && new File(path).exists()) {
            return path;
        }
        if (name == null) {
            name = uri.getLastPathSegment();
        }
        // getName strips any directory part of the name, and an earlier copy with the same name is
        // overwritten.
        File copy = new File(context.getCacheDir(), new File(name).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            writeStream(in, copy);
            return copy.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 拍照/裁剪图片的保存文件（应用私有目录下的 pic.jpg），拍照页写入，识别页读取
     */
    public static File createOutputFile(Context context) {
        // The file name is fixed, so each new capture replaces the previous picture.
        return new File(context.getFilesDir(), "pic.jpg");
    }
}
