package com.baidu.mapframework.widget;

/**
 * Where a page's sliding panel rests: fully up, in the middle, down, or not set.
 */
public enum PageScrollStatus {
    TOP(2), MID(1), BOTTOM(0), NULL(-1);

    private final int scrollStatus;

    PageScrollStatus(int scrollStatus) {
        this.scrollStatus = scrollStatus;
    }

    /**
     * The status as logged: 2 up, 1 middle, 0 down, -1 not set.
     */
    public int getScrollStatus() {
        return scrollStatus;
    }
}
