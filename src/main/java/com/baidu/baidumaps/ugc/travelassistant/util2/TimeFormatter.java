/*
 * Turns epoch milliseconds and second counts into short display strings in the default locale and
 * time zone, and tests whether a timestamp falls on the current day.
 */
package com.baidu.baidumaps.ugc.travelassistant.util2;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeFormatter {
    public static String formatHourMinute(long millis) {
        // A new formatter per call, since SimpleDateFormat is not thread-safe and a shared one
        // would need locking.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        return simpleDateFormat.format(new Date(millis));
    }

    public static String formatDepartureTime(long millis) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("M月d日HH:mm出发", Locale.getDefault());
        return simpleDateFormat.format(new Date(millis));
    }

    public static String formatArrivalTime(long millis) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("M月d日HH:mm到达", Locale.getDefault());
        return simpleDateFormat.format(new Date(millis));
    }

    public static String formatMonthDayTime(long millis) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("M月d日 HH:mm", Locale.getDefault());
        return simpleDateFormat.format(new Date(millis));
    }

    public static String formatDuration(int second) {
        String result;
        double hour = second / 3600d;
        // Only durations strictly over one hour use hours with one optional decimal: 5400 s gives
        // "1.5小时", 3600 s gives "60分钟" and 3661 s gives "1小时"; minutes truncate, so 119 s gives
        // "1分钟".
        if (hour > 1) {
            DecimalFormat decimalFormat = new DecimalFormat("#.#");
            result = decimalFormat.format(hour) + "小时";
        } else {
            result = String.valueOf(second / 60) + "分钟";
        }
        return result;
    }

    public static long toMillis(long second) {
        return second * 1000;
    }

    /**
     * Both the year and the day of year are compared.
     */
    public static boolean isToday(long timestamp) {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        int today = calendar.get(Calendar.DAY_OF_YEAR);
        int thisYear = calendar.get(Calendar.YEAR);
        // Today's day and year must be read before this line, since setTimeInMillis overwrites the
        // calendar's fields.
        calendar.setTimeInMillis(timestamp);
        int other = calendar.get(Calendar.DAY_OF_YEAR);
        return other == today && calendar.get(Calendar.YEAR) == thisYear;
    }
}
