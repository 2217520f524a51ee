/*
 * Web view that reports its scroll and overscroll callbacks to one optional OnScrollListener. Each
 * override notifies the listener first and then calls the superclass implementation, so the base
 * behaviour is kept.
 */
package com.baidu.bainuo.component.context.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.baidumaps.base.widget.CustomWebView;

public class ScrollWebView extends CustomWebView {

    private OnScrollListener listener;

    public ScrollWebView(Context context) {
        super(context);
    }


    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public ScrollWebView(Context context, AttributeSet attrs,int defStyleRes) {
        super(context, attrs, defStyleRes);
    }


    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        if (listener != null) {
            listener.onOverScrolled2(scrollX, scrollY, clampedX, clampedY);
        }
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (listener != null) {
            listener.onScrollChanged2(l,t,oldl,oldt);
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public boolean requestChildRectangleOnScreen(View child, Rect rectangle,boolean immediate) {
        // Only delegates to the superclass; the result is passed back unchanged.
        return super.requestChildRectangleOnScreen(child, rectangle ,immediate);
    }

    /**
     * Replaces any earlier listener; passing null stops the notifications.
     */
    public void setOnScrollListener(OnScrollListener listener) {
        this.listener = listener;
    }

    /**
     * Called from onScrollChanged and onOverScrolled with the same arguments those overrides
     * receive.
     */
    public static interface OnScrollListener {
        void onScrollChanged2(int l, int t, int oldl, int oldt);
        void onOverScrolled2(int scrollX, int scrollY, boolean clampedX, boolean clampedY);
    }
}
