package app.utils.common;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The storage volumes the app keeps its folder on: the primary external storage (base name) and,
 * when a second, removable volume is present, that volume (default folder).
 */
public class AppRoot {

    /** Root of the second storage volume, set by iflytts_detectSecondStorage; null until found. */
    private static String secondStorage;

    /**
     * Root of the primary external storage, e.g. /storage/emulated/0.
     */
    public static String getBaseName() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * The second storage volume when one was detected, otherwise the primary one.
     */
    public static String getDefaultFolder() {
        return secondStorage != null ? secondStorage : getBaseName();
    }

    /**
     * Looks for a mounted second external volume. Its root is the part of the app's external files
     * dir on that volume before "/Android/".
     */
    public static void iflytts_detectSecondStorage(Context context) {
        File[] dirs = context.getExternalFilesDirs(null);
        for (int i = 1; i < dirs.length; i++) {
            if (dirs[i] == null || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(dirs[i]))) {
                continue;
            }
            String path = dirs[i].getAbsolutePath();
            int index = path.indexOf("/Android/");
            if (index > 0) {
                secondStorage = path.substring(0, index);
                return;
            }
        }
    }
}
