/*
 * Event type with no members beyond those of BaseEvent.
 */
package com.baidu.baidumaps.common.event;

import com.baidu.mapframework.common.beans.BaseEvent;

public class SimpleEvent extends BaseEvent {

}
