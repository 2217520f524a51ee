package com.baidu.baidumaps.common.event;

/**
 * Base of the events that receivers tell apart by their class alone.
 */
public class BaseTypeEvent {
}
