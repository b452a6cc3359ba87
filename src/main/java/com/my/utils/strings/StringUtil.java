/*
 * Static text helpers: emptiness and blank checks, an email test by pattern and an image-link test
 * by suffix, a fixed share suffix, and formatting of a timestamp to its digits and of a byte count
 * to a readable size. None of them keeps state between calls.
 */
package com.my.utils.strings;

import java.text.DecimalFormat;
import java.util.regex.Pattern;

/**
 * 字符串 工具类
 */
public class StringUtil {

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    /**
     * null 或长度为 0
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    /**
     * null、空串或只含空白字符
     */
    public static boolean isBlank(CharSequence text) {
        // trim drops every character up to U+0020, so a text of only tabs, spaces and newlines
        // counts as blank.
        return text == null || text.toString().trim().length() == 0;
    }

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text).matches();
    }

    /**
     * 链接是否指向图片（按扩展名，不区分大小写）
     */
    public static boolean isImageUrl(String url) {
        if (url == null) {
            return false;
        }
        String lower = url.toLowerCase();
        // The test is on the very end of the string, so anything after the extension, such as a
        // query part, makes it false.
        return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png")
                || lower.endsWith(".gif") || lower.endsWith(".webp");
    }

    /**
     * 分享标题后缀（应用名）
     */
    public static String getShareSuffix() {
        return "-配音";
    }

    /**
     * 作品时间转为标题：只保留数字，如 "2024-01-02 03:04:05" 得到 "20240102030405"
     */
    public static String formatTime(String time) {
        // A null time throws NullPointerException.
        return time.replaceAll("\\D", "");
    }

    /**
     * 字节数转为可读大小，如 1536 得到 "1.5KB"
     */
    public static String formatFileSize(long size) {
        // "#.##" keeps at most two decimals and drops trailing zeros, so 1048576 gives "1MB".
        DecimalFormat df = new DecimalFormat("#.##");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }
}
