/*
 * An ExpandableListView that hands vertical drags to an enclosing RouteCustomScrollView once the
 * list is scrolled to its top. After setActivity, it finds that view by tag under the activity
 * content view, caches it, and checks its status on each touch. In TOP or NULL, the list keeps the
 * gesture unless the detector sees a downward drag at the list top. In any other status, it
 * returns false without passing the event on.
 */
package com.baidu.mapframework.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ScrollView;

public class RouteCustomExpandableListView extends ExpandableListView {

    private GestureDetector gestureDetector;
    private Activity activity;

    /**
     * Cached once found and never reset.
     */
    private RouteCustomScrollView scrollView;

    public RouteCustomExpandableListView(Context context) {
        this(context, null);
    }

    public RouteCustomExpandableListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RouteCustomExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGestureDetector();
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    private void initGestureDetector() {
        gestureDetector = new GestureDetector(getContext(),
                new RouteExpandableGestureListener());
    }

    /**
     * Being protected, this lookup may be overridden by a subclass; onTouchEvent casts whatever it
     * returns to RouteBaseScrollView.
     */
    protected ScrollView getScrollView() {
        if (activity != null) {
            View rootView = activity.getWindow().getDecorView()
                    .findViewById(android.R.id.content);
            if (rootView != null && scrollView == null) {
                scrollView = (RouteCustomScrollView) rootView
                        .findViewWithTag(RouteCustomScrollView.TAG_KEY);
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
        RouteBaseScrollView scrollView = (RouteBaseScrollView) getScrollView();
        if (scrollView == null) {
            return super.onTouchEvent(ev);
        }
        if (scrollView.getStatus() == PageScrollStatus.TOP
                || scrollView.getStatus() == PageScrollStatus.NULL) {
            // An empty list reports top 0 and so counts as at its top.
            int top = getChildAt(0) == null ? 0 : getChildAt(0).getTop();

            // Both the first visible position and the first child's top are checked. The detector
            // runs only when position and top are 0 and reports a downward drag, which is when the parent
            // may take over.
            if (top != 0 || getFirstVisiblePosition() != 0 || !gestureDetector.onTouchEvent(ev)) {
                // Keeps the outer view from intercepting while the list scrolls; the lock is
                // cleared again on ACTION_UP so it does not outlast the gesture.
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
                // Lets the outer view intercept; the method then returns false, so the list does
                // not consume this event.
                scrollView.requestDisallowInterceptTouchEvent(false);
            }
        }
        // Any status other than TOP or NULL, for example BOTTOM, ends here, and the list ignores
        // the event.
        return false;
    }

    class RouteExpandableGestureListener extends GestureDetector.SimpleOnGestureListener {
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
