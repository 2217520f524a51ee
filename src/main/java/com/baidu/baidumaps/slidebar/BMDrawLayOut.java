/*
 * A DrawerLayout whose drawers start locked closed, so swipes cannot open them, and whose touch
 * interception absorbs exceptions thrown by the superclass.
 */
package com.baidu.baidumaps.slidebar;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class BMDrawLayOut extends DrawerLayout {

    public BMDrawLayOut(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each constructor applies the same lock, so the layout starts locked however it is
        // created; code can still change it with setDrawerLockMode.
        setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    public BMDrawLayOut(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    public BMDrawLayOut(Context context) {
        super(context);
        setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean value = false;
        // An exception from DrawerLayout's interception is treated as not intercepting, so the
        // event passes to child views instead of propagating.
        try {
            value = super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            value = false;
        }
        return value;
    }

}
