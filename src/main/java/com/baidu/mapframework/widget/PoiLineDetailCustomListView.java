/*
 * A ListView nested inside a CustomScrollView that decides, on each touch event, whether the list
 * or the outer scroll view gets the gesture. It finds the outer view by its tag under the
 * activity's content view, caches it, and reads its PageScrollStatus. In TOP or NULL, the list
 * keeps the gesture unless it sits at its very top and the gesture detector reports a downward
 * drag; in that case it lets the parent intercept. In MID, the list consumes events but re-allows
 * interception on each move. setActivity must be called before the lookup can succeed.
 */
package com.baidu.mapframework.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * 列表滚动到顶部时将手势交给外层CustomScrollView处理的ListView
 *
 * */
public class PoiLineDetailCustomListView extends ListView {

    /**
     * The detector sees events only while the list is at its top in TOP or NULL, or on ACTION_DOWN
     * in MID; its listener returns true only for a downward drag.
     */
    private GestureDetector gestureDetector;
    private Activity activity;

    /**
     * Once found, this is kept and never cleared, so later calls skip the tag search.
     */
    private CustomScrollView scrollView;

    public PoiLineDetailCustomListView(Context context) {
        this(context, null);
    }

    public PoiLineDetailCustomListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PoiLineDetailCustomListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGestureDetector();
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    private void initGestureDetector() {
        gestureDetector = new GestureDetector(getContext(), new PoiLineScrollListener());
    }

    /**
     * Returns null until setActivity has been called and a view tagged CustomScrollView.VIEW_TAG
     * exists under android.R.id.content; the cast assumes the tagged view is a CustomScrollView.
     */
    private CustomScrollView getScrollView() {
        if (activity != null) {
            View rootView = activity.getWindow().getDecorView()
                    .findViewById(android.R.id.content);
            if (rootView != null && scrollView == null) {
                scrollView = (CustomScrollView) rootView
                        .findViewWithTag(CustomScrollView.VIEW_TAG);
            }
        }
        return scrollView;
    }

    /**
     * 这里有些逻辑重复，之所以这样分开主要是为了保持结构清晰。
     *
     * @param ev TouchEvent
     * @return true 表示消耗touch事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        CustomScrollView scrollView = getScrollView();
        if (scrollView == null) {
            return super.onTouchEvent(ev);
        } else if (scrollView.getStatus() == PageScrollStatus.TOP
                || scrollView.getStatus() == PageScrollStatus.NULL) {
            // With no children the top counts as 0, so an empty list is treated as already at its
            // top.
            int top = getChildAt(0) == null ? 0 : getChildAt(0).getTop();
            int topPosition = getFirstVisiblePosition();
            // Short-circuit order matters: the detector only sees the event when the first item is
            // fully at the top. For example, top = -12 skips the detector and the list keeps the
            // gesture.
            if (top != 0 || topPosition != 0 || !gestureDetector.onTouchEvent(ev)) {
                // Stops the outer view from intercepting while the list scrolls itself; the lock
                // is lifted on ACTION_UP so the next gesture starts unlocked.
                scrollView.requestDisallowInterceptTouchEvent(true);

                switch (ev.getAction()) {
                    case MotionEvent.ACTION_UP:
                        scrollView.requestDisallowInterceptTouchEvent(false);
                        break;
                    default:
                        break;
                }
                super.onTouchEvent(ev);
                return true;
            } else {
                // At the top with a downward drag, the outer view is free to intercept, and the
                // method returns false below without consuming the event.
                scrollView.requestDisallowInterceptTouchEvent(false);
            }
        } else if (scrollView.getStatus() == PageScrollStatus.MID) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    gestureDetector.onTouchEvent(ev);
                    break;
                case MotionEvent.ACTION_MOVE:
                    scrollView.requestDisallowInterceptTouchEvent(false);
                    break;
                default:
                    break;
            }
            super.onTouchEvent(ev);
            return true;
        }
        // Reached for a downward drag at the list top in TOP or NULL, and for any other status
        // such as BOTTOM; the event is not passed to the ListView.
        return false;
    }

    /**
     * 手指向下拖动时返回true
     */
    class PoiLineScrollListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            // distanceY is the last Y minus the current Y, so a negative value means the finger
            // moved down.
            if (distanceY < 0) {
                return true;
            }
            return false;
        }
    }

}
