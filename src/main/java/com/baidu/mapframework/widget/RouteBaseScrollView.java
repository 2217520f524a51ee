/*
 * Shared base for the page scroll views that the route lists look up. It holds a tag key, two
 * scroll switches and the current PageScrollStatus, which subclasses update and lists read through
 * getStatus.
 */
package com.baidu.mapframework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public abstract class RouteBaseScrollView extends ScrollView {
    /**
     * Used as a view tag; lists find the scroll view with findViewWithTag, which compares by
     * equals, and Object equality is identity, so this exact instance must be set as the tag.
     */
    public static final Object TAG_KEY = new Object();

    /**
     * 页面是否启用滑动手势，默认true, 启用。
     */
    protected boolean pageScrollEnabled = true;

    /**
     * 控制页面是否可以滑动
     */
    protected boolean scrollAvailable = true;


    /**
     * Starts at BOTTOM; subclasses change it when they switch states.
     */
    protected PageScrollStatus status = PageScrollStatus.BOTTOM;

    public RouteBaseScrollView(Context context) {
        super(context);
    }

    public RouteBaseScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RouteBaseScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setEnablePageScrollStatus(boolean enablePageScrollStatus) {
        this.pageScrollEnabled = enablePageScrollStatus;
    }

    public boolean isPageScrollEnabled() {
        return pageScrollEnabled;
    }

    public void setScrollAvailable(boolean scrollAvailable) {
        this.scrollAvailable = scrollAvailable;
    }

    public PageScrollStatus getStatus() {
        return status;
    }
}
