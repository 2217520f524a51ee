package com.baidu.baidumaps.common.event;

/**
 * The page container's layout changed; pages recompute heights derived from it.
 */
public class LayoutChangedEvent {
}
