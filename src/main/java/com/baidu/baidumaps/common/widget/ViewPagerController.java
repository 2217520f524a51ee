/*
 * Declares a page-change listener bound to one ViewPager that can move the pager, move it
 * silently, pass its events to a user listener and redraw its own UI.
 */
package com.baidu.baidumaps.common.widget;

import android.support.v4.view.ViewPager;

public interface ViewPagerController extends ViewPager.OnPageChangeListener{

    /**
     * 设置页面与Controller关联的ViewPager
     */

    void setViewPager(ViewPager pager);

    /**
     * 设置ViewPager的选中index
     */
    void setCurrentItem(int index);

    /**
     * 静默的设置ViewPager的当前选中的页面index
     */
    void setCurrentItemSilently(ViewPager pager, int index);

    /**
     * 设置用户用来处理ViewPager的事件处理的delegator listener
     */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /**
     * 刷新Controller的UI
     */
    void refresh();
}
