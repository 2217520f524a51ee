package com.baidu.baidumaps.poi.item;

/**
 * Poi项目类型
 */
public enum PoiItemType {
    /**
     * 家里
     */
    ITEM_TYPE_HOME,
    /**
     * 公司
     */
    ITEM_TYPE_COMPANY,
    /**
     * 普通项目
     */
    ITEM_TYPE_NORMAL
}
