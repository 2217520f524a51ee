/*
 * Holds text (empty by default), int flags and three mode codes 0 to 2.
 */
package com.baidu.baidumaps.route;

public class RouteParam {
    public String text = "";

    public int flags;

    public static final int MODE_NONE = 0;
    public static final int MODE_ALT = 1;
    public static final int MODE_EXTRA = 2;
}
