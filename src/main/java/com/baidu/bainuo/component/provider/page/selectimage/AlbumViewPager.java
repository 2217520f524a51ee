/*
 * ViewPager that remembers the listener given to setOnPageChangeListener, treats an
 * IllegalArgumentException during touch interception as not intercepting, and reports page 0 as
 * selected again when 0 is chosen while it is already showing.
 */
package com.baidu.bainuo.component.provider.page.selectimage;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class AlbumViewPager extends ViewPager {
    protected ViewPager.OnPageChangeListener listener;

    public AlbumViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        super.setOnPageChangeListener(listener);

        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            return super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void setCurrentItem(int item) {
        boolean paused = false;

        // re-selecting item 0 while on item 0: notify the listener explicitly
        if (super.getCurrentItem() == 0 && item == 0) {
            paused = true;
        }

        super.setCurrentItem(item);

        // ViewPager does not call onPageSelected when the item does not change, so this call is
        // the listener's only notice.
        if (paused && listener != null) {
            listener.onPageSelected(0);
        }
    }
}
