package com.baidu.baidumaps.common.event;

/**
 * The map view has drawn its status; deferred startup work may run now.
 */
public class MapStatusEvent extends AppEvent {
}
