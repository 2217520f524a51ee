/*
 * Holds a mutable global flag that GPS-off pages read.
 */
package com.baidu.mapframework.app.fpstack;

public class Const {
    /*是否区分引擎的GPS开关*/
    public static boolean DIFFERENTIATE_GPS_USAGE = true;

}
