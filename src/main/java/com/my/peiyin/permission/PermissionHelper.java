/*
 * Static runtime-permission checks through XXPermissions.isGranted, for one permission or for a
 * set that counts as granted only when all are.
 */
package com.my.peiyin.permission;

import android.content.Context;

import com.hjq.permissions.XXPermissions;

/**
 * 运行时权限查询
 */
public class PermissionHelper {

    public static boolean hasPermission(Context context, String permission) {
        return XXPermissions.isGranted(context, permission);
    }

    public static boolean hasAllPermissions(Context context, String[] permissions) {
        return XXPermissions.isGranted(context, permissions);
    }
}
