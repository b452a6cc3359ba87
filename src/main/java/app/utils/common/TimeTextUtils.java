/*
 * Provides regex matchers for time-related tags inside text, along with formatters that turn
 * seconds or milliseconds into display strings. Each matcher method compiles its pattern again on
 * every call and returns a Matcher that has not been run yet, so the caller must call find() or
 * matches() before reading groups. divideToFloat computes a rounded ratio from two numeric
 * strings.
 */
package app.utils.common;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 时间文本 工具类
 */
public class TimeTextUtils {

    /**
     * 匹配 key-value 标签格式
     * @param text  待匹配的原始文本
     * @return
     */
    public static Matcher matchKeyValueTag(String text){

        // Because group 1 is a repeated capture, it holds only the last CJK character matched, not
        // the whole key.
        String pattern = "\\[([\\u4E00-\\u9FFF])+=+([[a-z0-9]+$].{2,6})\\]";

        Pattern patt = Pattern.compile(pattern);
        Matcher m = patt.matcher(text);

        return m;
    }

    /**
     * 匹配  *秒* 格式
     * @param text
     * @return
     */
    public static Matcher matchStarSeconds(String text){

        // Group 1 captures the full number and group 2 captures only its fractional part. For
        // example, "*12.5秒*" gives group 1 "12.5" and group 2 ".5".
        String pattern = "\\*(\\d+(\\.\\d+)?)秒\\*";

        Pattern patt = Pattern.compile(pattern);
        Matcher m = patt.matcher(text);

        return m;
    }

    /**
     * 匹配  [秒] 格式
     * @param text
     * @return
     */
    public static Matcher matchBracketSeconds(String text){

        String pattern = "\\[(\\d+(\\.\\d+)?)秒\\]";

        Pattern patt = Pattern.compile(pattern);
        Matcher m = patt.matcher(text);

        return m;
    }

    /**
     * 将秒数格式化为 mm分ss秒 字符串形式
     * @param seconds  秒数
     * @return
     */
    public static String formatSeconds(int seconds){

        //不到一分钟 => ss秒
        if (seconds < 60){
            // Any value below 60, including a negative one, takes this branch.
            return seconds + "秒";
        }
        //超过一分钟 => mm分ss秒
        else{
            // Seconds are not zero-padded. For example, 125 becomes "2分5秒".
            int mm = seconds / 60;
            int ss = seconds % 60;

            return mm + "分" + ss + "秒";
        }

    }

    /**
     * 毫秒数格式化为 两位分:两位秒 形式
     * @param time 毫秒数
     * @return
     */
    public static String formatMinuteTime(long time) {
        long minute = time / 60000;
        String minuteStr = minute + "";
        // second is the leftover milliseconds, from 0 to 59999. It is left-padded to five digits
        // so that its first two characters are the whole seconds.
        long second = time % 60000;
        String secondStr = second + "";
        if (minuteStr.length() < 2) {
            minuteStr = "0" + minute;
        } else {
            minuteStr = minute + "";
        }
        // For example, 4300 ms becomes "04300", which gives "00:04". For 75300 ms, minute is 1,
        // giving "01", and 15300 needs no padding, so the result is "01:15".
        if (secondStr.length() == 4) {
            secondStr = "0" + second;
        } else if (secondStr.length() == 3) {
            secondStr = "00" + second;
        } else if (secondStr.length() == 2) {
            secondStr = "000" + second;
        } else if (secondStr.length() == 1) {
            secondStr = "0000" + second;
        }
        secondStr = minuteStr + ":" + secondStr.trim().substring(0, 2);
        return secondStr;
    }


    /**
     * 毫秒数转化为 分：秒 格式 文本
     * @param seconds long 型，单位：毫秒
     * @return  分：秒 格式
     */
    public static String formatMinutesSeconds(long seconds) {
        String mss = "";
        // 分
        long minute = (seconds / 1000) / 60;
        // 秒
        long second = (seconds / 1000) % 60;

        // Minutes below 10 get a leading zero. For example, 605000 ms gives minute 10 and second
        // 5, so the result is "10:05".
        if (minute >= 10) {
            mss += "";
        } else {
            mss += "0";
        }
        mss += minute + ":";
        if (second >= 10) {
            mss += second;
        } else {
            mss += "0" + second;
        }

        return mss;
    }

    // 根据时间算出比率
    public static float divideToFloat(String time, String duration, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        // Both strings must parse as decimal numbers, or NumberFormatException is thrown. A zero
        // duration makes divide throw ArithmeticException. For example, "30" and "120" with scale
        // 2 give 0.25.
        BigDecimal b1 = new BigDecimal(time);
        BigDecimal b2 = new BigDecimal(duration);
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).floatValue();
    }
}
