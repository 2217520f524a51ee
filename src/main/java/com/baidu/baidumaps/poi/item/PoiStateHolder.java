package com.baidu.baidumaps.poi.item;

/**
 * State of a place detail or list page: the result shown, its index and the search it came from.
 */
public class PoiStateHolder extends com.baidu.baidumaps.poi.model.PoiStateHolder {
}
