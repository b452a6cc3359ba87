// Stand-in for the fenvero SDK date helper (com.fenvero.common.utils.DateUtils).
package com.fenvero.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /** Formats epoch seconds given as a string, e.g. ("1700000000", "yyyy-MM-dd"). */
    public static String formatDate(String seconds, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(Long.parseLong(seconds) * 1000));
    }
}
