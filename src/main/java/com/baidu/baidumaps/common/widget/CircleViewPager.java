package com.baidu.baidumaps.common.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager that scrolls round: its adapter holds a copy of the last real page at index 0 and of
 * the first real page at the end, and CircleViewPagerPageListener jumps from a copy to the page it
 * mirrors.
 */
public class CircleViewPager extends ViewPager {

    public CircleViewPager(Context context) {
        super(context);
    }

    public CircleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Moves to item without animation, so the jump from a copy to its real page is not seen.
     */
    public void setCurrentItemInternal(int item) {
        setCurrentItem(item, false);
    }
}
