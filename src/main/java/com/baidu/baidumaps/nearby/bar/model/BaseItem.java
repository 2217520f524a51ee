/*
 * Base type with a public index field, extended by NearbyTab.
 */
package com.baidu.baidumaps.nearby.bar.model;

public class BaseItem {
    public int index;
}
