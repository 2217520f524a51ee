package com.baidu.baidumaps.nearby.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * Turns a stream of MotionEvents into down, show-press, tap, scroll, long-press and fling
 * callbacks. Every event of a gesture must be passed to onTouchEvent in order. Timed callbacks are
 * delivered through a Handler.
 */
public class TouchGestureDetector {
    // Some constant
    private static final int LONG_PRESS_TIMEOUT = ViewConfiguration
            .getLongPressTimeout();
    /**
     * Timeouts are read once, when the class loads, from the platform defaults.
     */
    private static final int TAP_TIMEOUT = ViewConfiguration.getTapTimeout();
    private static final int MSG_SHOW_PRESS = 1;
    private static final int MSG_LONG_PRESS = 2;
    private static final int MSG_DOUBLE_TAP_TIMEOUT = 3;

    // Member
    private int touchSlopSquare;
    private int maximumFlingVelocity;

    // Classes
    private final GestureHandler handler;
    private final TouchGestureListener listener;

    /**
     * Fling thresholds are in pixels per second.
     */
    private int minimumFlingVelocity;
    private boolean isLongpressEnabled;
    private boolean alwaysInTapRegion;
    private boolean stillDown;
    private boolean ignoreNextUp;
    private boolean inLongPress;

    /**
     * Private copies owned by the detector; each is recycled before it is replaced.
     */
    private MotionEvent currentDownEvent;
    private MotionEvent previousUpEvent;
    private float lastFocusX;
    private float lastFocusY;
    private float downFocusX;
    private float downFocusY;
    private VelocityTracker velocityTracker;

    /**
     * No-op listener whose methods all return false, so subclasses override only the callbacks
     * they need.
     */
    public static class SimpleGestureListener implements TouchGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            return false;
        }
    }

    public interface TouchGestureListener {
        /**
         * Notified when a tap occurs with the down MotionEvent that triggered
         * it. This will be triggered immediately for every down event. All
         * other events should be preceded by this.
         *
         * @param e The down motion event.
         */
        public boolean onDown(MotionEvent e);

        /**
         * The user has performed a down MotionEvent and not performed a move or
         * up yet. This event is commonly used to provide visual feedback to the
         * user to let them know that their action has been recognized i.e.
         * highlight an element.
         *
         * @param e The down motion event
         */
        public void onShowPress(MotionEvent e);

        /**
         * Notified when a tap occurs with the up MotionEvent that triggered it.
         *
         * @param e The up motion event that completed the first tap
         * @return true if the event is consumed, else false
         */
        public boolean onSingleTapUp(MotionEvent e);

        /**
         * Notified when a scroll occurs with the initial on down MotionEvent and
         * the current move MotionEvent. The distance in x and y is also
         * supplied for convenience.
         *
         * @param e1        The first down motion event that started the scrolling.
         * @param e2        The move motion event that triggered the current onScroll.
         * @param distanceX The distance along the X axis that has been scrolled since
         *                  the last call to onScroll. This is NOT the distance between
         *                  {@code e1} and {@code e2}.
         * @param distanceY The distance along the Y axis that has been scrolled since
         *                  the last call to onScroll. This is NOT the distance between
         *                  {@code e1} and {@code e2}.
         * @return true if the event is consumed, else false
         */
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY);

        /**
         * Notified when a long press occurs with the initial on down MotionEvent
         * that trigged it.
         *
         * @param e The initial on down motion event that started the longpress.
         */
        public void onLongPress(MotionEvent e);

        /**
         * Notified of a fling event when it occurs with the initial on down
         * MotionEvent and the matching up MotionEvent. The calculated velocity
         * is supplied along the x and y axis in pixels per second.
         *
         * @param e1        The first down motion event that started the fling.
         * @param e2        The move motion event that triggered the current onFling.
         * @param velocityX The velocity of this fling measured in pixels per second
         *                  along the x axis.
         * @param velocityY The velocity of this fling measured in pixels per second
         *                  along the y axis.
         * @return true if the event is consumed, else false
         */
        public boolean onFling(MotionEvent e1, MotionEvent e2,
                               float velocityX, float velocityY);
    }

    public TouchGestureDetector(Context context, TouchGestureListener listener) {
        this(context, listener, null);
    }

    /**
     * With a handler, timed callbacks run on that handler's looper. Without one, they run on the
     * constructing thread, which must then have a Looper.
     */
    public TouchGestureDetector(Context context, TouchGestureListener listener,
                                Handler handler) {
        if (handler != null) {
            this.handler = new GestureHandler(handler);
        } else {
            this.handler = new GestureHandler();
        }
        this.listener = listener;
        init(context);
    }

    /**
     * Initiate TouchGestureDetector
     *
     * @param context
     */
    private void init(Context context) {
        // The listener is checked after the handler field is set, so a null listener throws from
        // the constructor.
        if (listener == null) {
            throw new NullPointerException("OnGestureListener must not be null");
        }
        this.isLongpressEnabled = true;

        final int touchSlop;
        // A null context falls back to unscaled defaults that do not account for screen density.
        if (context == null) {
            touchSlop = ViewConfiguration.getTouchSlop();
            minimumFlingVelocity = ViewConfiguration.getMinimumFlingVelocity();
            maximumFlingVelocity = ViewConfiguration.getMaximumFlingVelocity();
        } else {
            final ViewConfiguration configuration = ViewConfiguration
                    .get(context);
            touchSlop = configuration.getScaledTouchSlop();
            minimumFlingVelocity = configuration
                    .getScaledMinimumFlingVelocity();
            maximumFlingVelocity = configuration
                    .getScaledMaximumFlingVelocity();
        }
        // Stored squared; for example, a slop of 24 px gives 576.
        this.touchSlopSquare = touchSlop * touchSlop;
    }

    /**
     * Handle Touch Event
     *
     * @param ev
     * @return True: accept the event;
     *         False: Do not accept the event.
     */
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        boolean handled = false;
        // Created lazily and released on UP and CANCEL, so each gesture starts with an empty
        // tracker.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);

        // The lifting pointer is left out of the focus so the focus does not jump. For example,
        // with pointers at x=100 and x=300, lifting the second gives focus 100, not 200.
        final boolean pointerUp = (action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP;
        final int skipIndex = pointerUp ? ev.getActionIndex() : -1;

        // Determine focal point
        float sumX = 0, sumY = 0;
        final int count = ev.getPointerCount();
        for (int i = 0; i < count; i++) {
            if (skipIndex == i)
                continue;
            sumX += ev.getX(i);
            sumY += ev.getY(i);
        }
        // div cannot be zero, because POINTER_UP only occurs while another pointer remains.
        final int div = pointerUp ? count - 1 : count;
        final float focusX = sumX / div;
        final float focusY = sumY / div;

        switch (action & MotionEvent.ACTION_MASK) {
            // A second finger resets the focus baseline, so the next scroll is measured from the
            // new focus. It also cancels pending tap, press and long press.
            case MotionEvent.ACTION_POINTER_DOWN:
                this.downFocusX = this.lastFocusX = focusX;
                this.downFocusY = this.lastFocusY = focusY;
                cancelTaps();
                break;
            case MotionEvent.ACTION_DOWN:
                this.downFocusX = this.lastFocusX = focusX;
                this.downFocusY = this.lastFocusY = focusY;
                // The framework recycles ev after dispatch, so a copy is kept and the previous
                // copy is recycled first.
                if (currentDownEvent != null) {
                    currentDownEvent.recycle();
                }
                currentDownEvent = MotionEvent.obtain(ev);
                this.alwaysInTapRegion = true;
                this.inLongPress = false;

                if (this.isLongpressEnabled) {
                    // Drops any long press still pending from an earlier down before scheduling a
                    // new one.
                    this.handler.removeMessages(MSG_LONG_PRESS);
                    // Down time and message time share the uptime clock. For example, with a 100
                    // ms tap timeout and a 500 ms long press timeout, this fires 600 ms after
                    // down.
                    this.handler.sendEmptyMessageAtTime(
                            MSG_LONG_PRESS,
                            this.currentDownEvent.getDownTime()
                                    + TAP_TIMEOUT + LONG_PRESS_TIMEOUT);
                }
                this.handler.sendEmptyMessageAtTime(MSG_SHOW_PRESS,
                        this.currentDownEvent.getDownTime() + TAP_TIMEOUT);
                // The return value of onDown decides whether the down counts as handled.
                handled |= listener.onDown(ev);
                break;
            case MotionEvent.ACTION_POINTER_UP: {
                // Like POINTER_DOWN, lifting one finger re-bases the focus so the next MOVE does
                // not jump.
                this.downFocusX = this.lastFocusX = focusX;
                this.downFocusY = this.lastFocusY = focusY;
                // Velocity is computed in pixels per second (1000 ms units) and capped at
                // maximumFlingVelocity.
                velocityTracker.computeCurrentVelocity(1000,
                        maximumFlingVelocity);
                final int index = ev.getActionIndex();
                final int id1 = ev.getPointerId(index);
                final float x1 = velocityTracker.getXVelocity(id1);
                final float y1 = velocityTracker.getYVelocity(id1);

                // If any remaining pointer moves against the lifting one (negative dot product),
                // the tracker is cleared so that a pinch does not end as a fling. For example,
                // (200,0) against (-150,10) gives -30000.
                for (int i = 0; i < count; i++) {
                    if (i == index) {
                        continue;
                    }
                    final int id2 = ev.getPointerId(i);
                    final float x = x1 * velocityTracker.getXVelocity(id2);
                    final float y = y1 * velocityTracker.getYVelocity(id2);
                    final float dot = x + y;
                    if (dot < 0) {
                        velocityTracker.clear();
                        break;
                    }
                }
            }
            break;
            // A long press swallows the UP. An UP still in the tap region is a tap. Otherwise it
            // is a fling when either axis exceeds the minimum velocity.
            case MotionEvent.ACTION_UP:
                // Copied because ev is recycled by the framework; the copy becomes previousUpEvent
                // below.
                final MotionEvent currentUpEvent = MotionEvent.obtain(ev);
                if (inLongPress) {
                    handler.removeMessages(MSG_DOUBLE_TAP_TIMEOUT);
                    inLongPress = false;
                } else if (alwaysInTapRegion && !ignoreNextUp) {
                    // take it as a simple tap
                    handled = listener.onSingleTapUp(ev);
                } else if (!ignoreNextUp) {
                    final VelocityTracker velocityTracker = this.velocityTracker;
                    // At the final UP only one pointer remains, at index 0.
                    final int pointerId = ev.getPointerId(0);
                    velocityTracker.computeCurrentVelocity(1000,
                            maximumFlingVelocity);
                    final float velocityY = velocityTracker
                            .getYVelocity(pointerId);
                    final float velocityX = velocityTracker
                            .getXVelocity(pointerId);

                    if ((Math.abs(velocityY) > minimumFlingVelocity)
                            || (Math.abs(velocityX) > minimumFlingVelocity)) {
                        handled = listener.onFling(currentDownEvent, ev,
                                velocityX, velocityY);
                    }
                }

                if (this.previousUpEvent != null) {
                    this.previousUpEvent.recycle();
                }
                this.previousUpEvent = currentUpEvent;
                // Recycle velocity tracker
                if (this.velocityTracker != null) {
                    this.velocityTracker.recycle();
                    this.velocityTracker = null;
                }
                this.ignoreNextUp = false;

                // Press feedback and long press must not fire after the finger is lifted.
                this.handler.removeMessages(MSG_SHOW_PRESS);
                this.handler.removeMessages(MSG_LONG_PRESS);
                break;
            case MotionEvent.ACTION_MOVE: {
                // Distance is the last focus minus the current one. For example, a focus moving
                // from x=100 to x=130 gives distanceX of -30.
                final float scrollX = this.lastFocusX - focusX;
                final float scrollY = this.lastFocusY - focusY;
                if (alwaysInTapRegion) {
                    final float deltaX = focusX - this.downFocusX;
                    final float deltaY = focusY - this.downFocusY;
                    if (deltaX * deltaX + deltaY * deltaY <= touchSlopSquare) {
                        break;
                    }
                }
                handled = listener.onScroll(currentDownEvent, ev, scrollX,
                        scrollY);
                this.lastFocusX = focusX;
                this.lastFocusY = focusY;

                // A MOVE beyond the touch slop leaves the tap region, so the following UP is treated as a fling
                // candidate, not a tap.
                alwaysInTapRegion = false;
                handler.removeMessages(MSG_DOUBLE_TAP_TIMEOUT);
                handler.removeMessages(MSG_SHOW_PRESS);
                handler.removeMessages(MSG_LONG_PRESS);
            }
            break;
            case MotionEvent.ACTION_CANCEL:
                cancel();
                break;
        }
        return handled;
    }

    /**
     * Cancel all pending taps and cancel.
     */
    private void cancel() {
        handler.removeMessages(MSG_SHOW_PRESS);
        handler.removeMessages(MSG_LONG_PRESS);
        handler.removeMessages(MSG_DOUBLE_TAP_TIMEOUT);
        velocityTracker.recycle();
        velocityTracker = null;
        alwaysInTapRegion = false;
        inLongPress = false;
        stillDown = false;
        ignoreNextUp = false;
    }

    /**
     * Cancel all pending taps.
     */
    private void cancelTaps() {
        handler.removeMessages(MSG_SHOW_PRESS);
        handler.removeMessages(MSG_LONG_PRESS);
        handler.removeMessages(MSG_DOUBLE_TAP_TIMEOUT);
        alwaysInTapRegion = false;
        inLongPress = false;
        stillDown = false;
        ignoreNextUp = false;
    }

    /**
     * Long press occurred
     */
    private void dispatchLongPress() {
        // Setting inLongPress makes the following UP be swallowed instead of reported as a tap or
        // fling.
        handler.removeMessages(MSG_DOUBLE_TAP_TIMEOUT);
        inLongPress = true;
        listener.onLongPress(currentDownEvent);
    }

    /**
     * Delivers the delayed show-press and long-press messages on the chosen looper. Both use the
     * currentDownEvent copy.
     */
    private class GestureHandler extends Handler {
        GestureHandler() {
        }

        GestureHandler(Handler handler) {
            // Only the looper of the given handler is used, not its callback.
            super(handler.getLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_PRESS:
                    listener.onShowPress(currentDownEvent);
                    break;
                case MSG_LONG_PRESS:
                    dispatchLongPress();
                    break;
            }
        }
    }
}
