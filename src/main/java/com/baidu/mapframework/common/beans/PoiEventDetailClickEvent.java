package com.baidu.mapframework.common.beans;

/**
 * Posted on BMEventBus; carries no data.
 */
public class PoiEventDetailClickEvent extends BaseEvent {
}
