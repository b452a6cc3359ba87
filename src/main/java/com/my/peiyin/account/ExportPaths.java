package com.my.peiyin.account;

import android.content.Context;

import com.my.peiyin.audio.storage.DownloadDirs;

/**
 * Start-up of the app's storage folders, in two steps: preload from attachBaseContext, init once
 * the user has agreed to the privacy terms (MyApplication.initPrivacySdks).
 */
public class ExportPaths {

    /**
     * Runs before the Application has a base Context, so it must not touch DownloadDirs (whose
     * paths read getFilesDir()); there is nothing to prepare yet.
     */
    public static void preload() {
    }

    /**
     * Creates the app's root folder on external storage and looks for a second storage volume.
     */
    public static void init(Context context) {
        DownloadDirs.prepareStorage(false);
    }
}
