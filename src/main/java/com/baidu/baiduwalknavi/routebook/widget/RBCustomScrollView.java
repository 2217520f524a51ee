package com.baidu.baiduwalknavi.routebook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.mapframework.widget.PageScrollStatus;
import com.baidu.mapframework.widget.RouteCustomScrollView;

/**
 * The sliding panel of the route-book detail page (the program's RouteCustomScrollView): it
 * stops at bottom, middle and top, and reports status changes with the reason that caused them.
 */
public class RBCustomScrollView extends RouteCustomScrollView {
    /** Told when the panel moves or settles; extra is the reason passed to scrollToStatus. */
    public interface ScrollChangeListener {
        void onStatusChanged(PageScrollStatus oldStatus, PageScrollStatus newStatus, String extra);
    }

    private String mPendingExtra = "";
    private int mUiMode = 0;
    private int mBlankHeight;
    private int mHalfWidth;
    private int mBottomOffset;

    public RBCustomScrollView(Context context) {
        super(context);
    }

    public RBCustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollChangeListener(final ScrollChangeListener listener) {
        super.setScrollChangeListener(listener == null ? null : new RouteCustomScrollView.ScrollChangeListener() {
            @Override
            public void onScrolled(int y) {
            }

            @Override
            public void onStatusChanged(PageScrollStatus oldStatus, PageScrollStatus newStatus) {
                String extra = mPendingExtra;
                mPendingExtra = "";
                listener.onStatusChanged(oldStatus, newStatus, extra);
            }
        });
    }

    public void scrollToStatus(PageScrollStatus status, boolean smooth, String extra) {
        mPendingExtra = extra == null ? "" : extra;
        scrollToStatus(status, smooth);
    }

    /** The blank height above the panel, the half-screen stop and the bottom offset. */
    public void setBounds(int blankHeight, int halfWidth, int bottomOffset) {
        mBlankHeight = blankHeight;
        mHalfWidth = halfWidth;
        mBottomOffset = bottomOffset;
        setBlankHeight(blankHeight);
    }

    public void attachContent(View content) {
        addContentView(content);
    }

    public void setUiMode(int mode) {
        mUiMode = mode;
    }

    public int getUiMode() {
        return mUiMode;
    }
}
