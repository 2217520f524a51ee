package com.baidu.baidumaps.poi.item;

/**
 * Poi项目状态
 */
public enum PoiItemState {
    /**
     * 项目显示
     */
    ITEM_STATE_DISPLAY,
    /**
     * 项目等待确认
     */
    ITEM_STATE_WAIT_FOR_CONFIRM,
    /**
     * 普通状态
     */
    ITEM_STATE_NORMAL
}
