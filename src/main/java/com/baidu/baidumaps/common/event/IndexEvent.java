/*
 * Event with two public mutable fields that callers set after construction.
 */
package com.baidu.baidumaps.common.event;

import com.baidu.mapframework.common.beans.BaseEvent;

public class IndexEvent extends BaseEvent {
    /**
     * 默认值为 -1
     */
    public int index = -1;

    /**
     * 不指定为false
     */
    public boolean enabled = false;
}
