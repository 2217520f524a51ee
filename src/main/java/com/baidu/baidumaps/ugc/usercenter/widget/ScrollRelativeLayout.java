/*
 * Slides the layout's own content vertically between an expanded position at scrollY 0 and a
 * collapsed position at getBottomBarHeight() - getHeight(), a negative scroll that pushes the
 * content down. onInterceptTouchEvent decides whether a vertical drag belongs to the layout rather
 * than to its children. onTouchEvent then tracks the finger with scrollTo and, on release, snaps
 * to one of the two positions through animateScroll, whose Scroller computeScroll advances frame
 * by frame. Taps caught by the GestureDetector toggle the position. The expanded, dragging and
 * scrolling flags and the touch coordinates are shared by these paths, and a StatusListener hears
 * scroll fractions and the outcome of each animated move.
 */
package com.baidu.baidumaps.ugc.usercenter.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.util.DisplayUtil;

public class ScrollRelativeLayout extends RelativeLayout {

    /**
     * Finger y at ACTION_DOWN, used as the drag origin in onTouchEvent and as the tap position in
     * TapListener.
     */
    private int touchStartY = 0;
    private int currentY = 0;
    private int deltaY = 0;
    private int upY = 0;
    /**
     * Scroll offset at ACTION_DOWN; during a drag scrollY is set to this value moved by the
     * finger's distance from touchStartY, not by the distance from the previous move.
     */
    private int startScrollY;
    /**
     * True while the Scroller animation runs; animated scrollToTop and scrollToBottom requests are
     * dropped while it is set.
     */
    private Boolean scrolling = false;
    /**
     * State chosen by the last snap, set as soon as its animation starts rather than when it ends;
     * read by isExpanded and notifyStatus.
     */
    public boolean expanded = false;
    private int animDuration = 300;
    private boolean dragging = false;
    private int touchSlop;
    float downX;
    float downY;
    float lastY;
    private Scroller scroller;
    /**
     * When expanded, drags are taken from the children only if this is true and the drag is
     * downward.
     */
    private boolean listShowTop = true;
    /**
     * Set on each intercepted move: true only if the motion is more vertical than horizontal and
     * has gone down by more than the touch slop since lastY.
     */
    boolean verticalDrag;

    public StatusListener statusListener;

    GestureDetector gestureDetector;

    public ScrollRelativeLayout(Context context) {
        super(context);
        init(context);
    }

    public ScrollRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ScrollRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Blocks focus for descendants, reads the platform touch slop that separates a drag from a
     * tap, and makes the background fully transparent.
     */
    private void init(Context context) {
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
        gestureDetector = new GestureDetector(getContext(), new TapListener());
        setBackgroundColor(Color.argb(0, 0, 0, 0));
        setFocusable(true);
        scroller = new Scroller(context);
    }

    public void setListShowTop(boolean isTop) {
        this.listShowTop = isTop;
    }

    /**
     * Hit-tests a descendant in this layout's coordinates by walking up the parents to the direct
     * child of this layout, adding each ancestor's left and top, then subtracting scrollY because
     * the content is drawn shifted. childView must be a descendant of this layout, or the walk
     * reaches a null parent.
     */
    private boolean isPointInChild(final int x, final int y,
                                   final View childView) {
        final int scrollY = getScrollY();
        View child = childView;
        int top = child.getTop();
        int bottom = child.getBottom();

        int left = child.getLeft();
        int right = child.getRight();
        while (!child.getParent().equals(this)) {
            child = (View) child.getParent();
            top += child.getTop();
            bottom += child.getTop();

            left += child.getLeft();
            right += child.getLeft();
        }

        return (y >= top - scrollY && y < bottom - scrollY && x >= left && x < right);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The detector is fed from here, where events pass even when a child ends up handling
        // them.
        gestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                deltaY = 0;
                touchStartY = (int) event.getY();
                startScrollY = getScrollY();

                downX = event.getX();
                downY = event.getY();
                lastY = downY;

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                final float x = event.getX();
                final float y = event.getY();
                final float xDelta = Math.abs(x - downX);
                final float yDelta = Math.abs(y - downY);

                float yDeltaTotal = y - lastY;

                // Example with a slop of 8: a press at y 100 and a move to y 112 with no sideways
                // motion give yDelta 12 and yDeltaTotal 12, so verticalDrag is true; a move to y
                // 88 gives -12 and false, since this test only accepts downward drags.
                if (yDelta > xDelta && yDeltaTotal > touchSlop) {
                    verticalDrag = true;
                } else {
                    verticalDrag = false;
                }

                // Collapsed, any vertical move past the slop in either direction is intercepted;
                // expanded, only downward ones while listShowTop is set, so upward drags reach the
                // children. Returning true sends the rest of the gesture to onTouchEvent.
                if (shouldHandleDrag(event)) {
                    if (yDelta > xDelta && Math.abs(yDeltaTotal) > touchSlop) {
                        dragging = true;
                        lastY = y;
                        return true;
                    }
                }
                break;
        }

        return false;
    }

    private boolean shouldHandleDrag(MotionEvent event) {
        return (!isExpanded()) || (listShowTop && verticalDrag);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                deltaY = 0;
                touchStartY = (int) event.getY();
                startScrollY = getScrollY();
                break;
            case MotionEvent.ACTION_UP:
                dragging = false;
                upY = (int) event.getY();

                if (!isExpanded()) {
                    // Collapsed: a release within 110 px of the collapsed position snaps back,
                    // anything further up expands. With height 1000 and bottom bar height 800 the
                    // collapsed scroll is -200, so a release at -150 (-150 <= -90) collapses with
                    // dy -50, and one at -50 expands with dy 50.
                    if (getScrollY() <= (getBottomBarHeight() + 110 - getHeight())) {
                        animateScroll(getScrollY(), getBottomBarHeight()
                                - getHeight() - getScrollY(), animDuration);
                        expanded = false;
                    } else {
                        animateScroll(getScrollY(), 0 - getScrollY(),
                                animDuration);
                        expanded = true;
                    }
                } else {
                    // Expanded: dragging the content down by more than 110 px collapses it; less
                    // snaps back to 0.
                    if (getScrollY() <= (0 - 110)) {
                        animateScroll(getScrollY(), getBottomBarHeight()
                                - getHeight() - getScrollY(), animDuration);
                        expanded = false;
                    } else {
                        animateScroll(getScrollY(), 0 - getScrollY(),
                                animDuration);
                        expanded = true;
                    }
                }
                // Listeners learn the new state when the snap starts, before the animation ends.
                notifyStatus();

                break;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                final float x = event.getX();
                final float y = event.getY();
                final float xDelta = Math.abs(x - downX);
                final float yDelta = Math.abs(y - downY);

                float yDeltaTotal = y - lastY;

                if (!dragging && yDelta > xDelta && Math.abs(yDeltaTotal) > touchSlop) {
                    dragging = true;
                    lastY = y;
                    yDeltaTotal = 0;
                }

                // downX and downY follow each move here, so the direction test above compares
                // consecutive move events, unlike in onInterceptTouchEvent.
                downX = x;
                downY = y;

                if (dragging) {
                    currentY = (int) event.getY();
                    deltaY = currentY - touchStartY;
                    // Finger down: the scroll goes further negative, capped at the collapsed
                    // position. With a range of 200, startScrollY -150 and deltaY 80, 150 + 80
                    // exceeds 200, so deltaY becomes 50 and the scroll lands on -200. The cap
                    // treats startScrollY as not positive.
                    if (deltaY > 0) {
                        if (Math.abs(startScrollY) + deltaY > getHeight()
                                - getBottomBarHeight()) {
                            deltaY = getHeight() - getBottomBarHeight()
                                    - Math.abs(startScrollY);
                        }
                        scrollTo(0, startScrollY - deltaY);
                    } else {
                        // Finger up: the scroll moves toward 0 and is clamped there, so the
                        // content never rises past the expanded position.
                        if (startScrollY + Math.abs(deltaY) <= 0) {
                            scrollTo(0, startScrollY + Math.abs(deltaY));
                        } else {
                            scrollTo(0, 0);
                        }
                    }

                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * dy is a distance, not a target, so callers pass target minus start; invalidate causes a
     * draw, which calls computeScroll to run the animation.
     */
    public void animateScroll(int startY, int dy, int duration) {
        scrolling = true;
        scroller.startScroll(0, startY, 0, dy, duration);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // While the Scroller has frames left, apply its offset and request another draw, which
        // keeps computeScroll running until the animation ends.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
            scrolling = true;
        } else {
            scrolling = false;
        }
        if (statusListener != null) {
            // Fraction shown: 1 at scroll 0 and 0 at the collapsed position. With a range of 200
            // and scrollY -50, percent is 0.25 and onScrolled gets 0.75. This runs on every
            // computeScroll, not only during animations.
            final float percent = Math.abs(getScrollY()) * 1.0f
                    / (getHeight() - getBottomBarHeight());
            statusListener.onScrolled(1 - percent);
        }

        super.computeScroll();
    }

    /**
     * Duration 0 jumps to 0 without changing expanded or notifying. The animated path starts from
     * the collapsed position whatever the current scroll, and is skipped while another animation
     * runs.
     */
    public void scrollToTop(int duration) {
        if (duration == 0) {
            scrollTo(0, 0);
        } else {
            if (!scrolling) {
                animateScroll(getBottomBarHeight() - getHeight(),
                        0 - (getBottomBarHeight() - getHeight()), duration);
                expanded = true;
                notifyStatus();

            }
        }

    }

    /**
     * Mirror of scrollToTop: jumps, or animates from 0, to the collapsed position and marks the
     * layout collapsed.
     */
    public void scrollToBottom(int duration) {
        if (duration == 0) {
            scrollTo(0, getBottomBarHeight() - getHeight());
        } else {
            if (!scrolling) {
                animateScroll(0, getBottomBarHeight() - getHeight(), duration);
                expanded = false;
                notifyStatus();
            }
        }

    }

    /**
     * Since this is the height minus a fixed amount, getHeight() - getBottomBarHeight() equals the
     * dimension minus 50 dp whatever the view's height, and that difference is the whole scroll
     * range between expanded and collapsed.
     */
    public int getBottomBarHeight() {
        return getHeight() - (getResources().getDimensionPixelSize(R.dimen.user_sys_barrage_height) - DisplayUtil.dipToPxDefault(50));
    }

    public boolean isExpanded() {
        return expanded;
    }

    class TapListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Toggles only for presses below the top edge of the shifted content, which sits at
            // |scrollY| on screen: collapsed at -200, a press at y 250 toggles and one at y 150 is
            // ignored. touchStartY is set on ACTION_DOWN, before the tap is reported.
            if (Math.abs(getScrollY()) < touchStartY) {
                if (isExpanded()) {
                    scrollToBottom(animDuration);
                } else {
                    scrollToTop(animDuration);
                }
                return true;
            } else {
                return false;
            }
        }
    }

    public void setOnStatusListener(StatusListener l) {
        statusListener = l;
    }

    public void notifyStatus() {
        if (statusListener != null) {
            if (expanded) {
                statusListener.onExpanded();
            } else {
                statusListener.onCollapsed();
            }
        }
    }

    /**
     * onScrolled receives the fraction from computeScroll; onExpanded and onCollapsed come from
     * notifyStatus.
     */
    public interface StatusListener {
        public void onScrolled(float percent);

        public void onExpanded();

        public void onCollapsed();
    }
}
