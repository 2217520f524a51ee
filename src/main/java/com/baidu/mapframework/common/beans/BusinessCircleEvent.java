package com.baidu.mapframework.common.beans;

/**
 * The business-circle data of the map changed.
 */
public class BusinessCircleEvent extends BaseEvent {
}
