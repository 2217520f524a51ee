/*
 * Event with one public mutable text field, null until set; BusLineEvent, PoiEvent and others
 * extend it.
 */
package com.baidu.baidumaps.common.event;

import com.baidu.mapframework.common.beans.BaseEvent;

/**
 * BaseEvent with text.
 */
public class TextEvent extends BaseEvent {
    public String text;
}
