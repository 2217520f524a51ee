package com.baidu.mapframework.common.beans;

/**
 * Base of the events the app posts on BMEventBus.
 */
public class BaseEvent {
}
