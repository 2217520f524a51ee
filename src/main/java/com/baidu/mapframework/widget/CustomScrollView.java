package com.baidu.mapframework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The sliding panel of the place and route pages (a RouteCustomScrollView) with three rest
 * positions: BOTTOM, MID and TOP, given as scroll offsets (setStatusHeights). Pages read the
 * thresholds they set on it while it scrolls.
 */
public class CustomScrollView extends RouteCustomScrollView {
    /** Tag of the panel; views find it with findViewWithTag(VIEW_TAG). */
    public static final Object VIEW_TAG = TAG_KEY;

    /**
     * Told of the scroll offset and of status changes.
     */
    public interface OnScrollChangeListener {
        void onScroll(int scrollY);

        void onStatusChanged(PageScrollStatus lastStatus, PageScrollStatus currentStatus);
    }

    public interface OnCustomScrollChangedListener extends OnScrollChangeListener {
    }

    public interface OnStatusChangeListener extends OnScrollChangeListener {
    }

    /** Offsets pages compare the scroll with. */
    public int titleThreshold;
    public int contentThreshold;
    public int scrollThreshold;
    public int stickyOffset;
    /** Scroll offsets of the TOP and MID positions, and the panel's top at TOP. */
    public int topScrollY;
    public int centreScrollY;
    public int absoluteTop;
    /** While false the panel does not move with touches. */
    public boolean scrollEnabled = true;

    /** Holds the content added with addScrollContent. */
    protected ViewGroup contentContainer;

    private boolean touchable = true;

    public CustomScrollView(Context context) {
        super(context);
        init(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        contentContainer = new FrameLayout(context);
        addContentView(contentContainer);
    }

    private static ScrollChangeListener adapt(final OnScrollChangeListener listener) {
        if (listener == null) {
            return null;
        }
        return new ScrollChangeListener() {
            @Override
            public void onScrolled(int y) {
                listener.onScroll(y);
            }

            @Override
            public void onStatusChanged(PageScrollStatus oldStatus, PageScrollStatus newStatus) {
                listener.onStatusChanged(oldStatus, newStatus);
            }
        };
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        setScrollChangeListener(adapt(listener));
    }

    public void setCustomOnScrollChangeListener(OnCustomScrollChangedListener listener) {
        super.setCustomOnScrollChangeListener(adapt(listener));
    }

    /**
     * Scroll offsets of the TOP, MID and BOTTOM positions.
     */
    public void setStatusHeights(int top, int mid, int bottom) {
        topScrollY = top;
        centreScrollY = mid;
        setScrollOffsets(top, bottom);
    }

    public void setStatusHeight(int top, int mid, int bottom) {
        setStatusHeights(top, mid, bottom);
    }

    public void setAnchorHeights(int top, int mid, int bottom) {
        setStatusHeights(top, mid, bottom);
    }

    public void setScrollRange(int top, int mid, int bottom) {
        setStatusHeights(top, mid, bottom);
    }

    /**
     * Moves to status, MID included.
     */
    @Override
    public void scrollToStatus(PageScrollStatus desiredStatus, boolean smoothScroll) {
        super.scrollToStatus(desiredStatus, smoothScroll);
        if (desiredStatus == PageScrollStatus.MID) {
            if (smoothScroll) {
                smoothScrollTo(0, centreScrollY);
            } else {
                scrollTo(0, centreScrollY);
            }
        }
    }

    /**
     * Sets the status and moves there.
     */
    public void updateStatus(PageScrollStatus desiredStatus, boolean smoothScroll) {
        scrollToStatus(desiredStatus, smoothScroll);
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    /**
     * Makes view the only content.
     */
    public void setContent(View view) {
        contentContainer.removeAllViews();
        addScrollContent(view, 0);
    }

    public void addScrollContent(View view, int flag) {
        contentContainer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!touchable || !scrollEnabled) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!touchable || !scrollEnabled) {
            return false;
        }
        return super.onTouchEvent(ev);
    }
}
