/*
 * Builds numeric IDs from the clock and formats or inspects local-time date strings; generateId
 * keeps the last issued value in a static field under the class lock.
 */
package app.utils.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 编号与时间字符串 生成类
 */
public class IdGenerator {

    private static long lastId;

    /**
     * 当前毫秒时间作编号，同一毫秒内多次调用依次加一，保证进程内不重复。用于临时文件名、作品文件名和标题
     */
    public static synchronized String generateId() {
        long id = System.currentTimeMillis();
        // If the clock has not passed the last ID, whether in the same millisecond or set back,
        // the next value is lastId + 1; two calls at 1000 give 1000 and 1001.
        if (id <= lastId) {
            id = lastId + 1;
        }
        lastId = id;
        return String.valueOf(id);
    }

    /**
     * 当前时间，格式 yyyy-MM-dd HH:mm:ss
     */
    public static String getTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }

    /**
     * 今天的日期，格式 yyyy-MM-dd
     */
    public static String getToday() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
    }

    /**
     * 日期（yyyy-MM-dd）距所在周周一的天数：周一为 0，周日为 6
     */
    public static int getDayDiff(String date) {
        // A Wednesday, DAY_OF_WEEK 4, gives (4 + 5) % 7 = 2, and a Sunday, 1, gives 6.
        Calendar calendar = Calendar.getInstance();
        try {
            // An unparsable date is only logged, so the calendar keeps the current time and the
            // result is today's offset.
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7).
        return (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
    }
}
