package com.baidu.baidumaps.ugc.common;

import com.baidu.mapframework.common.beans.BaseEvent;

/**
 * UGC事件
 *
 */
public class UgcEvent extends BaseEvent {
}
