/*
 * Plain holder for a name and current, minimum and maximum int values.
 */
package com.baidu.baidumaps.common.event;

public class ItemInfo {
    public String name;
    public int currentValue;
    public int minValue;
    public int maxValue;
}
