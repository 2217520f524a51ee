package com.baidu.baidumaps.common.feature;

/**
 * Posted when a new-feature red point changed, so pages refresh their markers.
 */
public class RedPointEvent {
}
