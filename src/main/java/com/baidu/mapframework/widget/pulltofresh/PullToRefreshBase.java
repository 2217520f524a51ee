package com.baidu.mapframework.widget.pulltofresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A scrolling view (the refreshable view) with a loading strip above and below it. Pulling the
 * view down at its top (or up at its end) beyond the refresh height and releasing starts a
 * refresh: the strip shows "refreshing" and the OnRefreshListener is told; onRefreshComplete
 * hides the strip again.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    private static final float FRICTION = 2.0f;

    private enum State {
        RESET, PULLING, RELEASE_TO_REFRESH, REFRESHING
    }

    private T refreshableView;
    private LoadingLayout headerLayout;
    private LoadingLayout footerLayout;
    private StateModeInfo.Mode mode = StateModeInfo.Mode.PULL_DOWN_TO_REFRESH;
    private StateModeInfo.Mode currentPull;
    private OnRefreshListener<T> onRefreshListener;
    private State state = State.RESET;
    private boolean touchScroll = true;
    private boolean useCustomLabel;
    private int refreshHeight;
    private final int touchSlop;
    private float initialY;
    private float lastY;
    private boolean beingDragged;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        headerLayout = defaultLayout(context, StateModeInfo.Mode.PULL_DOWN_TO_REFRESH);
        footerLayout = defaultLayout(context, StateModeInfo.Mode.PULL_UP_TO_REFRESH);
        refreshableView = createRefreshableView(context, attrs);
        addView(headerLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(refreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        addView(footerLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        headerLayout.setVisibility(GONE);
        footerLayout.setVisibility(GONE);
    }

    private static LoadingLayout defaultLayout(Context context, StateModeInfo.Mode mode) {
        LoadingLayout layout = new LoadingLayout(context, mode);
        layout.buildDefaultContent();
        return layout;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the view shows its first item at the top. */
    protected abstract boolean isReadyForPullDown();

    /** True when the view shows its last item at the end. */
    protected abstract boolean isReadyForPullUp();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public StateModeInfo.Mode getMode() {
        return mode;
    }

    public void setMode(StateModeInfo.Mode mode) {
        if (mode != null) {
            this.mode = mode;
        }
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.onRefreshListener = listener;
    }

    /**
     * Whether the view may be pulled at all.
     */
    public void setTouchScroll(boolean touchScroll) {
        this.touchScroll = touchScroll;
    }

    public void setUseCustomLabel(boolean useCustomLabel) {
        this.useCustomLabel = useCustomLabel;
    }

    /**
     * Replaces the strip for the layout's direction (down: above the view, up: below it).
     */
    public void setUseCustomHeaderLayout(LoadingLayout layout) {
        if (layout == null) {
            return;
        }
        if (layout.mode == StateModeInfo.Mode.PULL_UP_TO_REFRESH) {
            int index = indexOfChild(footerLayout);
            removeView(footerLayout);
            footerLayout = layout;
            addView(footerLayout, index, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            footerLayout.setVisibility(GONE);
        } else {
            int index = indexOfChild(headerLayout);
            removeView(headerLayout);
            headerLayout = layout;
            addView(headerLayout, index, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            headerLayout.setVisibility(GONE);
        }
    }

    /**
     * The pull distance in pixels that triggers a refresh.
     */
    public void setPullDownRefreshHeight(int height) {
        if (height > 0) {
            refreshHeight = height;
        }
    }

    public LoadingLayout getFooterLayout() {
        return footerLayout;
    }

    public void setPullLabel(String label) {
        headerLayout.setPullLabel(label);
        footerLayout.setPullLabel(label);
        resetLabels();
    }

    /**
     * Sets the pull label of the strip that mode names: the header for a pull down, the footer for
     * a pull up, both for BOTH.
     */
    public void setPullLabel(String label, StateModeInfo.Mode mode) {
        if (mode == null) {
            return;
        }
        if (mode.canPullDown()) {
            headerLayout.setPullLabel(label);
        }
        if (mode.canPullUp()) {
            footerLayout.setPullLabel(label);
        }
        resetLabels();
    }

    public void setReleaseLabel(String label) {
        headerLayout.setReleaseLabel(label);
        footerLayout.setReleaseLabel(label);
    }

    public void setRefreshingLabel(String label) {
        headerLayout.setRefreshingLabel(label);
        footerLayout.setRefreshingLabel(label);
    }

    /**
     * Shows the current page number in the end strip, e.g. "第3页".
     */
    public void setCurPageText(int page) {
        footerLayout.setPullLabel("第" + page + "页");
        if (state != State.REFRESHING) {
            footerLayout.reset();
        }
    }

    private void resetLabels() {
        if (state != State.REFRESHING) {
            headerLayout.reset();
            footerLayout.reset();
        }
    }

    public boolean isRefreshing() {
        return state == State.REFRESHING;
    }

    /**
     * Shows the refreshing strip above the view without asking the listener.
     */
    public void setRefreshing() {
        currentPull = StateModeInfo.Mode.PULL_DOWN_TO_REFRESH;
        state = State.REFRESHING;
        headerLayout.setVisibility(VISIBLE);
        headerLayout.refreshing();
    }

    /**
     * The refresh is done: the strips are hidden.
     */
    public void onRefreshComplete() {
        state = State.RESET;
        currentPull = null;
        headerLayout.setPadding(0, 0, 0, 0);
        footerLayout.setPadding(0, 0, 0, 0);
        headerLayout.reset();
        footerLayout.reset();
        headerLayout.setVisibility(GONE);
        footerLayout.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!touchScroll || mode == StateModeInfo.Mode.DISABLED || state == State.REFRESHING) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initialY = lastY = ev.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - initialY;
                if (dy > touchSlop && mode.canPullDown() && isReadyForPullDown()) {
                    beingDragged = true;
                    currentPull = StateModeInfo.Mode.PULL_DOWN_TO_REFRESH;
                } else if (dy < -touchSlop && mode.canPullUp() && isReadyForPullUp()) {
                    beingDragged = true;
                    currentPull = StateModeInfo.Mode.PULL_UP_TO_REFRESH;
                }
                lastY = ev.getY();
                break;
            default:
                beingDragged = false;
                break;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!beingDragged) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                lastY = ev.getY();
                pullBy((int) (Math.max(0, currentPull == StateModeInfo.Mode.PULL_UP_TO_REFRESH
                        ? initialY - lastY : lastY - initialY) / FRICTION));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                if (state == State.RELEASE_TO_REFRESH) {
                    startRefresh();
                } else {
                    onRefreshComplete();
                }
                return true;
            default:
                return true;
        }
    }

    private void pullBy(int distance) {
        LoadingLayout layout = currentPull == StateModeInfo.Mode.PULL_UP_TO_REFRESH ? footerLayout : headerLayout;
        layout.setVisibility(VISIBLE);
        if (currentPull == StateModeInfo.Mode.PULL_UP_TO_REFRESH) {
            layout.setPadding(0, 0, 0, Math.max(0, distance - layout.getHeight()));
        } else {
            layout.setPadding(0, Math.max(0, distance - layout.getHeight()), 0, 0);
        }
        if (distance >= refreshHeight) {
            if (state != State.RELEASE_TO_REFRESH) {
                state = State.RELEASE_TO_REFRESH;
                layout.releaseToRefresh();
            }
        } else if (state != State.PULLING) {
            state = State.PULLING;
            layout.pullToRefresh();
        }
    }

    private void startRefresh() {
        state = State.REFRESHING;
        LoadingLayout layout = currentPull == StateModeInfo.Mode.PULL_UP_TO_REFRESH ? footerLayout : headerLayout;
        layout.setPadding(0, 0, 0, 0);
        layout.refreshing();
        if (onRefreshListener != null) {
            if (currentPull == StateModeInfo.Mode.PULL_UP_TO_REFRESH) {
                onRefreshListener.onPullUpToRefresh(this);
            } else {
                onRefreshListener.onPullDownToRefresh(this);
            }
        }
    }
}
