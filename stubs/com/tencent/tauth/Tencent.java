// Stand-in for the QQ open SDK entry (com.tencent.tauth.Tencent, not served here): keeps the
// privacy-consent flag the app passes before any QQ share or login.
package com.tencent.tauth;

public class Tencent {

    private static boolean permissionGranted = false;

    public static void setIsPermissionGranted(boolean granted) {
        permissionGranted = granted;
    }
}
