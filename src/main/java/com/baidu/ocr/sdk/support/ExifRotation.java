package com.baidu.ocr.sdk.support;

import android.media.ExifInterface;

public class ExifRotation {
    /**
     * The clockwise rotation, in degrees, that an EXIF orientation value asks for.
     */
    public static float toDegrees(int exifOrientation) {
        switch (exifOrientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }
}
