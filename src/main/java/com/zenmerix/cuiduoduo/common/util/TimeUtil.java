/*
 * Turns timestamps and second or millisecond counts into display strings: relative "ago" text,
 * clock-style durations, and dates in fixed patterns or locale-aware forms. The methods are static
 * and independent, except that phpTimeTransform turns an epoch-seconds timestamp into an age in
 * seconds and passes it to timeTransform. Each date formatter builds its own SimpleDateFormat on
 * every call, so output follows the device's default time zone and locale at that moment.
 */
package com.zenmerix.cuiduoduo.common.util;

import android.content.Context;
import android.text.format.DateUtils;
import android.text.format.Time;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

    /**
     * Sorts an elapsed time in seconds into "just now", whole minutes, hours or days ago,
     * truncating by integer division. For example, 150 gives "2分钟前" and 7200 gives "2小时前". Any
     * value under 60, negatives included, stays "刚刚".
     */
    public static String timeTransform(long time) {
        String textString = "刚刚";
        if (time < 60)
            textString = "刚刚";
        else if (time > 59 && time < 3600)
            textString = (time / 60) + "分钟前";
        else if (time > 3599 && time < 86400)
            textString = (time / 3600) + "小时前";
        else if (time > 86399)
            textString = (time / 86400) + "天前";
        return textString;
    }

    public static String phpTimeTransform(long time) {
        // Subtracting the epoch-seconds timestamp from the current epoch seconds gives the age in
        // seconds. A timestamp in the future gives a negative age, which timeTransform shows as
        // "刚刚".
        time = (System.currentTimeMillis() / 1000) - time;
        return timeTransform((int) time);
    }

    /**
     * Shows HH:MM:SS once the count reaches an hour and MM:SS below that. For example, 3725 gives
     * hour 1, min (3725 - 3600) / 60 = 2 and sec 5, so "01:02:05", while 125 gives "02:05". Hours
     * are not wrapped at 24.
     */
    public static String formatSecond(long second) {
        long hour = second / 3600;
        long min = (second - hour * 3600) / 60;
        long sec = second % 60;
        String str;
        if (hour > 0) {
            str = String.format("%02d:%02d:%02d", hour, min, sec);
        } else {
            str = String.format("%02d:%02d", min, sec);
        }
        return str;
    }

    /**
     * Same layout as formatSecond, but from milliseconds, and any remainder under a second is
     * dropped. For example, 3725999 gives 1 hour, 62 % 60 = 2 minutes and 3725 % 60 = 5 seconds,
     * so "01:02:05".
     */
    public static String formatMillisSecond(long millis) {
        long hour = millis / (1000 * 60 * 60);
        long min = (millis / (1000 * 60)) % 60;
        long sec = (millis / 1000) % 60;
        String str;
        if (hour > 0) {
            str = String.format("%02d:%02d:%02d", hour, min, sec);
        } else {
            str = String.format("%02d:%02d", min, sec);
        }
        return str;
    }

    /**
     * 时间戳转成中文标准格式
     *
     * @param time 时间戳(毫秒)
     */
    public static String formatDate(long time) {
        // Zero or negative timestamps give an empty string instead of a 1970 date. The pattern
        // leaves out the year.
        if (time <= 0) {
            return "";
        }
        Date nowTime = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
        return sdf.format(nowTime);
    }

    /**
     * 时间戳转成中文标准格式
     *
     * @param time 时间戳(秒)
     */
    public static String formatDate(int time) {
        if (time <= 0) {
            return "";
        }
        // The seconds value is widened to long before the multiplication by 1000, so large
        // epoch-second values cannot overflow int.
        Date nowTime = new Date(time * 1000L);
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
        return sdf.format(nowTime);
    }

    /**
     * Long类型时间格式化
     */
    public static String formatDateToYMDHM(long time) {
        // DateFormat.format(Object) accepts the boxed Long as epoch milliseconds; the sibling
        // formatters below rely on the same thing.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(time);
    }

    /**
     * Long类型时间格式化
     */
    public static String formatDateToYMD(long time) {
        return new SimpleDateFormat("yyyy-MM-dd").format(time);
    }

    /**
     * Long类型时间格式化
     */
    public static String formatDateToHM(long time) {
        return new SimpleDateFormat("HH:mm").format(time);
    }

    /**
     * Long类型时间格式化
     */
    public static String formatDateToHMS(long time) {
        return new SimpleDateFormat("HH:mm:ss").format(time);
    }

    public static String formatDateToYMDHMS(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time);
    }

    /**
     * Formats 'millis' as a 24-hour time if it is today, as a numeric date
     * with year if it is in another year, and otherwise as date and time.
     *
     * @param context The context used for formatting
     * @param millis The time to describe in UTC milliseconds
     * @return The formatted time
     */
    public static CharSequence getRelativeTimeSpanString(Context context, long millis) {
        long now = System.currentTimeMillis();
        // The age is an absolute value, so a time up to a day in the future is handled like a past
        // one.
        long duration = Math.abs(now - millis);

        Time sNowTime = new Time();
        Time sThenTime = new Time();

        sNowTime.set(now);
        sThenTime.set(millis);

        int flags;
        String result;
        // An age under 24 hours together with the same weekday means the same calendar day. For
        // example, 23:00 yesterday seen at 01:00 today fails the weekday test and goes on to the
        // year check. On Jan 1, a Dec 31 time therefore gets the numeric date with year and no
        // clock time.
        if (duration < DateUtils.DAY_IN_MILLIS && sNowTime.weekDay == sThenTime.weekDay) {
            flags = DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_24HOUR;
            result = DateUtils.formatDateTime(context, millis, flags);
        } else if (sNowTime.year != sThenTime.year) {
            flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NUMERIC_DATE;
            result = DateUtils.formatDateTime(context, millis, flags);
        } else {
            flags = DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_24HOUR
                    | DateUtils.FORMAT_ABBREV_MONTH;
            result = DateUtils.formatDateTime(context, millis, flags);
        }

        return result;
    }
}
