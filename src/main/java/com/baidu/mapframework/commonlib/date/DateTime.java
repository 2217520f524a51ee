package com.baidu.mapframework.commonlib.date;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A date and time without a time zone, read from and written as text such as
 * "2016-12-16 09:30:00". Parts not given (e.g. the time of a date) are absent.
 */
public class DateTime {
    private static final Pattern PARSE = Pattern.compile(
            "\\s*(\\d{4})-(\\d{1,2})-(\\d{1,2})(?:[ T](\\d{1,2}):(\\d{1,2})(?::(\\d{1,2}))?)?\\s*");
    private static final Pattern TIME_ONLY = Pattern.compile("\\s*(\\d{1,2}):(\\d{1,2})(?::(\\d{1,2}))?\\s*");

    private final Integer year;
    private final Integer month;
    private final Integer day;
    private final Integer hour;
    private final Integer minute;
    private final Integer second;

    /**
     * Reads "YYYY-MM-DD", "YYYY-MM-DD hh:mm", "YYYY-MM-DD hh:mm:ss" or "hh:mm[:ss]".
     */
    public DateTime(String text) {
        if (text == null) {
            throw new IllegalArgumentException("null date text");
        }
        Matcher m = PARSE.matcher(text);
        if (m.matches()) {
            year = Integer.valueOf(m.group(1));
            month = Integer.valueOf(m.group(2));
            day = Integer.valueOf(m.group(3));
            hour = m.group(4) == null ? null : Integer.valueOf(m.group(4));
            minute = m.group(5) == null ? null : Integer.valueOf(m.group(5));
            second = m.group(6) == null ? (m.group(4) == null ? null : Integer.valueOf(0)) : Integer.valueOf(m.group(6));
            return;
        }
        Matcher t = TIME_ONLY.matcher(text);
        if (t.matches()) {
            year = null;
            month = null;
            day = null;
            hour = Integer.valueOf(t.group(1));
            minute = Integer.valueOf(t.group(2));
            second = t.group(3) == null ? Integer.valueOf(0) : Integer.valueOf(t.group(3));
            return;
        }
        throw new IllegalArgumentException("cannot read date: " + text);
    }

    private DateTime(Integer year, Integer month, Integer day, Integer hour, Integer minute, Integer second) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
    }

    /**
     * The date and time now in timeZone.
     */
    public static DateTime now(TimeZone timeZone) {
        Calendar c = new GregorianCalendar(timeZone);
        return new DateTime(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
    }

    /**
     * Today's date (no time) in timeZone.
     */
    public static DateTime today(TimeZone timeZone) {
        Calendar c = new GregorianCalendar(timeZone);
        return new DateTime(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                null, null, null);
    }

    public Integer getYear() {
        return year;
    }

    public Integer getHour() {
        return hour;
    }

    /**
     * Day of the year, 1 for January 1st.
     */
    public Integer getDayOfYear() {
        if (year == null) {
            return null;
        }
        return toCalendar().get(Calendar.DAY_OF_YEAR);
    }

    private Calendar toCalendar() {
        Calendar c = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        c.clear();
        c.set(year, month - 1, day, hour == null ? 0 : hour, minute == null ? 0 : minute, second == null ? 0 : second);
        return c;
    }

    /**
     * The same time days later (earlier when negative).
     */
    public DateTime plusDays(Integer days) {
        if (year == null) {
            return this;
        }
        Calendar c = toCalendar();
        c.add(Calendar.DAY_OF_MONTH, days);
        return new DateTime(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                hour, minute, second);
    }

    /**
     * Writes the date with a pattern of YYYY, MM, DD, hh, mm, ss and any other text, e.g.
     * "MM月DD日 hh:mm" gives "12月16日 09:30".
     */
    public String format(String pattern) {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < pattern.length()) {
            if (pattern.startsWith("YYYY", i)) {
                sb.append(pad(year, 4));
                i += 4;
            } else if (pattern.startsWith("MM", i)) {
                sb.append(pad(month, 2));
                i += 2;
            } else if (pattern.startsWith("DD", i)) {
                sb.append(pad(day, 2));
                i += 2;
            } else if (pattern.startsWith("hh", i)) {
                sb.append(pad(hour, 2));
                i += 2;
            } else if (pattern.startsWith("mm", i)) {
                sb.append(pad(minute, 2));
                i += 2;
            } else if (pattern.startsWith("ss", i)) {
                sb.append(pad(second, 2));
                i += 2;
            } else {
                sb.append(pattern.charAt(i));
                i++;
            }
        }
        return sb.toString();
    }

    private static String pad(Integer value, int width) {
        if (value == null) {
            return "";
        }
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder();
        for (int i = s.length(); i < width; i++) {
            sb.append('0');
        }
        return sb.append(s).toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DateTime)) {
            return false;
        }
        DateTime other = (DateTime) o;
        return eq(year, other.year) && eq(month, other.month) && eq(day, other.day)
                && eq(hour, other.hour) && eq(minute, other.minute) && eq(second, other.second);
    }

    private static boolean eq(Integer a, Integer b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        return format("YYYY-MM-DD hh:mm:ss").hashCode();
    }

    @Override
    public String toString() {
        if (year == null) {
            return format("hh:mm:ss");
        }
        return hour == null ? format("YYYY-MM-DD") : format("YYYY-MM-DD hh:mm:ss");
    }
}
