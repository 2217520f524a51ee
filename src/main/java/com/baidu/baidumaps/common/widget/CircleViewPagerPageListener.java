/*
 * Makes a looping ViewPager wrap around: when the pager settles on the first or last page, it
 * jumps to the matching inner page. Scroll events go unchanged to an optional delegate. Page
 * selections reach the delegate shifted down by one, and the two edge pages are never reported.
 */
package com.baidu.baidumaps.common.widget;

import android.support.v4.view.ViewPager;

/**
 *  循环滚动ViewPager的页面切换监听
 */
public class CircleViewPagerPageListener implements ViewPager.OnPageChangeListener {

    private CircleViewPager pager;

    private ViewPager.OnPageChangeListener delegate;

    public CircleViewPagerPageListener(CircleViewPager pager) {
        this.pager = pager;
    }

    public void setDelegateListener(ViewPager.OnPageChangeListener listener) {
        delegate = listener;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        int current = pager.getCurrentItem();
        int count = pager.getAdapter().getCount();
        // when idle on the first or last page, jump to the matching inner page.
        if (state == ViewPager.SCROLL_STATE_IDLE && count > 1) {
            if (current == 0) {
                // Example: with count 5 (pages 0 to 4), settling on 0 moves to 3 and settling on 4
                // moves to 1. A count of 1 or less skips the jump.
                pager.setCurrentItemInternal(count - 2);
            } else if (current == count - 1) {
                pager.setCurrentItemInternal(1);
            }
        }
        if (delegate != null) {
            delegate.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (delegate != null) {
            delegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The delegate sees inner pages counted from zero: with count 5, pages 1 to 3 are reported
        // as 0 to 2.
        if (delegate != null && position != 0 && position != pager.getAdapter().getCount() - 1) {
            delegate.onPageSelected(position - 1);
        }
    }
}
