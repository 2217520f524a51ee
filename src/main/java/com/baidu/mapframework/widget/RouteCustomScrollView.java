/*
 * A two-state page scroller: content sits below a blank area, and the page snaps between BOTTOM
 * (scrollY = bottomOffset) and TOP (scrollY = topOffset). On ACTION_UP it measures fling velocity
 * and scroll distance, picks the target state in resolveStatus, and animates there through
 * scrollToStatus, which also notifies two optional listeners. At BOTTOM, touches that start and
 * stay in the blank area are not consumed. It stops ScrollView's internal scroller by reflection
 * when a press begins and when scrolling reaches either end, and it tags itself so nested route
 * lists can find it.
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
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Scroller;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.navisdk.util.statistic.userop.UserOPController;
import com.baidu.platform.comapi.util.LogUtil2;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * <pre>
 * ScrollView，支持顶部和底部两种状态，并且底部状态并不是滚动到底部，底部状态是从不显示列表到显示列表，而不是滚动到底部显示到列表。
 * </pre>
 * 
 * 
 */
public class RouteCustomScrollView extends RouteBaseScrollView {

	/**
	 * Reflective handle to ScrollView's mScroller, looked up once and reused by onScrollChanged
	 * and stopScroller.
	 */
	private Field scrollerField;
	/**
	 * Created lazily by trackVelocity and recycled on ACTION_UP.
	 */
	private VelocityTracker velocityTracker;
	private int maxFlingVelocity;

	private final static int VELOCITY_THRESHOLD = 1000;
	private final static int DEFAULT_VELOCITY_UNIT = 1000;
	/**
	 * Pixels per second that a release must exceed, in the matching direction, to switch states
	 * regardless of scroll distance.
	 */
	private final static int FLING_VELOCITY_LIMIT = 1000;

	/**
	 * Set on ACTION_DOWN to whether the press landed inside blankView, and cleared on ACTION_UP.
	 */
	private boolean touchStartedInside = false;

	private ScrollViewTouchListener touchListener;

	public interface ScrollViewTouchListener {
		void onTouchDown();

		void onTouchUp();

	}

	private GestureDetector verticalDragDetector;

	private GestureDetector scrollDownDetector;

	/**
	 * Scroll Y of the TOP state; it is also the minimum height of the content layout.
	 */
	public int topOffset;
	public int bottomOffset;

	/**
	 * Pixels of scroll above which a slow release from BOTTOM snaps to TOP, and below which a
	 * release from TOP snaps to BOTTOM.
	 */
	private int snapThreshold;

	private LinearLayout contentLayout;
	private ScrollChangeListener scrollChangeListener;

	private ScrollChangeListener customScrollChangeListener;

	private LinearLayout blankLayout;
	private View blankView;

	public void setOnScrollViewTouchListener(ScrollViewTouchListener listener) {
		this.touchListener = listener;
	}

	public interface ScrollChangeListener {
		void onScrolled(int y);

		void onStatusChanged(PageScrollStatus oldStatus,
				PageScrollStatus newStatus);
	}

	/**
	 * Filled by computeVerticalScrollRange and onLayout; onScrollChanged compares them to detect
	 * the bottom edge.
	 */
	private int scrollRange = 0;
	private int layoutHeight = 0;

	public RouteCustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);

	}

	public RouteCustomScrollView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	public RouteCustomScrollView(Context context) {
		this(context, null);
	}

	private void initView(Context context) {

		// Tagging with the shared key lets the route lists find this view via findViewWithTag.
		setTag(TAG_KEY);

		verticalDragDetector = new GestureDetector(context,
				new VerticalDragGestureListener());
		scrollDownDetector = new GestureDetector(context,
				new ScrollDownGestureListener());
		// disable edge fading
		setFadingEdgeLength(0);
		setVerticalScrollBarEnabled(false);

		int screenH = DisplayUtil.getScreenHeight(context);
		// For example, a screen of 2000 px and a status bar of 60 px give topOffset 1940.
		topOffset = screenH
				- DisplayUtil.getStatusBarHeight(TaskManagerFactory
						.getTaskManager().getContainerActivity());
		bottomOffset = 0;
		snapThreshold = 3;

		// Inflates into this view, so the blank and content layouts exist as soon as the
		// constructor returns; setBlankHeight and addContentView rely on them.
		LayoutInflater.from(getContext()).inflate(R.layout.custom_scroll_view,
				this);

		blankLayout = (LinearLayout) findViewById(R.id.ll_blank);

		contentLayout = (LinearLayout) findViewById(R.id.ll_content);
		contentLayout.setMinimumHeight(topOffset);
	}

	/**
	 * 设置页面滑动时候顶部和底部的位置信息
	 * 
	 * @param top
	 * @param bottom
	 */
	public void setScrollOffsets(int top, int bottom) {
		// Keeps the content at least as tall as the new TOP offset, as initView does for the
		// default.
		contentLayout.setMinimumHeight(top);

		topOffset = top;
		bottomOffset = bottom;

		snapThreshold = 3;
	}

	/**
	 * 设置控件的高度
	 * 
	 * @param height
	 *            高度
	 */
	public void setBlankHeight(int height) {
		// Replaces any earlier blank view, so calling this again sets a new height instead of
		// stacking views; the new view is the region isDraggingInside tests.
		blankLayout.removeAllViews();
		blankView = new View(getContext());
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				0, height);
		blankView.setLayoutParams(params);
		blankLayout.addView(blankView);
	}

	public LinearLayout getContentLayout() {
		return contentLayout;
	}

	public void setContentLayout(LinearLayout contentLayout) {
		this.contentLayout = contentLayout;
	}

	/**
	 * 向内容布局中按顺序添加元素
	 * 
	 * @param view
	 */
	public void addContentView(View view) {

		contentLayout.addView(view);
	}

	/**
	 * 向内容布局中的指定位置添加元素
	 *
	 * @param view
	 * @param index 位置，-1 表示末尾
	 */
	public void addContentView(View view, int index) {

		contentLayout.addView(view, index);
	}

	/**
	 * 从布局中删除指定的view对象
	 * 
	 * @param view
	 *            要删除的view对象
	 */
	public void removeContentView(View view) {
		if (contentLayout != null) {
			contentLayout.removeView(view);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		// With scrolling turned off, the event is neither consumed nor passed to ScrollView.
		if (!scrollAvailable) {
			return false;
		}

		if (touchListener != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touchListener.onTouchDown();
				break;
			case MotionEvent.ACTION_UP:
				touchListener.onTouchUp();
				break;
			default:
				break;
			}
		}

		ViewConfiguration.get(getContext());
		// Caps the velocity computed on ACTION_UP.
		maxFlingVelocity = ViewConfiguration.getMaximumFlingVelocity();

		// 拦截blankView所在的位置上的的手势事件
		boolean handleEvent = blankView == null ? false
				: isDraggingInside(ev, blankView);

		// At BOTTOM, touches that started and stay inside the blank area are left unconsumed; at
		// TOP they scroll the page like any other touch.
		if (handleEvent && status == PageScrollStatus.BOTTOM) {
			return false;
		}

		if (pageScrollEnabled) {

			// track velocity
			trackVelocity(ev);

			switch (ev.getAction()) {

			case MotionEvent.ACTION_UP:
				VelocityTracker verTracker = velocityTracker;
				// A unit of 1000 gives pixels per second; a negative Y velocity is an upward
				// finger movement.
				verTracker.computeCurrentVelocity(DEFAULT_VELOCITY_UNIT,
						maxFlingVelocity);

				int initialVelocity = (int) verTracker.getYVelocity();
				velocityTracker.recycle();
				velocityTracker = null;

				// For example, from BOTTOM a release at -1500 px/s gives TOP; from TOP, +1200 px/s
				// gives BOTTOM.
				PageScrollStatus scrollToStatus = resolveStatus(
						initialVelocity, getScrollY());
				// resolveStatus only yields TOP or BOTTOM, so every release with page scroll
				// enabled snaps and returns true, bypassing ScrollView's own ACTION_UP handling.
				if (scrollToStatus != PageScrollStatus.NULL) {
					scrollToStatus(scrollToStatus, true);

					UserOPController.getInstance().add("2.3");
					return true;
				}
				break;
			default:
				break;
			}
		}

		try {
			// An IllegalArgumentException from the platform handler is logged, and the event is
			// reported as unconsumed.
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			LogUtil2.e(e.getMessage());
		}

		return false;

	}

	/**
	 * The target depends on the state at release. From BOTTOM, an upward fling faster than 1000
	 * px/s, or any scroll past snapThreshold (3 px), gives TOP. From TOP, a downward fling faster
	 * than 1000 px/s, or a scroll under 3 px, gives BOTTOM; otherwise it stays TOP. Any other
	 * current state gives BOTTOM.
	 */
	private PageScrollStatus resolveStatus(int initialVelocity,
			int scrolledDistance) {
		PageScrollStatus status = PageScrollStatus.BOTTOM;
		switch (this.status) {
		// 当前是BOTTOM时，向上滑动 && <strong>速度够快</strong>，或滑动距离超过阈值，就切到TOP
		case BOTTOM:
			if (initialVelocity < 0
					&& Math.abs(initialVelocity) > FLING_VELOCITY_LIMIT) {
				status = PageScrollStatus.TOP;
			} else if (scrolledDistance > snapThreshold) {
				status = PageScrollStatus.TOP;
			} else {
				status = PageScrollStatus.BOTTOM;
			}
			break;
		// 当前是TOP时，向下快速滑动或回到阈值以内，就切到BOTTOM
		case TOP:
			if (initialVelocity > FLING_VELOCITY_LIMIT
					|| scrolledDistance < snapThreshold) {
				status = PageScrollStatus.BOTTOM;
			} else if (scrolledDistance < topOffset) {
				status = PageScrollStatus.TOP;
			} else {
				status = PageScrollStatus.TOP;
			}
			break;
		default:
			status = PageScrollStatus.BOTTOM;
			break;
		}
		return status;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// A new press halts any running fling or smooth scroll, so the page stops under the
		// finger.
		if(ev.getAction() == MotionEvent.ACTION_DOWN){
			stopScroller();
		}
		boolean result = false;
		try {
			// Intercepts only when ScrollView itself would and the detector judges the step more
			// vertical than horizontal; an exception leaves the result false.
			if (super.onInterceptTouchEvent(ev)) {
				result = verticalDragDetector.onTouchEvent(ev);
			}
		} catch (IllegalArgumentException e) {
			
		}
		return result;
	}

	/**
	 * Maintain a cache of velocities to estimate a fling
	 */
	private void trackVelocity(MotionEvent event) {
		// Created on first use; recycled on ACTION_UP.
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
	}

	private boolean isDraggingInside(MotionEvent ev, View blankView) {

		// Tests whether the current Y lies inside the blank view's hit rect, adjusted for scroll.
		boolean currentY = isYInsideView(ev.getY(), blankView);

		// 手指按下
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			touchStartedInside = currentY;
		}

		// 手指离开屏幕
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			touchStartedInside = false;
		}

		// 只有按下时和当前都在背景层内且未抬起时返回true
		return touchStartedInside && currentY && ev.getAction() != MotionEvent.ACTION_UP;
	}

	private boolean isYInsideView(float y, View view) {

		final Rect rect = new Rect();
		view.getHitRect(rect);

		// The bottom edge is shifted by scrollY and both edges are excluded. For example, a rect
		// from 0 to 1200 with scrollY 400 counts Y strictly between 0 and 800 as inside.
		return y > rect.top && y < rect.bottom - this.getScrollY();
	}

	/**
	 * 切换到指定状态并滚动到对应位置
	 * 
	 * @param desiredStatus
	 * @param smoothScroll
	 */
	public void scrollToStatus(final PageScrollStatus desiredStatus,
			boolean smoothScroll) {

		// Listeners get the old and new state before status changes and before scrolling starts,
		// even when the state is unchanged.
		if (null != scrollChangeListener) {
			scrollChangeListener.onStatusChanged(this.status, desiredStatus);
		}

		if (null != customScrollChangeListener) {
			customScrollChangeListener.onStatusChanged(this.status, desiredStatus);
		}
		this.status = desiredStatus;

		int desiredY = 0;
		switch (desiredStatus) {
		case BOTTOM:
			desiredY = bottomOffset;
			if (smoothScroll) {
				smoothScrollTo(0, desiredY);
			} else {
				scrollTo(0, desiredY);
			}
			break;
		case TOP:
			desiredY = topOffset;
			if (smoothScroll) {
				smoothScrollTo(0, desiredY);
			} else {
				scrollTo(0, desiredY);
			}
			break;
		// NULL or any other state only records the status and does not scroll.
		default:
			break;
		}

	}

	/**
	 * 设置页面滑动变化的监听器
	 * 
	 * @param scrollChangeListener
	 *            页面滑动变化的监听器
	 */
	public void setScrollChangeListener(ScrollChangeListener scrollChangeListener) {
		this.scrollChangeListener = scrollChangeListener;
	}

	public void setCustomOnScrollChangeListener(ScrollChangeListener customScrollChangeListener) {
		this.customScrollChangeListener = customScrollChangeListener;
	}

	/**
	 * 页面滑动的监听器
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {

		// Both listeners receive every vertical position, including those reached during
		// animation.
		if (null != scrollChangeListener) {
			scrollChangeListener.onScrolled(t);
		}
		
		if (null != customScrollChangeListener) {
			customScrollChangeListener.onScrolled(t);
		}

		// Bottom is reached when t equals range minus view height; for example, a range of 3000
		// and a height of 1800 give 1200.
		boolean bScrollBottom = (scrollRange - layoutHeight) == t;
		// 到达边界停止滚动
		if (t == 0 || bScrollBottom) {

			// Aborting the scroller stops an ongoing fling at either end; failures of the
			// reflective calls are silently ignored.
			try {
				if (scrollerField == null) {
					scrollerField = findDeclaredField(this, "mScroller");

				}
				Object ob = scrollerField.get(this);

				if (ob != null) {
					// Called reflectively, so any scroller type with a public abortAnimation() is
					// stopped.
					Method method = ob.getClass().getMethod("abortAnimation");
					method.invoke(ob);
				}
			} catch (Exception e) {
			}

		}

		super.onScrollChanged(l, t, oldl, oldt);
	}
	
	
	private void stopScroller(){
		try {
			if (scrollerField == null) {
				scrollerField = findDeclaredField(this, "mScroller");
				
			}
			Object ob = scrollerField.get(this);
			
			if (ob != null  ) {
				// Called reflectively, so any scroller type with a public abortAnimation() is
				// stopped, as in onScrollChanged.
				Method method = ob.getClass().getMethod("abortAnimation");
				method.invoke(ob);
			}
		} catch (Exception e) {
		}
		
	}

	@Override
	protected int computeVerticalScrollRange() {
		// Cached for the bottom test in onScrollChanged.
		scrollRange = super.computeVerticalScrollRange();

		return scrollRange;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		// layoutHeight is updated only when the bounds change.
		if (changed) {
			layoutHeight = b - t;

		}
	}

	/**
	 * WebView、ListView、ScrollView类型的子View获取焦点时不交给ScrollView处理，防止页面跳动
	 */
	@Override
	public void requestChildFocus(View child, View focused) {
		// Skipping super for these focused children keeps ScrollView from scrolling to bring them
		// into view.
		if (focused != null
				&& (focused instanceof WebView || focused instanceof ListView || focused instanceof ScrollView)) {
		} else {
			super.requestChildFocus(child, focused);
		}
	}

	/**
	 * 通过反射在对象的类层级中查找声明的字段，并设为可访问
	 * 
	 * @param object
	 * @param field_name
	 * @return 找到的字段，找不到时返回null
	 */
	public static Field findDeclaredField(Object object, String field_name) {

		// Walks up from the runtime class until Object and returns the first match, so a field in
		// a subclass hides one of the same name higher up; returns null if none is found.
		Field field = null;
		Class<?> cla = object.getClass();
		while (cla != Object.class) {
			try {
				field = cla.getDeclaredField(field_name);
				field.setAccessible(true);
			} catch (Exception e) {
				field = null;
				cla = cla.getSuperclass();
			}
			if (field != null) {
				break;
			}
		}

		return field;
	}

	class ScrollDownGestureListener extends
			GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {

			// A positive distanceY means the finger moved up.
			if (distanceY > 0) {
				return true;
			}
			return false;
		}
	}

	class VerticalDragGestureListener extends
			GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			// A step counts as vertical when the Y change exceeds the X change; for example,
			// distanceY 8 with distanceX 3 returns true.
			return (Math.abs(distanceY) > Math.abs(distanceX));
		}
	}

}
