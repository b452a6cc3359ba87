/*
 * Resolves the folder for cached TTS audio. It uses the app's external files folder when external
 * storage is mounted and that folder exists, and internal files otherwise, then adds a tts
 * subfolder. A failure to create a folder is not reported to the caller, so the returned path may
 * not exist.
 */
package com.baidu.translate.asr.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StoragePaths {
    private static boolean isExternalMounted() {
        return "mounted".equals(Environment.getExternalStorageState());
    }
    private static String getBaseDir(Context context) {
        String baseDir = null;
        if (isExternalMounted()) {
            File appFilesDir = context.getExternalFilesDir("");
            if (appFilesDir != null) {
                // The trailing slash lets callers append subfolder names directly, as getTtsDir
                // does with tts/.
                baseDir = appFilesDir.getAbsolutePath() + "/";
            }
        }
        if (baseDir == null) {
            baseDir = context.getFilesDir().getAbsolutePath() + "/";
        }
        File fileFolder = new File(baseDir);
        if (!fileFolder.exists()) {
            if (!fileFolder.mkdirs()) {
                Logger.info("FileCache", "文件夹创建失败: " + baseDir);
            }
        }

        return baseDir;
    }

    public static String getTtsDir(Context context) {
        String baseDir = getBaseDir(context);
        File file = new File(baseDir + "tts/");
        if (!file.exists()) {
            if (!file.mkdirs()) {
                Logger.info("FileCache", "tts 文件夹创建失败");
            }
        }
        return file.getAbsolutePath();
    }
}
