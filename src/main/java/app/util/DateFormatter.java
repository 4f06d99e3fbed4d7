/*
 * Static helpers that turn millisecond values into text: yyyy-MM-dd dates and minute:second
 * durations.
 */
package app.util;

import java.text.SimpleDateFormat;

import app.util4.ConvertUtils;

public class DateFormatter {

    public static String[] weekdayNames = new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    /**
     * One shared instance serves every formatMinuteSecond call.
     */
    private static SimpleDateFormat minuteSecondFormat = new SimpleDateFormat("mm:ss");

    public static String formatDateString(String dateString) {
        // The string is read as an epoch timestamp in milliseconds.
        long timestamp = ConvertUtils.parseLongOrZero(dateString);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(timestamp);
    }

    public static String formatDate(long timestamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(timestamp);
    }

    /**
     * 获取播放时长格式（毫秒）
     *
     * @param duration 时长
     */
    public static String formatDuration(long duration) {
        // Values above 1000 ms are formatted by the mm:ss formatter, so the manual path below only
        // sees values of 1000 ms or less.
        if (duration > 1000) {
            return formatMinuteSecond(duration);
        }

        long minute = duration / 60000;

        // Seconds are rounded, e.g. 800 ms gives minute 0 and second round(0.8) = 1, so the text
        // built below is "00:01".
        long second = Math.round((duration % 60000) / 1000.00f);

        String durationText = "";
        if (minute < 10) {
            durationText += "";
            durationText += "0";

        }
        durationText += minute;
        durationText += ":";

        if (second < 10) {
            durationText += "0";

        }
        durationText += second;

        return durationText;
    }

    /**
     * 获取播放时长格式（分秒）
     *
     * @param duration 时长
     */
    public static String formatMinuteSecond(long duration) {
        try {
            // Only the minute and second fields are printed, so an hour or more wraps: 3725000 ms
            // (1 h 2 min 5 s) gives "02:05".
            return minuteSecondFormat.format(duration);
        } catch (Exception e) {
            e.printStackTrace();
            return "0:00";
        }
    }
}
