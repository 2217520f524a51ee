package com.baidu.mapframework.common.beans;

/**
 * Posted on BMEventBus; carries no data.
 */
public class EventEntryShowEvent extends BaseEvent {
}
