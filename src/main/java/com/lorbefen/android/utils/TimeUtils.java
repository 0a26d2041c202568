/*
 * Turns durations and timestamps into display strings and parses pattern strings back into
 * milliseconds. Every timestamp entry point first passes its value through toMillis, so callers
 * may give seconds or milliseconds. The list formatters ask getDayOffset how many calendar days
 * the moment lies from today and pick a relative word or an absolute date, and isSameYear decides
 * whether the year is printed. Durations are clamped to zero and then go through formatSeconds.
 */
package com.lorbefen.android.utils;

import android.os.SystemClock;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化工具
 * <p>
 * 服务端时间戳有秒和毫秒两种, 涉及时间戳的方法都会先统一成毫秒
 */
public class TimeUtils {
    private static final long SECOND = 1000L;
    private static final long MINUTE = 60 * SECOND;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;
    // 小于该值的时间戳按秒处理 (1e11 毫秒约为 1973 年, 1e11 秒约为 5138 年)
    private static final long SECONDS_TIMESTAMP_LIMIT = 100000000000L;

    /**
     * 毫秒时长转为 mm:ss, 超过一小时为 H:mm:ss
     */
    public static String formatDurationTime(long millis) {
        // Whole seconds are truncated, so 1999 ms shows as 00:01 and a negative duration as 00:00.
        return formatSeconds(Math.max(0, millis) / SECOND);
    }

    /**
     * 秒数转为 mm:ss, 超过一小时为 H:mm:ss
     */
    public static String formatTime(long seconds) {
        return formatSeconds(Math.max(0, seconds));
    }

    public static String formatTime(long time, String pattern) {
        return formatTime(new Date(toMillis(time)), pattern);
    }

    public static String formatTime(Date date, String pattern) {
        if (date == null || FP.empty(pattern)) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * 按 pattern 解析时间字符串, 返回毫秒时间戳, 失败返回 0
     */
    public static long timeStr2Long(String pattern, String timeStr) {
        if (FP.empty(pattern) || FP.empty(timeStr)) {
            return 0;
        }
        try {
            // Parsing uses the device's default time zone, so the same string yields different
            // milliseconds on devices set to different zones.
            Date date = new SimpleDateFormat(pattern, Locale.CHINA).parse(timeStr);
            return date == null ? 0 : date.getTime();
        } catch (ParseException e) {
            LogUtil.e("TimeUtils", "timeStr2Long failed:" + timeStr);
            return 0;
        }
    }

    /**
     * All five interview formatters delegate to formatInterviewTime, so they change together
     * unless one is split out.
     */
    public static String formatTimedInterviewDeadline(long time) {
        return formatInterviewTime(time);
    }

    public static String formatScheduleInterviewEndTime(long time) {
        return formatInterviewTime(time);
    }

    public static String formatScheduleInterviewStartTime(long time) {
        return formatInterviewTime(time);
    }

    public static String formatAsyncInterviewDeadline(long time) {
        return formatInterviewTime(time);
    }

    public static String formatAsyncInterviewStartTime(long time) {
        return formatInterviewTime(time);
    }

    /**
     * 给定时间与当前时间相差的天数 (绝对值)
     */
    public static float getDifferentDays(long time) {
        // The result is fractional and unsigned: a time 36 hours in the past or 36 hours in the
        // future both give 1.5.
        return Math.abs(System.currentTimeMillis() - toMillis(time)) / (float) DAY;
    }

    public static long getelapsedRealTime() {
        return SystemClock.elapsedRealtime();
    }

    public static String getCurrentTime() {
        return formatTime(new Date(), "yyyy-MM-dd HH:mm");
    }

    /**
     * 列表用的简短时间: 今天 HH:mm / 昨天 / 明天 / M月d日 / yyyy年M月d日
     */
    public static String getIMTimeFormatStr(long time) {
        long millis = toMillis(time);
        // This is a calendar-day offset, not elapsed time: 23:59 yesterday, seen at 00:01 today,
        // is -1 and takes the 昨天 branch.
        int dayOffset = getDayOffset(millis);
        if (dayOffset == 0) {
            return formatTime(new Date(millis), "HH:mm");
        } else if (dayOffset == -1) {
            return "昨天";
        } else if (dayOffset == 1) {
            return "明天";
        } else if (isSameYear(millis)) {
            return formatTime(new Date(millis), "M月d日");
        }
        return formatTime(new Date(millis), "yyyy年M月d日");
    }

    /**
     * 带时分的时间: 今天/昨天/明天 HH:mm, M月d日 HH:mm, yyyy年M月d日 HH:mm
     */
    public static String getIMTimeFormatDetailStr(long time) {
        long millis = toMillis(time);
        Date date = new Date(millis);
        int dayOffset = getDayOffset(millis);
        if (dayOffset == 0) {
            return "今天 " + formatTime(date, "HH:mm");
        } else if (dayOffset == -1) {
            return "昨天 " + formatTime(date, "HH:mm");
        } else if (dayOffset == 1) {
            return "明天 " + formatTime(date, "HH:mm");
        }
        return formatInterviewTime(millis);
    }

    /**
     * 秒数转为中文: 30秒 / 1分钟 / 1分30秒
     */
    public static String formatSecondToMinuteChinese(long seconds) {
        // Negative input is clamped, so -5 gives 0秒; 90 gives minute 1 and second 30, so 1分30秒,
        // while 120 gives 2分钟.
        long safeSeconds = Math.max(0, seconds);
        long minute = safeSeconds / 60;
        long second = safeSeconds % 60;
        if (minute == 0) {
            return second + "秒";
        }
        if (second == 0) {
            return minute + "分钟";
        }
        return minute + "分" + second + "秒";
    }

    /**
     * For example, 3725 seconds gives hour 1, minute 2 and second 5, printed as 1:02:05, while 125
     * seconds prints 02:05, so the hour field appears only from 3600 on.
     */
    private static String formatSeconds(long totalSeconds) {
        long hour = totalSeconds / 3600;
        long minute = totalSeconds % 3600 / 60;
        long second = totalSeconds % 60;
        if (hour > 0) {
            return String.format(Locale.CHINA, "%d:%02d:%02d", hour, minute, second);
        }
        return String.format(Locale.CHINA, "%02d:%02d", minute, second);
    }

    private static String formatInterviewTime(long time) {
        long millis = toMillis(time);
        return formatTime(new Date(millis), isSameYear(millis) ? "M月d日 HH:mm" : "yyyy年M月d日 HH:mm");
    }

    public static long toMillis(long time) {
        // Values in (0, SECONDS_TIMESTAMP_LIMIT) are taken as seconds and multiplied by 1000, so
        // 1000000000 becomes 1000000000000; zero, negatives and larger values pass through
        // unchanged.
        return (time > 0 && time < SECONDS_TIMESTAMP_LIMIT) ? time * SECOND : time;
    }

    private static boolean isSameYear(long millis) {
        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(millis);
        return target.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * 与今天相差的自然日数, 昨天为 -1, 明天为 1
     */
    private static int getDayOffset(long millis) {
        Calendar today = Calendar.getInstance();
        // Both calendars are cut to midnight before subtracting, so the hour of day never affects
        // the offset.
        startOfDay(today);
        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(millis);
        startOfDay(target);
        // Rounding absorbs days of 23 or 25 hours around daylight-saving changes, where the gap
        // between two midnights is not an exact multiple of DAY.
        return (int) Math.round((target.getTimeInMillis() - today.getTimeInMillis()) / (double) DAY);
    }

    private static void startOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }
}
