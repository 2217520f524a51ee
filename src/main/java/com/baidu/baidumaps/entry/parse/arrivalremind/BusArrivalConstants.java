/*
 * Holds the type tag that ArrivalRemindNotifier writes into the reminder bundle.
 */
package com.baidu.baidumaps.entry.parse.arrivalremind;

public class BusArrivalConstants {
    public static final String busArrivalType = "bus_arrival_reminder_type";
}
