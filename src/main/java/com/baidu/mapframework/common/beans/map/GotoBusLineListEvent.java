package com.baidu.mapframework.common.beans.map;

import com.baidu.mapframework.common.beans.BaseEvent;

/**
 * Posted on BMEventBus; carries no data.
 */
public class GotoBusLineListEvent extends BaseEvent {
}
