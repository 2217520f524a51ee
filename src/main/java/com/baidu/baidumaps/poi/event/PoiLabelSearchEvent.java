package com.baidu.baidumaps.poi.event;

/**
 * Posted on the event bus when a guide tag in the POI result list is tapped: the tag's text and
 * query type, its point (x, y; 0 when the tag has none), and the position of the tag row in the list.
 */
public class PoiLabelSearchEvent {
    public String text;
    public String qt;
    public int x;
    public int y;
    public int location;
}
