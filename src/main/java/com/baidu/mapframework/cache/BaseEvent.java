package com.baidu.mapframework.cache;

/**
 * Base of the events of the cloud cache (CcEventCenter).
 */
public class BaseEvent {
}
