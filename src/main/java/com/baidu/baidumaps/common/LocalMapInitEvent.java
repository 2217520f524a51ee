package com.baidu.baidumaps.common;

/**
 * Storage may now be used (the permission was granted): the offline maps can start.
 */
public class LocalMapInitEvent {
}
