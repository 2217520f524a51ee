/*
 * Date and clock helpers for deciding when map bubbles apply. Every method shares one static
 * Calendar. The period checks compare the current hour of day with hour limits from
 * MapBubbleManager's config.
 */
package com.baidu.baidumaps.bubble;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Map Bubble Time Util
 *
 */
public class TimeUtil {
    public final static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
    public final static Calendar calendar = Calendar.getInstance();

    public static String getTodayDate() {
        return DATE_FORMAT.format(new Date());
    }

    public static boolean isWeekend() {
        // The time zone stays set on the shared calendar, so period checks that run after this
        // call also read hours in that zone.
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        calendar.setTimeInMillis(System.currentTimeMillis());
        int mWay = calendar.get(Calendar.DAY_OF_WEEK);
        // Calendar numbers SUNDAY as 1 and SATURDAY as 7.
        return mWay == 1 || mWay == 7;
    }

    public static boolean isInNightPeriod() {
        calendar.setTimeInMillis(System.currentTimeMillis());
        int hour = calendar.get(calendar.HOUR_OF_DAY);
        // True from nightStart to midnight. Hours after midnight count only when nightEnd falls
        // before morningStart, and then up to, but not including, nightEnd.
        return (MapBubbleManager.getInstance().getConfig().nightStart <= hour && hour <= 24)
                || (hour >= 0 && hour < MapBubbleManager.getInstance().getConfig().nightEnd && (MapBubbleManager.getInstance().getConfig().nightEnd < MapBubbleManager.getInstance().getConfig().morningStart));
    }

    public static boolean isInMorningPeriod() {
        calendar.setTimeInMillis(System.currentTimeMillis());
        int hour = calendar.get(calendar.HOUR_OF_DAY);
        // Half-open range: morningStart is inside the period and morningEnd is not.
        return (hour < MapBubbleManager.getInstance().getConfig().morningEnd && hour >= MapBubbleManager.getInstance().getConfig().morningStart);
    }

    public static boolean isInEveningPeriod() {
        calendar.setTimeInMillis(System.currentTimeMillis());
        int hour = calendar.get(calendar.HOUR_OF_DAY);
        return (hour < MapBubbleManager.getInstance().getConfig().eveningEnd && hour >= MapBubbleManager.getInstance().getConfig().eveningStart);
    }
}
