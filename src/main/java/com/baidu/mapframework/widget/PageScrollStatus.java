package com.baidu.mapframework.widget;

/**
 * Where a page's sliding panel rests: fully up, in the middle, down, or not set.
 */
public enum PageScrollStatus {
    TOP, MID, BOTTOM, NULL
}
