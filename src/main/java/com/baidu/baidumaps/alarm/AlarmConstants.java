/*
 * Holds the intent action AlarmReceiver matches to post the violation reminder notification.
 */
package com.baidu.baidumaps.alarm;

public class AlarmConstants {
    // 违章提醒
    public static final String VIOLATION_ACTION = "com.baidu.baidumaps.alarm.AlarmReceiver.Violation";
}
