package com.baidu.mapframework.common.util;

import android.graphics.Color;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Distances, durations and colours as shown in route results. Distances are in metres, durations
 * in seconds.
 */
public class StringFormatUtils {
    private static final int MINUTE = 60;
    private static final int HOUR = 60 * MINUTE;
    private static final int DAY = 24 * HOUR;

    private StringFormatUtils() {
    }

    /**
     * Below 1000 m in metres ("850米"), else in kilometres with one decimal ("1.5公里"); a whole
     * number drops the decimal ("12公里").
     */
    public static String formatDistanceString(int distance) {
        if (distance < 0) {
            distance = 0;
        }
        if (distance < 1000) {
            return distance + "米";
        }
        float km = distance / 1000f;
        String text = String.format(Locale.US, "%.1f", km);
        if (text.endsWith(".0")) {
            text = text.substring(0, text.length() - 2);
        }
        return text + "公里";
    }

    /**
     * Hours and minutes, e.g. "1小时5分钟" or "25分钟"; under a minute is "1分钟".
     */
    public static String formatTimeString(int duration) {
        return formatTimeString(duration, false);
    }

    /**
     * As formatTimeString(int); withDay also counts whole days, e.g. "1天2小时".
     */
    public static String formatTimeString(int duration, boolean withDay) {
        if (duration < 0) {
            duration = 0;
        }
        StringBuilder sb = new StringBuilder();
        int rest = duration;
        if (withDay && rest >= DAY) {
            sb.append(rest / DAY).append("天");
            rest %= DAY;
            if (rest >= HOUR) {
                sb.append(rest / HOUR).append("小时");
            }
            return sb.toString();
        }
        if (rest >= HOUR) {
            sb.append(rest / HOUR).append("小时");
            rest %= HOUR;
        }
        int minutes = rest / MINUTE;
        if (minutes > 0 || sb.length() == 0) {
            sb.append(Math.max(1, minutes)).append("分钟");
        }
        return sb.toString();
    }

    /**
     * Whole hours, rounded up, e.g. "3小时"; under an hour in whole minutes, e.g. "30分" (callers
     * prefix "约" and complete "分" to "分钟").
     */
    public static String formatTimeStringHour(int duration) {
        if (duration <= 0) {
            return "";
        }
        if (duration < HOUR) {
            return Math.max(1, (duration + MINUTE - 1) / MINUTE) + "分";
        }
        int hours = (duration + HOUR - 1) / HOUR;
        return hours + "小时";
    }

    /**
     * All in minutes, e.g. "75分钟".
     */
    public static String formatTimeStringOnlyMinutes(int duration) {
        int minutes = Math.max(1, (Math.max(0, duration) + MINUTE - 1) / MINUTE);
        return minutes + "分钟";
    }

    /**
     * Short form: "1小时5分" or "25分".
     */
    public static String formatTimeStringShort(int duration) {
        if (duration < 0) {
            duration = 0;
        }
        StringBuilder sb = new StringBuilder();
        if (duration >= HOUR) {
            sb.append(duration / HOUR).append("小时");
        }
        int minutes = (duration % HOUR) / MINUTE;
        if (minutes > 0 || sb.length() == 0) {
            sb.append(Math.max(1, minutes)).append("分");
        }
        return sb.toString();
    }

    /**
     * The colour of "#RRGGBB", "#AARRGGBB" or "r,g,b"; transparent when it cannot be read.
     */
    public static int getRGB(String color) {
        if (TextUtils.isEmpty(color)) {
            return Color.TRANSPARENT;
        }
        String c = color.trim();
        try {
            if (c.contains(",")) {
                String[] parts = c.split(",");
                return Color.rgb(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
                        Integer.parseInt(parts[2].trim()));
            }
            if (!c.startsWith("#")) {
                c = "#" + c;
            }
            return Color.parseColor(c);
        } catch (RuntimeException e) {
            return Color.TRANSPARENT;
        }
    }
}
