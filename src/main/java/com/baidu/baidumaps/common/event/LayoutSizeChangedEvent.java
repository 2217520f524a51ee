package com.baidu.baidumaps.common.event;

/**
 * The page container changed size; list pages recompute their heights.
 */
public class LayoutSizeChangedEvent extends LayoutChangedEvent {
}
