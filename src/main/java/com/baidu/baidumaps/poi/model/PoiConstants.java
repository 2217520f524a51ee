/*
 * Three int type codes, 0 to 2; the private constructor prevents instances.
 */
package com.baidu.baidumaps.poi.model;

/**
 * 常量
 * 
 */
public class PoiConstants {
    private PoiConstants() {
    }

    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_SELECTED = 1;
    public static final int TYPE_FAVORITE = 2;
}
