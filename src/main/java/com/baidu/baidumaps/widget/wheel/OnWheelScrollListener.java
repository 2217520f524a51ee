package com.baidu.baidumaps.widget.wheel;

/**
 * Told when the user starts and stops moving a wheel; the stop comes after it has settled on an
 * item.
 */
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
