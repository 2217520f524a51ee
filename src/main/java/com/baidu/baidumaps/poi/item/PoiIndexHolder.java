/*
 * Mutable holder exposing a single public int index, which defaults to zero.
 */
package com.baidu.baidumaps.poi.item;

/**
 * 携带项目下标
 */
public class PoiIndexHolder {
    public int index;
}
