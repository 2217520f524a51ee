/*
 * Shared string constants for the track feature, usable by other code as compile-time values.
 */
package com.baidu.baidumaps.track.footprint;

/**
 * 轨迹功能中常用静态参数封装类
 * 目前类属性设为不可修改
 */
public class TrackConstants {

    /*
    * 位于url参数中的type key
    * */
    public static final String KEY_TYPE = "type";


    public static final String EMPTY_VALUE = "";

    public static final String VISIT_VALUE = "visit";
}
