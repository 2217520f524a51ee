package com.baidu.baidumaps.common.event;

/**
 * The usable screen size changed (rotation, split window, navigation bar).
 */
public class ScreenSizeChangeEvent {
}
