package com.baidu.baidumaps.route.car;

/**
 * The expand/collapse arrow of a route detail bar was tapped.
 */
public interface ArrowListener {
    void onArrowUpClick();

    void onArrowDownClick();
}
