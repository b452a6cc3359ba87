package com.my.peiyin.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Reads installed-package details for the SDK config.
 */
public class PackageUtils {

    /**
     * "packageName versionName versionCode" of an installed package, e.g. "com.my.peiyin 1.0 1".
     * Throws NameNotFoundException when the package is not installed.
     */
    public static String readPackageInfo(Context context, String packageName) throws PackageManager.NameNotFoundException {
        PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
        return info.packageName + " " + info.versionName + " " + info.versionCode;
    }
}
