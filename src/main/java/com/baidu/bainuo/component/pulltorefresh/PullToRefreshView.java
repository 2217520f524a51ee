package com.baidu.bainuo.component.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 下拉刷新容器：内容到顶后继续下拉，超过阈值松手即进入刷新状态，刷新结束后调用 onRefreshComplete 复位
 */
public abstract class PullToRefreshView extends LinearLayout {

    public enum State {
        RESET,
        PULL_DOWN,
        READY,
        REFRESHING
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnStateChangeListener {
        void onStateChanged(State state);
    }

    /** 阻尼：手指移动距离与内容移动距离之比 */
    private static final float FRICTION = 2.0f;

    private State state = State.RESET;
    private boolean refreshEnabled = true;
    private OnRefreshListener refreshListener;
    private OnStateChangeListener stateListener;
    private final int touchSlop;
    private final int threshold;
    private float initialY;
    private float lastY;
    private boolean dragging;

    public PullToRefreshView(Context context) {
        this(context, null);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * 内容是否已滚动到顶部，只有到顶时才开始下拉
     */
    protected abstract boolean isReadyForPull();

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
        if (!enabled && state != State.REFRESHING) {
            reset();
        }
    }

    public boolean isRefreshEnabled() {
        return refreshEnabled;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnPullStateListener(OnStateChangeListener listener) {
        stateListener = listener;
    }

    public State getState() {
        return state;
    }

    public boolean isRefreshing() {
        return state == State.REFRESHING;
    }

    /**
     * 刷新完成，内容回到原位
     */
    public void onRefreshComplete() {
        reset();
    }

    private void reset() {
        scrollTo(0, 0);
        setState(State.RESET);
    }

    private void setState(State newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        if (stateListener != null) {
            stateListener.onStateChanged(newState);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!refreshEnabled || state == State.REFRESHING) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - initialY;
                if (dy > touchSlop && isReadyForPull()) {
                    dragging = true;
                    lastY = ev.getY();
                }
                break;
            default:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!refreshEnabled || state == State.REFRESHING) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = lastY = event.getY();
                return isReadyForPull();
            case MotionEvent.ACTION_MOVE:
                if (!dragging && event.getY() - initialY > touchSlop && isReadyForPull()) {
                    dragging = true;
                }
                if (!dragging) {
                    return false;
                }
                lastY = event.getY();
                int offset = Math.round(Math.max(0, lastY - initialY) / FRICTION);
                scrollTo(0, -offset);
                setState(offset >= threshold ? State.READY : State.PULL_DOWN);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return false;
                }
                dragging = false;
                if (state == State.READY) {
                    scrollTo(0, -threshold);
                    setState(State.REFRESHING);
                    if (refreshListener != null) {
                        refreshListener.onRefresh();
                    }
                } else {
                    reset();
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * 在子视图中查找带有指定tag的视图
     */
    protected View findRefreshableView(Object tag) {
        return findViewWithTag(tag);
    }
}
