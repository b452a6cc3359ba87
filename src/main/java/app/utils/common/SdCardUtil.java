/*
 * Reads the primary external storage's mount state and root path from Environment, and a path's
 * free space from StatFs.
 */
package app.utils.common;

import android.os.Environment;
import android.os.StatFs;

/**
 * 外部存储（SD 卡）状态 工具类
 */
public class SdCardUtil {

    /**
     * 外部存储是否已挂载且可写
     */
    public static boolean isMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 外部存储根目录
     */
    public static String getRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * 路径所在分区的可用空间（字节）
     */
    public static long getAvailableSize(String path) {
        // Counts only the bytes available to the app, not every free block on the partition.
        return new StatFs(path).getAvailableBytes();
    }
}
