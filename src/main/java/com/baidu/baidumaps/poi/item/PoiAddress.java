/*
 * Plain mutable holder for a POI's name, address and three integer fields.
 */
package com.baidu.baidumaps.poi.item;

/**
 * Poi 地址结构
 */
public class PoiAddress {
    public String name;
    public String address;
    public int status;
    public int count;
    public int sortOrder;
}
