/*
 * Turns a month number from 0 through 12 into a two-digit string, such as 3 into "03", and returns
 * null for any other value.
 */
package com.baidu.baidumaps.ugc.travelassistant.view.calendar;

import java.text.DecimalFormat;

public class MonthFormatter {

    public static String formatMonth(int month) {
        String formatResult = null;
        if (month >= 0 && month <= 12) {
            DecimalFormat format = new DecimalFormat("00");
            formatResult = format.format(month);
        }
        return formatResult;
    }
}
