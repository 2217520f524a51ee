package com.baidu.baidumaps.common.event;

/**
 * The trip barrage messages changed and should be reloaded.
 */
public class BarrageUpdateEvent {
}
