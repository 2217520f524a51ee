package com.baidu.baidumaps.common.config;

/**
 * The trip barrage messages changed; the same event as common.event.BarrageUpdateEvent, under the
 * name the barrage manager posts.
 */
public class BarrageUpdateEvent extends com.baidu.baidumaps.common.event.BarrageUpdateEvent {
}
