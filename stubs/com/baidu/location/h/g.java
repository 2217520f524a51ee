// Stand-in for the location SDK's settings holder.
package com.baidu.location.h;

public class g {
    /** Interval of the periodic Wi-Fi scan check, in ms. */
    public static long X = 10000;
}
