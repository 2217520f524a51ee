package com.baidu.mecp.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    /**
     * 当天日期，如 "20160315"
     */
    public static String getDateString() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    public static long getNowMillis() {
        return System.currentTimeMillis();
    }
}
