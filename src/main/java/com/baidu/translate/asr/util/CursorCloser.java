/*
 * Closes a cursor when it is not null and discards any exception the close throws.
 */
package com.baidu.translate.asr.util;

import android.database.Cursor;

public class CursorCloser {
    // 关闭时的异常被忽略
    private static void onError(Throwable e) {
    }

    public static void closeQuietly(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
                onError(e);
            }
        }
    }
}
