package com.baidu.baidumaps.poi.page;

/**
 * Detail card of a place that has its own place page (detail page type 2). It shows the same web
 * detail as PoiDetailPage; the caller gives it the place bottom bar (add a place, no error report).
 */
public class PoiPlaceDetailPage extends PoiDetailPage {
}
