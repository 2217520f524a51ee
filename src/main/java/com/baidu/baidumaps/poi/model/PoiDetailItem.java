/*
 * A list entry with a title, a type, detail lines and an address, all set directly.
 */
package com.baidu.baidumaps.poi.model;

import com.baidu.mapframework.place.PoiItem;

import java.util.List;

/**
 * 正常列表的数据实体
 * 
 */
public class PoiDetailItem extends PoiItem {
    public String title;

    public int type;

    public List<String> details;

    public String address;
}
