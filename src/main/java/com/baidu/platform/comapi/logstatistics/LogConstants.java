/*
 * Holds integer codes for log actions and log levels. Each constant's name ends with the exact
 * number it holds, so a name and its value always match.
 */
package com.baidu.platform.comapi.logstatistics;

public class LogConstants {
    public static final int LOG_ACTION_1100 = 1100;
    public static final int LOG_ACTION_1200 = 1200;
    public static final int LOG_ACTION_2000 = 2000;
    public static final int LOG_ACTION_2100 = 2100;
    public static final int LOG_ACTION_2110 = 2110;
    public static final int LOG_ACTION_3000 = 3000;

    public static final int LOG_LEVEL_1 = 1;
    public static final int LOG_LEVEL_2= 2;
}
