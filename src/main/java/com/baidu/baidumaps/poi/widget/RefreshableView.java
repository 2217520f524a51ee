/*
 * Adds a pull-down header above its content: dragging down while the child list or scroll view is
 * at its top reveals the header, and releasing once it is fully out starts a refresh. The header
 * is 100 pixels tall with a top margin starting at -100; each move changes that margin by half the
 * finger movement, and a Scroller animates it back through computeScroll. onInterceptTouchEvent
 * takes the gesture only when the content is at its top, then onTouchEvent drags and, on release,
 * refreshes or springs back. Callers end a refresh with finishRefresh, which clears the flag so
 * the next pull can notify the listener again.
 */
package com.baidu.baidumaps.poi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.TextView;

import com.baidu.BaiduMap.R;

/**
 * 可下拉刷新View
 *         1. 抬起后, 判断当前的topMargin的值，如果>0说明拉出了headView,则触发刷新并收起headerView, 如果在
 *         -100和0之间则收起headerView
 *         2. ACTION_MOVE: 按deltaY的一半移动headerView
 */
public class RefreshableView extends LinearLayout {

    static final int ROTATE_ANGLE = 180;
    static final int ANIMATION_DURATION = 150;
    static final Interpolator ANIMATION_INTERPOLATOR = new LinearInterpolator();

    /**
     * Equals minus the header's 100-pixel height, so at this margin the header sits entirely above
     * the view.
     */
    private static final int HIDDEN_MARGIN_TOP = -100;

    /**
     * Raw screen Y of the previous event, shared by onInterceptTouchEvent and onTouchEvent to
     * compute each move's delta.
     */
    private int lastTouchY;
    private Scroller scroller;
    private View headerView;
    private TextView hintText;
    private ProgressBar progressBar;
    private Animation flipDownAnimation;
    private Animation flipUpAnimation;
    private ImageView arrowImage;
    private OnRefreshListener2 refreshListener;
    private boolean pullBlocked = false;
    private boolean refreshEnabled = true;

    /**
     * Set when the listener is notified and cleared only by finishRefresh, so later releases do
     * not notify again until then.
     */
    private boolean refreshing = false;
    private int pullOffset;
    private Context context;

    /**
     * Both constructors build the header, the scroller and the animations.
     */
    public RefreshableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public RefreshableView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    private void initViews() {
        scroller = new Scroller(context);
        headerView = (LayoutInflater.from(context)).inflate(R.layout.refresh_top_item, null);
        arrowImage = (ImageView) headerView.findViewById(R.id.indicator);
        progressBar = (ProgressBar) headerView.findViewById(R.id.progress);
        hintText = (TextView) headerView.findViewById(R.id.refresh_hint);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 100);
        lp.topMargin = HIDDEN_MARGIN_TOP;
        lp.gravity = Gravity.CENTER;
        // Added in the constructor, before any children inflated from XML, so the header is child
        // 0 and the content is child 1 as isListAtTop expects.
        addView(headerView, lp);

        // Rotates the arrow from 0 to 180 degrees about its centre and keeps the end state, so it
        // stays flipped while the header is out.
        flipDownAnimation = new RotateAnimation(0, ROTATE_ANGLE,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        flipDownAnimation.setInterpolator(ANIMATION_INTERPOLATOR);
        flipDownAnimation.setDuration(RefreshableView.ANIMATION_DURATION);
        flipDownAnimation.setFillAfter(true);

        flipUpAnimation = new RotateAnimation(ROTATE_ANGLE, 0,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        flipUpAnimation.setInterpolator(ANIMATION_INTERPOLATOR);
        flipUpAnimation.setDuration(RefreshableView.ANIMATION_DURATION);
        flipUpAnimation.setFillAfter(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw screen Y is unaffected when the changing header margin moves this view's content.
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = y;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                handleTouchUp();
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaY = y - lastTouchY;
                LinearLayout.LayoutParams lp = (LayoutParams) headerView
                        .getLayoutParams();
                if (deltaY < 0 && lp.topMargin <= HIDDEN_MARGIN_TOP) {
                    // 头部已完全隐藏时, 不能再上滑
                    return false;
                }

                // While refresh is enabled, moves on any delta while pullBlocked is false. Otherwise
                // it moves only on small downward deltas from 0 to 5.
                if (refreshEnabled && (deltaY < 6 && deltaY > -1 || !pullBlocked)) {
                    movePull(deltaY);
                }

                // Updated even when nothing moved, so each delta is measured between consecutive
                // events.
                lastTouchY = y;
                break;
        }
        return true;
    }

    private void handleTouchUp() {
        LinearLayout.LayoutParams lp = (LayoutParams) headerView
                .getLayoutParams();
        // Example: released at margin 20, it refreshes; at -40, it springs back; at exactly 0 or
        // at -100, the margin is left as it is.
        if (lp.topMargin > 0) {// 拉出了headView
            triggerRefresh();
        } else if (lp.topMargin < 0 && lp.topMargin > HIDDEN_MARGIN_TOP) {
            springBack();
        }
    }

    private void springBack() {
        // Scrolls Y from 0 to -100 over the Scroller's default duration; computeScroll writes each
        // value into the header margin.
        scroller.startScroll(0, 0, 0, HIDDEN_MARGIN_TOP);
        invalidate();
    }

    private void triggerRefresh() {
        LinearLayout.LayoutParams lp = (LayoutParams) headerView
                .getLayoutParams();
        int topMargin = lp.topMargin;

        // The header is hidden right away while the refresh runs; only the first release notifies
        // until finishRefresh resets the flag.
        scroller.startScroll(0, 0, 0, HIDDEN_MARGIN_TOP);
        invalidate();

        if (refreshListener != null && !refreshing) {
            refreshing = true;
            refreshListener.onRefresh(this);
        }
    }

    @Override
    public void computeScroll() {
        // Each frame copies the Scroller's current Y into the margin, floored at -100, and
        // invalidates to request another frame until the scroll ends.
        if (scroller.computeScrollOffset()) {
            int currY = scroller.getCurrY();
            LinearLayout.LayoutParams lp = (LayoutParams) headerView
                    .getLayoutParams();
            currY = Math.max(currY, HIDDEN_MARGIN_TOP);
            lp.topMargin = currY;
            headerView.setLayoutParams(lp);
            headerView.invalidate();
            invalidate();
        }
    }

    private void movePull(int dy) {
        LinearLayout.LayoutParams lp = (LayoutParams) headerView
                .getLayoutParams();
        // Example: from -100, a 30-pixel move down gives -100 + 15 = -85.
        lp.topMargin = (int) (lp.topMargin + 0.5f * dy);
        headerView.setLayoutParams(lp);
        headerView.invalidate();
        invalidate();

        hintText.setVisibility(VISIBLE);
        arrowImage.setVisibility(VISIBLE);
        progressBar.setVisibility(View.GONE);
        hintText.setText("下拉进行页面刷新");

        // The arrow flips down once the margin passes 0, meaning the header is fully out, and
        // flips back when it returns; each check avoids restarting a flip already applied.
        if (lp.topMargin > 0) {
            if (arrowImage.getAnimation() == null
                    || flipUpAnimation == arrowImage.getAnimation()) {
                arrowImage.startAnimation(flipDownAnimation);
            }
        } else {
            if (flipDownAnimation == arrowImage.getAnimation()) {
                arrowImage.startAnimation(flipUpAnimation);
            }
        }
    }

    public void setRefreshEnabled(boolean b) {
        refreshEnabled = b;
    }

    public void setRefreshListener(OnRefreshListener2 listener) {
        this.refreshListener = listener;
    }

    public void finishRefresh() {
        LinearLayout.LayoutParams lp = (LayoutParams) headerView.getLayoutParams();
        int topMargin = lp.topMargin;
        // Clearing the animation drops the kept rotation, returning the arrow to its unrotated
        // state.
        arrowImage.clearAnimation();
        arrowImage.setVisibility(VISIBLE);
        // 从当前topMargin开始向上滚动
        scroller.startScroll(0, topMargin, 0, HIDDEN_MARGIN_TOP);
        invalidate();
        // Clearing the flag lets the next release past margin 0 notify the listener again.
        refreshing = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        int y = (int) ev.getRawY();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // 向下拉动且子View在顶部时拦截touch事件
                int deltaY = y - lastTouchY;
                lastTouchY = y;
                // Only downward moves of more than 6 pixels are taken, so small jitter and upward
                // scrolls stay with the child; once this returns true, the rest of the gesture
                // goes to onTouchEvent.
                if ((deltaY > 6) && refreshEnabled && isListAtTop()) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                lastTouchY = y;
                break;
        }
        return false;
    }

    private boolean isListAtTop() {
        // Child 0 is the header, so child 1 is the content.
        if (getChildCount() > 1) {
            View childView = getChildAt(1);
            if (childView instanceof ListView) {

                // A list with no rows laid out counts as at its top.
                View firstRow = ((ListView) childView).getChildAt(0);
                if (firstRow == null) {
                    return true;
                }
                int top = firstRow.getTop();
                int pad = ((ListView) childView).getListPaddingTop();
                // A list is at its top when row 0 is the first visible row and its top is within 3
                // pixels of the list's top padding.
                return (Math.abs(top - pad) < 3 && ((ListView) childView)
                        .getFirstVisiblePosition() == 0);
            } else if (childView instanceof ScrollView) {
                return childView.getScrollY() == 0;
            }
        }
        // Any other content type, or no content, never allows the pull.
        return false;
    }

    public interface OnRefreshListener2 {
        void onRefresh(RefreshableView refreshableView);
    }
}
