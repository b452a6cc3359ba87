// Stand-in for the fenvero SDK string helper (com.fenvero.common.utils.StringUtil).
package com.fenvero.common.utils;

public class StringUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }
}
