/*
 * Scroll view that stacks a blank area above a content area and snaps the page between two scroll
 * positions: BOTTOM at bottomOffset and TOP at topOffset. When page scrolling is enabled, each
 * finger lift turns the tracked velocity and the current scrollY into a target status.
 * setPageStatus then notifies both listeners and scrolls there. When the second content child is a
 * RouteBottomBaseCard, onMeasure sizes the blank area as the container activity's usable height
 * minus the card's bottom height and sets topOffset to match. Flings are stopped at either scroll
 * edge, and on each new touch, by reaching the internal mScroller field through reflection.
 */
package com.baidu.mapframework.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Scroller;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.card.RouteBottomBaseCard;
import com.baidu.navisdk.util.statistic.userop.UserOPController;
import com.baidu.platform.comapi.util.LogUtil2;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class RouteSceneScrollView extends RouteBaseScrollView {

    /**
     * Last value from computeVerticalScrollRange. Together with layoutHeight it gives the maximum
     * scrollY tested in onScrollChanged.
     */
    private int scrollRange = 0;
    private int layoutHeight = 0;
    private ScrollChangeListener scrollListener;
    private ScrollChangeListener customScrollListener;
    private VelocityTracker velocityTracker;
    /**
     * Velocity is computed in pixels per second, that is, per 1000 ms.
     */
    private static final int VELOCITY_UNIT = 1000;
    private int maxFlingVelocity;
    private BlankLinearLayout blankLayout;
    private LinearLayout contentLayout;
    private static final int SCROLL_THRESHOLD = 1000;
    /**
     * Minimum speed, in pixels per second, for a lift to count as a fling in computeTargetStatus.
     */
    private static final int FLING_THRESHOLD = 1000;

    /**
     * The scrollY of the TOP position. onMeasure overwrites it whenever a card is present, so in
     * that case a value from setScrollOffsets holds only until the next measure.
     */
    public int topOffset;
    /**
     * On a lift from BOTTOM, a scrollY above this value (3 px, set in initView) snaps the page to
     * TOP.
     */
    private int topScrollThreshold;
    public int bottomOffset;
    /**
     * Cached reflective handle to mScroller, found by findField on first use.
     */
    protected Field scrollerField;
    private GestureDetector verticalGestureDetector;
    private GestureDetector scrollDownDetector;
    /**
     * True while the current gesture began inside the blank area. It is set on down and cleared on
     * up.
     */
    private boolean touchInside = false;

    public RouteSceneScrollView(Context context) {
        this(context, null);
    }

    public RouteSceneScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RouteSceneScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {

        setTag(TAG_KEY);
        verticalGestureDetector = new GestureDetector(context, new ScrollDirectionListener());
        scrollDownDetector = new GestureDetector(context, new VerticalScrollListener());

        setFadingEdgeLength(0);
        setVerticalScrollBarEnabled(false);
        // Until onMeasure or setScrollOffsets runs, TOP lies one full usable screen height down.
        topOffset = DisplayUtil.getUsableHeight(getContext());
        bottomOffset = 0;
        topScrollThreshold = 3;
        
        LayoutInflater.from(getContext()).inflate(R.layout.route_scene_scroll_view, this);
        blankLayout = (BlankLinearLayout) findViewById(R.id.ll_blank);
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        // The content is at least one usable screen tall, so it can fill the screen when scrolled
        // to TOP.
        contentLayout.setMinimumHeight(DisplayUtil.getUsableHeight(getContext()));
    }

    public void setScrollOffsets(int top, int bottom){
        topOffset = top;
        bottomOffset = bottom;
    }

    public void setBlankHeight(int height){
    	if(blankLayout != null){
    		blankLayout.setMinHeight(height);
    	}
    }
    
    public LinearLayout getContentLayout() {
        return contentLayout;
    }

    /**
     * Only swaps the reference used by the add, remove and measure code. The given layout is not
     * added to the view tree here.
     */
    public void setContentLayout(LinearLayout contentLayout) {
        this.contentLayout = contentLayout;
    }
    
    public void addContentView(View v){
    	contentLayout.addView(v);
    }
    
    public void removeContentView(View v){
    	if(contentLayout != null){
    		contentLayout.removeView(v);
    	}
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With scrolling off, the event is not consumed, and the touch listener is not notified.
        if(!scrollAvailable){
            return false;
        }

        if(touchListener != null){
            switch (ev.getAction()){
                case MotionEvent.ACTION_DOWN:
                    touchListener.onScrollViewTouchDown();
                    break;
                case MotionEvent.ACTION_UP:
                    touchListener.onScrollViewTouchUp();
                    break;
                default:
                    break;
            }
        }

        // Read on every event. It caps the velocity computed on lift.
        ViewConfiguration vc = ViewConfiguration.get(getContext());
        maxFlingVelocity = vc.getMaximumFlingVelocity();

        boolean move;
        // move is true for a gesture that began in the blank area and is still inside it. While
        // the page is at BOTTOM, such a gesture is not consumed, so the view neither scrolls nor
        // snaps for it.
        if (blankLayout == null) {
            move = false;
        } else {
            move = shouldMoveMap(ev, blankLayout);
        }
        // 隐藏状态地图移动手势，不处理触摸事件，滚动手势可以处理，通过移动tab的位置来识别
        if (move && status == PageScrollStatus.BOTTOM) {
            // do nothing
        } else {
            if (pageScrollEnabled) {
                trackVelocity(ev);
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_UP: {
                        VelocityTracker verTracker = this.velocityTracker;
                        verTracker.computeCurrentVelocity(VELOCITY_UNIT, maxFlingVelocity);
                        int velocity = (int)verTracker.getYVelocity();

                        // Every branch of computeTargetStatus yields TOP or BOTTOM. So with page
                        // scrolling on, each lift snaps the page and consumes the event, and the
                        // ScrollView's own fling is skipped.
                        PageScrollStatus targetStatus = computeTargetStatus(velocity, getScrollY());
                        if (targetStatus != PageScrollStatus.NULL) {
                            setPageStatus(targetStatus, true);
                            UserOPController.getInstance().add("2.3");
                            return true;
                        }
                    }
                    break;
                }
            }
            // An exception of this type from the ScrollView is logged, and the event is reported
            // as not consumed.
            try {
                return super.onTouchEvent(ev);
            } catch (IllegalArgumentException iae) {
                LogUtil2.e(iae.getMessage());
            }
        }
        return false;
    }

    /**
     * Negative velocity means the finger moved up. From BOTTOM: a velocity of -1500 is a fling and
     * goes TOP; -500 with y 10 also goes TOP, since 10 > 3; 0 with y 2 stays BOTTOM. From TOP: 800
     * with y 50 stays TOP; a downward fling of 1200, or any y below 3, goes BOTTOM. Any other
     * status, NULL included, goes BOTTOM.
     */
    private PageScrollStatus computeTargetStatus(int velocity, int y) {
        PageScrollStatus targetStatus = PageScrollStatus.NULL;
        switch (status) {
            case BOTTOM:
                if (velocity < 0 && Math.abs(velocity) > FLING_THRESHOLD) {
                    targetStatus = PageScrollStatus.TOP;
                } else if (y > topScrollThreshold) {
                    targetStatus = PageScrollStatus.TOP;
                } else {
                    targetStatus = PageScrollStatus.BOTTOM;
                }
                break;
            case TOP:
                if (velocity <= FLING_THRESHOLD && y >= topScrollThreshold) {
                    if(y > topOffset){
                        targetStatus = PageScrollStatus.TOP;
                    }else{
                        targetStatus = PageScrollStatus.TOP;
                    }
                } else {
                    targetStatus = PageScrollStatus.BOTTOM;
                }
                break;
            default:
                targetStatus = PageScrollStatus.BOTTOM;
                break;
        }
        return targetStatus;
    }

	@Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
    	// A new touch stops any running fling, so the finger catches the content.
    	if(ev.getAction() == MotionEvent.ACTION_DOWN){
    		abortScrollerAnimation();
    	}
        try {
            // Intercepts only when the ScrollView would and the move is more vertical than
            // horizontal. Because && short-circuits, the detector sees only the events the
            // ScrollView already wants to intercept.
            if(super.onInterceptTouchEvent(ev)
                    && verticalGestureDetector.onTouchEvent(ev)){
                return true;
            }
        } catch (IllegalArgumentException iae) {
        }

        return false;
    }

    /**
     * Created lazily and kept across gestures. It is released only in onDetachedFromWindow.
     */
    private void trackVelocity(MotionEvent event) {
        if (this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        }
        this.velocityTracker.addMovement(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.velocityTracker != null) {
            this.velocityTracker.recycle();
            this.velocityTracker = null;
        }
    }

    /**
     * Example: a down inside the blank area followed by a move still inside gives true. A move
     * below the area gives false. An up always gives false and clears the latch. A gesture that
     * starts outside stays false throughout.
     */
    private boolean shouldMoveMap(MotionEvent event, View view) {
        boolean inside = isYInsideView(event.getY(), view);
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            touchInside = inside;
        if (event.getAction() == MotionEvent.ACTION_UP)
            touchInside = false;
        return touchInside && inside && event.getAction() != MotionEvent.ACTION_UP;
    }

    /**
     * The coordinate passed in is the event's y. Only the bottom edge is shifted by scrollY: with
     * a hit rect from 0 to 1500 and scrollY 500, a y between 0 and 1000 counts as inside.
     */
    private boolean isYInsideView(float x, View view) {
        Rect rect = new Rect();
        view.getHitRect(rect);
        return (x > rect.top && x < rect.bottom - getScrollY());
    }

    public void setPageStatus(PageScrollStatus status, boolean smooth) {
        // Listeners see the old and new status before the field changes and before scrolling
        // starts. NULL is stored but moves nothing.
        final PageScrollStatus oldStatus = this.status;
        
        if (scrollListener != null) {
            scrollListener.onStatusChanged(oldStatus, status);
        }
        if (customScrollListener != null) {
            customScrollListener.onStatusChanged(oldStatus, status);
        }
        this.status = status;
        switch (status) {
            case BOTTOM:
                if (smooth){
                    smoothScrollTo(0, bottomOffset);
                } else {
                    scrollTo(0, bottomOffset);
                }
                break;
            case TOP:
                if (smooth)
                    smoothScrollTo(0, topOffset);
                else {
                    scrollTo(0, topOffset);
                }
                break;
            default:
                break;
        }
    }

    public void setScrollChangeListener(ScrollChangeListener l) {
        scrollListener = l;
    }

    public void setCustomOnScrollChangeListener(ScrollChangeListener l) {
        customScrollListener = l;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (scrollListener != null) {
            int scrollY = t;
            scrollListener.onScroll(scrollY);
        }

        if (customScrollListener != null) {
            int scrollY = t;
            customScrollListener.onScroll(scrollY);
        }
        // 处理listView 在滚动的时候，手指离开屏幕后，listview 滚动的惯性导致的滚动问题
        boolean overScrolled = scrollRange - layoutHeight == t;
        if (t == 0 || overScrolled) {
        	// 停止滚动,停止惯性滚动的动画ScrollView
            try {
            	if(scrollerField == null){
            		// If the field is not found, this stays null and the get below throws. The
            		// catch swallows the exception, and the lookup is retried next time.
            		scrollerField = findField(this, "mScroller");
            	}
                Object scrollObj = scrollerField.get(this);
                if (scrollObj instanceof Scroller) {
                    Scroller sc = (Scroller) scrollObj;
                    sc.abortAnimation();
                } else if (scrollObj != null) {
                    abortScrollerAnimation();
                }
            } catch (Exception e) {}
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }
    
    private void abortScrollerAnimation(){
    	// 停止滚动,停止惯性滚动的动画ScrollView
        try {
        	if(scrollerField == null){
        		scrollerField = findField(this, "mScroller");
        	}
            Object scrollObj = scrollerField.get(this);
            if (scrollObj != null) {
            	// Looked up by name so it works for both Scroller and OverScroller.
            	Method method = scrollObj.getClass().getMethod("abortAnimation");
        		method.invoke(scrollObj);
            }
        } catch (Exception e) {
        }
    }

    public interface ScrollChangeListener {
        void onStatusChanged(PageScrollStatus oldStatus, PageScrollStatus newStatus);

        void onScroll(int scrollY);
    }

    /**
     * distanceY is the previous y minus the current y, so this returns true when the finger moves
     * up.
     */
    class VerticalScrollListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float
                distanceX, float distanceY) {
            return distanceY > 0;
        }
    }

    /**
     * Used by onInterceptTouchEvent: a scroll step counts only when it is more vertical than
     * horizontal.
     */
    class ScrollDirectionListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float
                distanceX, float distanceY) {
            return Math.abs(distanceY) > Math.abs(distanceX);
        }

    }

    @Override
    protected int computeVerticalScrollRange() {
        scrollRange = super.computeVerticalScrollRange();
        return scrollRange;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        
    	// Child index 1 is the card slot. If that child is missing or is any other view type, the
    	// blank area gets the full usable height and topOffset is left unchanged.
    	View child = contentLayout.getChildAt(1);
    	if(child != null && child instanceof RouteBottomBaseCard){
    		int usableHeight = DisplayUtil.getUsableHeight(TaskManagerFactory.getTaskManager().getContainerActivity());
    		
     		int cardHeight = ((RouteBottomBaseCard) child).getCardBottomHeight();
     		// Example: a usable height of 1800 and a card bottom height of 600 give a 1200 px
     		// blank area and a topOffset of 1200. At TOP, the blank area is therefore scrolled
     		// fully out of view.
     		blankLayout.setMeasure(usableHeight - cardHeight);
     		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

     		if( ((RouteBottomBaseCard) child).getCardBottomHeight() != cardHeight){
    			// 测量后卡片高度发生变化，按新高度重新测量
    			cardHeight = ((RouteBottomBaseCard) child).getCardBottomHeight();
    			blankLayout.setMeasure(usableHeight - cardHeight);
         		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    		}
    		topOffset =  usableHeight - cardHeight;
    	}else{
            int usableHeight = DisplayUtil.getUsableHeight(TaskManagerFactory.getTaskManager().getContainerActivity());
     		blankLayout.setMeasure(usableHeight);
    		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    	}
    	
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            // Refreshed only on layouts that changed. onScrollChanged uses it for the bottom-edge
            // test.
            layoutHeight = b - t;
        }
    }
    
    @Override
    public void requestChildFocus(View child, View focused) {
    	// WebView、ListView、ScrollView 获取焦点时，不向上请求焦点
    	if(focused != null){
    		// Returning early also skips ScrollView's step that scrolls to the focused child, so
    		// focus moving inside these views does not make the page jump.
    		if(focused instanceof WebView){
    			return;
    		}else if(focused instanceof ListView){
    			return;
    		}else if(focused instanceof ScrollView){
    			return;
    		}
    	}
    	super.requestChildFocus(child, focused);
    }
    
    /**
     * Walks from the object's class up to, but not including, Object. It returns the first
     * declared field with that name, made accessible, or null if there is none.
     */
    public static Field findField(Object object, String name){
		Field field = null;
        Class<?> clazz = object.getClass();
        while (clazz != Object.class) {
            try {
                field = clazz.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (Exception e) {
            }
            clazz = clazz.getSuperclass();
        }
        return null;
	}
    
    public interface ScrollViewTouchListener{
        void onScrollViewTouchUp();
        void onScrollViewTouchDown();
    }

    /**
     * Receives the raw down and up notices from onTouchEvent, before any snapping happens.
     */
    private ScrollViewTouchListener touchListener;

    public void setOnScrollViewTouchListener(ScrollViewTouchListener listener){
        touchListener = listener;
    }

    /**
     * True when the card decides the top position (the page itself does not slide to full screen).
     */
    public boolean isCardHeightMode() {
        return !pageScrollEnabled;
    }
}
