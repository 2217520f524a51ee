/*
 * Named integer constants for the foot and bike route code; each name spells out its own value, so
 * a name says nothing beyond its number.
 */
package com.baidu.baidumaps.route.footbike;

public class FootBikeConstants {

    public static final int VALUE_7 = 7;
    public static final int VALUE_6 = 6;
    public static final int VALUE_10 = 10;
    public static final int VALUE_30 = 30;
    public static final int VALUE_40 = 40;
    public static final int VALUE_41 = 41;
    public static final int VALUE_130 = 130;

    public static final int VALUE_133 = 133;

    public static final int VALUE_156 = 156;

}
