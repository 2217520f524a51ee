package com.baidu.baidumaps.common.event;

/**
 * The usable screen height changed.
 */
public class ScreenHeightChangeEvent extends ScreenSizeChangeEvent {
}
