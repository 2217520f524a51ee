/*
 * Event with one public mutable int code, 0 until assigned.
 */
package com.baidu.baidumaps.common.event;

import com.baidu.mapframework.common.beans.BaseEvent;

public class CodeEvent extends BaseEvent {

    public int code;
}
